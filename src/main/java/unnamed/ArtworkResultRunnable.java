package unnamed;

import android.graphics.Bitmap;

/**
 * Hands a loaded artwork (or null) to the panel's callback on the handler's thread.
 */
public final class ArtworkResultRunnable implements Runnable {
    public final byte kind;
    public final SwitchingCallback callback;
    public final String key;
    public final Bitmap bitmap;

    public ArtworkResultRunnable(SwitchingCallback callback, String key, Bitmap bitmap, byte kind) {
        this.kind = kind;
        this.callback = callback;
        this.key = key;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        callback.onArtLoaded(key, bitmap);
    }
}

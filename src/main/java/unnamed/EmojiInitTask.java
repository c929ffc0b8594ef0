package unnamed;

import android.os.Trace;

public final class EmojiInitTask implements Runnable {
    @Override
    public final void run() {
        // Loads only if the instance already exists. endSection runs in finally, so the trace
        // stays balanced if load throws.
        try {
            Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
            if (BidiFormatter2.instance != null) {
                BidiFormatter2.get().load();
            }
        }
        finally {
            Trace.endSection();
        }
    }
}

package unnamed;

import android.media.session.MediaController;
import android.util.Log;

/**
 * Sends a seek to a media session off the touch handling. The panel byte is 0 for the vertical
 * panel and 1 for the horizontal one; both seek the same way.
 */
public final class SeekPostRunnable implements Runnable {
    public final MediaController controller;
    public final long positionMs;
    public final byte panel;

    public SeekPostRunnable(MediaController controller, long positionMs, byte panel) {
        this.controller = controller;
        this.positionMs = positionMs;
        this.panel = panel;
    }

    @Override
    public void run() {
        try {
            controller.getTransportControls().seekTo(Math.max(0L, positionMs));
        } catch (RuntimeException e) {
            // A session that went away in the meantime refuses the seek.
            Log.w("VolumePanel", "Seek failed", e);
        }
    }
}

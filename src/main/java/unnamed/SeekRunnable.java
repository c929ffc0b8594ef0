/*
 * Seeks a media session to a fixed position when run, for example when posted to a handler. Both
 * mode values run the identical transport-controls seek. Any exception thrown by the controller is
 * caught and ignored, so run itself never throws.
 */
package unnamed;

import android.media.session.MediaController;

public final class SeekRunnable implements Runnable {
    public final byte mode;
    public final MediaController controller;
    /**
     * Target position in milliseconds, passed unchanged to TransportControls.seekTo.
     */
    public final long position;

    public SeekRunnable(MediaController controller, long position, byte _mode) {
        mode = _mode;
        this.controller = controller;
        this.position = position;
    }

    @Override
    public final void run() {
        MediaController mediaController = this.controller;
        long ms = this.position;
        switch (mode) {
            case 0:
                try {
                    mediaController.getTransportControls().seekTo(ms);
                } catch (Exception ignored) {
                }

                break;
            default:
                try {
                    mediaController.getTransportControls().seekTo(ms);
                } catch (Exception ignored) {
                }
        }
    }
}

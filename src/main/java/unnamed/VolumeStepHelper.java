package unnamed;

import android.media.AudioManager;

/**
 * Volume step limits (API 28+).
 */
public final class VolumeStepHelper {
    private VolumeStepHelper() {
    }

    /** The lowest volume the notification stream can be set to. */
    public static int getMinVolume(AudioManager audioManager) {
        return audioManager.getStreamMinVolume(AudioManager.STREAM_NOTIFICATION);
    }
}

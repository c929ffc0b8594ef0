package unnamed;

import android.media.AudioManager;

/** The lowest media volume the device allows (API 28+). */
public final class MinVolumeHelper {
    private MinVolumeHelper() {
    }

    public static int getMinVolume(AudioManager audioManager) {
        return audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
    }
}

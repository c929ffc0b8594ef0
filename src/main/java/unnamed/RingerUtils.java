package unnamed;

import android.content.Context;
import android.graphics.drawable.Icon;
import android.media.AudioManager;

import galrotix.volumepanel.R;

/** Ringer-mode reads used by the panel's ringer refresh. */
public final class RingerUtils {
    private RingerUtils() {
    }

    /** The ring stream can be read (an AudioManager is there and reports a ring maximum). */
    public static boolean isStreamReady(AudioManager audioManager) {
        return audioManager != null && audioManager.getStreamMaxVolume(AudioManager.STREAM_RING) > 0;
    }

    /** The current ringer mode, compared with the panel's last one to see whether it changed. */
    public static int currentStreamIndex(AudioManager audioManager) {
        return audioManager.getRingerMode();
    }

    /** The media volume icon: muted at 0, a note otherwise. */
    public static Icon getVolumeIcon(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean muted = am == null || am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
        return Icon.createWithResource(context, muted ? R.drawable.ic_baseline_music_off_24 : R.drawable.ic_baseline_music_note_24);
    }
}

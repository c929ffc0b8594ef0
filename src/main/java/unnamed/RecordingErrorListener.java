package unnamed;

import android.media.MediaPlayer;
import android.widget.Toast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.RecordingsActivity;

/**
 * A playback error shows a message and drops the player.
 */
public final class RecordingErrorListener implements MediaPlayer.OnErrorListener {
    public final RecordingsActivity activity;

    public RecordingErrorListener(RecordingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (mediaPlayer == activity.mediaPlayer) {
            Toast.makeText(activity, R.string.recording_playback_failed, Toast.LENGTH_SHORT).show();
            activity.releasePlayer();
        }
        // Handled, so the completion listener is not called as well.
        return true;
    }
}

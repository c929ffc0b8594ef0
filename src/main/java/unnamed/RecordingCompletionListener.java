/*
 * Releases the activity's media player when playback reaches its end.
 */
package unnamed;

import android.media.MediaPlayer;

import galrotix.volumepanel.activities.RecordingsActivity;

public final class RecordingCompletionListener implements MediaPlayer.OnCompletionListener {
    public final RecordingsActivity activity;

    public RecordingCompletionListener(RecordingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        int bits = RecordingsActivity.DEFAULT_FLAGS;
        activity.releasePlayer();
    }
}

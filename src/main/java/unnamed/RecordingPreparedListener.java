package unnamed;

import android.media.MediaPlayer;

import galrotix.volumepanel.activities.RecordingsActivity;

/**
 * Starts playback once the player for this recording is prepared; a player that was replaced in
 * the meantime is ignored.
 */
public final class RecordingPreparedListener implements MediaPlayer.OnPreparedListener {
    public final RecordingsActivity activity;
    public final RecordingInfo recording;

    public RecordingPreparedListener(RecordingsActivity activity, RecordingInfo recording) {
        this.activity = activity;
        this.recording = recording;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        RecordingsActivity activity = this.activity;
        if (mediaPlayer != activity.mediaPlayer || !recording.uri.equals(activity.playingUri)) {
            return;
        }
        activity.prepared = true;
        mediaPlayer.start();
        activity.playbackHandler.removeCallbacks(activity.progressUpdater);
        activity.playbackHandler.post(activity.progressUpdater);
        activity.adapter.notifyDataSetChanged();
    }
}

package unnamed;

import galrotix.volumepanel.activities.RecordingsActivity;

/**
 * RecordingsActivity's progressUpdater (mode 1, the only mode its caller passes): moves the
 * playing row's progress every 250 ms while the player plays.
 */
public final class PlaybackTickRunnable implements Runnable {
    public final RecordingsActivity activity;
    public final byte mode;

    public PlaybackTickRunnable(RecordingsActivity activity, byte mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        RecordingsActivity activity = this.activity;
        if (activity.isDestroyed()) return;
        activity.adapter.notifyDataSetChanged();
        if (activity.isPlayerPlaying()) {
            activity.playbackHandler.postDelayed(this, 250L);
        }
    }
}

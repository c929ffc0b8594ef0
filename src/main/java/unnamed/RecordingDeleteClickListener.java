package unnamed;

import android.app.Dialog;
import android.view.View;

import galrotix.volumepanel.activities.RecordingsActivity;

/**
 * "Delete" of the delete-recording dialog: closes it, releases the player if this recording plays,
 * and deletes the recording off the UI thread (ActionRunnable3 kind 6).
 */
public final class RecordingDeleteClickListener implements View.OnClickListener {
    public final RecordingsActivity activity;
    public final Dialog dialog;
    public final RecordingInfo recording;

    public RecordingDeleteClickListener(RecordingsActivity activity, Dialog dialog, RecordingInfo recording) {
        this.activity = activity;
        this.dialog = dialog;
        this.recording = recording;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (recording.uri.equals(activity.playingUri)) {
            activity.releasePlayer();
        }
        activity.executor.execute(new ActionRunnable3(activity, recording, (byte) 6));
    }
}

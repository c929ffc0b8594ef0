package unnamed;

import android.widget.Toast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.RecordingsActivity;

/**
 * Reports a file operation on a recording back on the UI thread. Kind 0: a delete (the list is
 * reloaded; a failure is shown). Kind 1: saving a copy (success or failure is shown).
 */
public final class RecordingDeleteResult implements Runnable {
    public final RecordingsActivity activity;
    public final boolean success;
    public final byte kind;

    public RecordingDeleteResult(RecordingsActivity activity, boolean success, byte kind) {
        this.activity = activity;
        this.success = success;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (kind == 0) {
            if (!success) {
                Toast.makeText(activity, R.string.fail, Toast.LENGTH_SHORT).show();
            }
            activity.reloadRecordings();
            return;
        }
        Toast.makeText(activity, success ? R.string.recording_saved : R.string.fail, Toast.LENGTH_SHORT).show();
    }
}

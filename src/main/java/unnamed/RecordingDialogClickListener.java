package unnamed;

import android.view.View;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.RecordingLaunchActivity;
import galrotix.volumepanel.services.AudioRecordingService;

/**
 * Buttons of the recording dialog, chosen by action: 0 closes, 1 closes and opens the recordings
 * list, 2 stops a running recording or starts one.
 */
public final class RecordingDialogClickListener implements View.OnClickListener {
    public final RecordingLaunchActivity activity;
    public final byte action;

    public RecordingDialogClickListener(RecordingLaunchActivity activity, byte action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        RecordingLaunchActivity activity = this.activity;
        switch (action) {
            case 0:
                // finish() goes through stopOrFinish, which keeps the dialog while recording.
                activity.finish();
                break;
            case 1:
                activity.stopOrFinish(true);
                break;
            default:
                if (AudioRecordingService.isRecordingActive()) {
                    activity.stopRequested = true;
                    activity.actionButton.setEnabled(false);
                    activity.statusText.setText(R.string.recording_stopping);
                    AudioUtils.stopRecording(activity);
                    activity.scheduleElapsedUpdate();
                } else if (activity.recordingSeen || activity.startRequested) {
                    // After a save or a failed start the button reads Close.
                    activity.stopOrFinish(false);
                } else {
                    activity.promptUnlockOrStart();
                }
                break;
        }
    }
}

package unnamed;

import android.view.View;

import galrotix.volumepanel.activities.RecordingsActivity;
import galrotix.volumepanel.services.AudioRecordingService;

/**
 * Buttons of the recordings list, chosen by action: 0 closes the screen, 1 stops the running
 * recording or opens the recording dialog to start one.
 */
public final class RecordingsClickListener implements View.OnClickListener {
    public final RecordingsActivity activity;
    public final byte action;

    public RecordingsClickListener(RecordingsActivity activity, byte action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        RecordingsActivity activity = this.activity;
        if (action == 0) {
            activity.finish();
            return;
        }
        if (AudioRecordingService.savingRecording) {
            return;
        }
        if (AudioRecordingService.isRecordingActive()) {
            AudioUtils.stopRecording(activity);
            // The service stops on its own turn: the status is read again once it is saving, and
            // polled until the new recording is listed.
            activity.statusHandler.postDelayed(activity.statusUpdater, 250L);
            return;
        }
        // The dialog asks for the microphone permission and starts the service.
        AudioUtils.openRecordingScreen(activity);
        activity.updateActionButtons();
    }
}

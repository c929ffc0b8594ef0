package unnamed;

import android.os.SystemClock;
import android.widget.Toast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.RecordingLaunchActivity;
import galrotix.volumepanel.activities.RecordingsActivity;
import galrotix.volumepanel.services.AudioRecordingService;

/**
 * Periodic updates of the recording screens, chosen by mode: 0 polls the recording state of the
 * recordings list while a recording is being saved (and reloads the list once it is stored), 1
 * moves the playing row's progress every 250 ms while the player plays, 2 keeps the recording
 * dialog's status, timer and button in step with AudioRecordingService.
 */
public final class PlaybackTickRunnable implements Runnable {
    public final Object target;
    public final byte mode;

    public PlaybackTickRunnable(Object target, byte mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (mode == 2) {
            updateLaunchDialog((RecordingLaunchActivity) target);
            return;
        }
        RecordingsActivity activity = (RecordingsActivity) target;
        if (activity.isDestroyed()) return;
        if (mode == 0) {
            // updateActionButtons posts this again while the save runs.
            activity.updateActionButtons();
            if (!AudioRecordingService.savingRecording) {
                activity.reloadRecordings();
            }
            return;
        }
        activity.adapter.notifyDataSetChanged();
        if (activity.isPlayerPlaying()) {
            activity.playbackHandler.postDelayed(this, 250L);
        }
    }

    public final void updateLaunchDialog(RecordingLaunchActivity activity) {
        // All three views must exist and the activity must not be finishing. Otherwise polling
        // stops without reposting.
        if (activity.isFinishing() || activity.statusText == null || activity.elapsedText == null
                || activity.actionButton == null) {
            return;
        }
        if (activity.controlsStartPending) {
            // While controls are pending, the dialog closes once the recording is inactive, is
            // saving, or already has its notification.
            if (!AudioRecordingService.isRecordingActive() || AudioRecordingService.savingRecording
                    || AudioRecordingService.hasRecordingNotification(activity)) {
                activity.dismissOverlay(activity.stopRecordingOnClose);
                return;
            } else if (!AudioRecordingService.isNotificationAllowed(activity)
                    || SystemClock.elapsedRealtime() - activity.controlsShownAt >= 5000) {
                activity.controlsStartPending = false;
                Toast.makeText(activity, R.string.recording_keep_controls_visible, Toast.LENGTH_LONG).show();
            }
        }
        // Checked in order: saving, active, already seen, then starting or failed.
        if (AudioRecordingService.savingRecording) {
            activity.recordingSeen = true;
            activity.statusText.setText(R.string.recording_stopping);
            activity.elapsedText.setText(RecordingLaunchActivity.formatElapsed(activity.lastElapsedMillis));
            activity.actionButton.setEnabled(false);
            activity.mainHandler.postDelayed(this, 150);
        } else if (AudioRecordingService.isRecordingActive()) {
            activity.recordingSeen = true;
            activity.lastElapsedMillis = AudioRecordingService.getRecordingElapsed();
            activity.elapsedText.setText(RecordingLaunchActivity.formatElapsed(activity.lastElapsedMillis));
            // A stop request keeps the button disabled until the recording is no longer active.
            if (activity.stopRequested) {
                activity.statusText.setText(R.string.recording_stopping);
                activity.actionButton.setEnabled(false);
            } else {
                activity.statusText.setText(activity.controlsStartPending
                        ? R.string.recording_restoring_notification : R.string.recording_status_active_short);
                activity.actionButton.setEnabled(true);
                activity.actionButton.setText(R.string.stop_recording);
                activity.actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_profile_stop_24dp, 0, 0, 0);
            }
            activity.mainHandler.postDelayed(this, 500);
        } else if (activity.recordingSeen) {
            // Saved: the last elapsed time stays on screen and polling ends.
            activity.stopRequested = false;
            activity.statusText.setText(R.string.recording_saved);
            activity.elapsedText.setText(RecordingLaunchActivity.formatElapsed(activity.lastElapsedMillis));
            activity.actionButton.setEnabled(true);
            activity.actionButton.setText(R.string.close);
            activity.actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_close_black_24dp, 0, 0, 0);
        } else if (!activity.startRequested || SystemClock.elapsedRealtime() - activity.startRequestedAt >= 5000) {
            // No start, or 5000 ms without the recording becoming active: failure, polling ends.
            activity.statusText.setText(R.string.recording_start_failed_short);
            activity.elapsedText.setText(R.string.recording_timer_zero);
            activity.actionButton.setEnabled(true);
            activity.actionButton.setText(R.string.close);
            activity.actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_close_black_24dp, 0, 0, 0);
        } else {
            activity.statusText.setText(R.string.recording_starting);
            activity.elapsedText.setText(R.string.recording_timer_zero);
            activity.actionButton.setEnabled(false);
            activity.mainHandler.postDelayed(this, 150);
        }
    }
}

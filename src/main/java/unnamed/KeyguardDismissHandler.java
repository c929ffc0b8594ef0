/*
 * Callback for a keyguard dismiss request made by RecordingLaunchActivity. Every outcome clears
 * the activity's keyguardDismissRequested flag. Success continues with ensureAudioPermission.
 * Cancel and error both go to onNotDismissed, which shows a hint and calls stopOrFinish(false).
 */
package unnamed;

import android.app.KeyguardManager;
import android.widget.Toast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.RecordingLaunchActivity;

/**
 * After the user unlocks, the recording launch goes on to the permission check and start; a
 * cancelled or failed unlock closes the dialog.
 */
public final class KeyguardDismissHandler extends KeyguardManager.KeyguardDismissCallback {
    public final RecordingLaunchActivity activity;

    public KeyguardDismissHandler(RecordingLaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismissSucceeded() {
        activity.keyguardDismissRequested = false;
        // The callback can arrive after the activity has begun finishing, so the permission step
        // runs only while it is alive.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.ensureAudioPermission();
        }
    }

    @Override
    public final void onDismissCancelled() {
        onNotDismissed();
    }

    @Override
    public final void onDismissError() {
        onNotDismissed();
    }

    private void onNotDismissed() {
        // The flag is cleared before the liveness check, so it is reset even when the activity is
        // already finishing.
        activity.keyguardDismissRequested = false;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        Toast.makeText(activity, R.string.unlock_to_record, Toast.LENGTH_SHORT).show();
        activity.stopOrFinish(false);
    }
}

package unnamed;

import androidx.activity.OnBackPressedCallback;

import galrotix.volumepanel.activities.RecordingLaunchActivity;

/**
 * Back on the recording dialog goes through the same guard as closing it: the dialog stays while a
 * recording starts or runs.
 */
public final class RecordingBackCallback extends OnBackPressedCallback {
    public final RecordingLaunchActivity activity;

    public RecordingBackCallback(RecordingLaunchActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        activity.stopOrFinish(false);
    }
}

/*
 * When a dialog of the importConfig activity is dismissed, clears currentDialog and then,
 * depending on restartOnDismiss, either sets importMode to 0 and shows the pending dialog or
 * finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import galrotix.volumepanel.activities.importConfig;

public final class ImportDismissListener implements DialogInterface.OnDismissListener {
    public final importConfig activity;
    public final boolean restartOnDismiss;

    public ImportDismissListener(importConfig activity, boolean restartOnDismiss) {
        this.activity = activity;
        this.restartOnDismiss = restartOnDismiss;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cleared before either path, so the field never refers to the dismissed dialog.
        activity.currentDialog = null;
        if (restartOnDismiss) {
            activity.importMode = 0;
            activity.showPendingDialog();
        } else {
            activity.finish();
        }
    }
}

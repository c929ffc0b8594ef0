/*
 * Click handler for a dialog shown by the ring-mode activity. With action 0 it opens the system
 * notification policy access settings; with any other value it only closes. On both paths it
 * dismisses the dialog and finishes the activity, so the activity never stays behind the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import galrotix.volumepanel.activities.ToggleRingMode;

public final class PolicyAccessClickListener implements View.OnClickListener {

    public final byte action;
    public final ToggleRingMode activity;
    public final Dialog dialog;
    public PolicyAccessClickListener(ToggleRingMode activity, Dialog dialog, byte action) {
        this.action = action;
        this.activity = activity;
        this.dialog = dialog;
    }

    private void openPolicySettings(View clickedDialog) {
        Intent shortCutHintIntent = new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
        // NEW_TASK lets the settings screen start in its own task while this activity finishes.
        shortCutHintIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(shortCutHintIntent);
        this.dialog.dismiss();
        this.activity.finish();
    }

    private void closeDialog(View clickedDialog) {
        this.dialog.dismiss();
        this.activity.finish();
    }

    @Override
    public final void onClick(View cd) {
        // Only 0 opens settings; every other value falls through to closing.
        switch (this.action) {
            case 0:
                this.openPolicySettings(cd);
                return;
        }
        this.closeDialog(cd);
    }
}

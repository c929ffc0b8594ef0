/*
 * Click handler for a dialog button that dismisses the dialog and then opens a system settings
 * screen chosen by actionType.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

public final class SettingsDialogClickListener implements View.OnClickListener {
    public final byte actionType;
    public final Dialog dialog;
    public final Activity activity;

    public SettingsDialogClickListener(byte actionType, Activity activity, Dialog dialog) {
        this.actionType = actionType;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        byte actionType = this.actionType;
        Activity context = this.activity;
        Dialog dialog = this.dialog;
        // 0 opens accessibility settings and 1 opens notification policy access. Any other value
        // opens the app details screen for the URI from getPackageUri. Each branch dismisses the
        // dialog first, then launches through startSettingsOrFallback.
        switch (actionType) {
            case 0:
                dialog.dismiss();
                ProfileUtils.startSettingsOrFallback(context, new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
                break;
            case 1:
                dialog.dismiss();
                ProfileUtils.startSettingsOrFallback(context, new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"));
                break;
            default:
                dialog.dismiss();
                ProfileUtils.startSettingsOrFallback(context, new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(ProfileUtils.getPackageUri(context)));
                break;
        }
    }
}

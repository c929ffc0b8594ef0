/*
 * Picks the activity type by mode: 0 and 1 cast to FavoriteAppPicker, and any other value casts to
 * ThemeWizardActivity.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import galrotix.volumepanel.activities.FavoriteAppPicker;
import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * Clears the activity's dialog reference when the dismissed {@link #dialog} is still the one the
 * activity holds.
 */


public final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    public final byte mode;
    public final Activity activity;
    public final Dialog dialog;

    public DialogDismissListener2(byte mode, Activity activity, Dialog dialog) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        FavoriteAppPicker activity;
        switch(mode) {
            case 0:
                activity = (FavoriteAppPicker) this.activity;
                // The identity check leaves the field alone if the activity has since stored a
                // different dialog.
                if (activity.dialog == this.dialog) {
                    activity.dialog = null;
                }
                break;

            case 1:
                activity = (FavoriteAppPicker) this.activity;
                if (activity.dialog == this.dialog) {
                    activity.dialog = null;
                }
                break;
            default:
                // Any mode other than 0 or 1 must come with a ThemeWizardActivity, or the cast
                // throws ClassCastException.
                ThemeWizardActivity themeWizard = (ThemeWizardActivity) this.activity;

                if (themeWizard.dialog == this.dialog) {
                    themeWizard.dialog = null;
                }
                break;
        }
    }
}

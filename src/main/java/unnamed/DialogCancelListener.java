/*
 * Reacts to a dialog being cancelled by dispatching on the mode byte fixed at construction: mode 0
 * reopens the favourite-app picker's edit dialog, mode 1 finishes that picker activity, and any
 * other value calls CountryCallingCode on the main panel activity.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.FavoriteAppPicker;

/** Dialog cancel handler; the {@code mode} byte selects the reaction. */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final byte mode;
    public final Activity activity;

    public DialogCancelListener(final Activity activity, final byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        // Each branch casts the stored activity to the type its mode expects, so pairing a mode
        // with the wrong activity type throws ClassCastException when the dialog is cancelled.
        switch (mode) {
            case 0: {
                final FavoriteAppPicker favoriteAppPicker = (FavoriteAppPicker) activity;
                favoriteAppPicker.showEditDialog();
                break;
            }
            case 1: {
                final Activity activity = (FavoriteAppPicker) this.activity;
                activity.finish();
                break;
            }
            default: {
                final VolumePanelMain volumePanelMain = (VolumePanelMain) activity;
                volumePanelMain.CountryCallingCode();
                break;
            }
        }
    }
}

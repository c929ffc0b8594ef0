package unnamed;

import android.app.Dialog;
import android.view.View;

import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * The close button of the theme wizard's pro feature dialog. The dialog closes; the action that
 * waited for the feature runs only if the feature has been unlocked meanwhile.
 */
public final class ProFeatureClickListener implements View.OnClickListener {
    public final ThemeWizardActivity activity;
    public final Dialog dialog;
    public final String feature;
    public final Runnable action;

    public ProFeatureClickListener(ThemeWizardActivity activity, Dialog dialog, String feature, Runnable action) {
        this.activity = activity;
        this.dialog = dialog;
        this.feature = feature;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if (action != null && feature != null && ProfileUtils.isFeatureUnlocked(activity, feature)) {
            action.run();
        }
    }
}

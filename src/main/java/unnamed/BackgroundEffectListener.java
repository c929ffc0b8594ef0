package unnamed;

import galrotix.volumepanel.activities.ThemeWizardActivity;
import galrotix.volumepanel.utilities.PanelBlurHelper;

/**
 * The panel background effect radio group of the theme wizard: 0 off, 1 blur (keeping the blur
 * strength shown when the group was built), 2 dim behind.
 */
public final class BackgroundEffectListener implements IndexCallback {
    public final int blurRadius;
    public final ThemeWizardActivity activity;

    public BackgroundEffectListener(int blurRadius, ThemeWizardActivity activity) {
        this.blurRadius = blurRadius;
        this.activity = activity;
    }

    @Override
    public void notifyIndex(int mode) {
        android.content.SharedPreferences.Editor editor = activity.editPrefs("panelBackgroundBlurRadius", "dimBehind");
        PanelBlurHelper.saveBlurSettings(editor, mode, blurRadius);
        editor.apply();
        activity.rebuildCurrentStep();
        activity.schedulePreviewRefresh();
    }
}

package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * "Apply to all elements" of the theme wizard's random colours dialog: the picked colours become
 * the gradient of every element (progress, slider background and border, panel background, icons),
 * each randomised with a fresh seed.
 */
public final class RandomColoursApplyListener implements View.OnClickListener {
    public final ThemeWizardActivity activity;
    public final Dialog dialog;
    public final int[] colors;

    public RandomColoursApplyListener(ThemeWizardActivity activity, Dialog dialog, int[] colors) {
        this.activity = activity;
        this.dialog = dialog;
        this.colors = colors;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        String suffix = activity.getThemeModeName();
        // 5 prefixes times Start/Mid/End, each with the mode suffix: "gradStart" + suffix, ...
        String[] prefixes = {"grad", "sliderBackGrad", "sliderBorderGrad", "backGrad", "iconGrad"};
        String[] keys = new String[15];
        for (int i = 0; i < prefixes.length; i++) {
            keys[i * 3] = prefixes[i] + "Start" + suffix;
            keys[i * 3 + 1] = prefixes[i] + "Mid" + suffix;
            keys[i * 3 + 2] = prefixes[i] + "End" + suffix;
        }
        // The old values are kept first, so cancelling the wizard restores them.
        activity.rememberOriginalValues(keys);
        SharedPreferences.Editor editor = activity.editPrefs("gradientProgress", "randomiseGradientPalette", "randomiseGradientPaletteSeed",
                "gradientProgressBack", "randomiseSliderBackground", "randomiseSliderBackgroundSeed", "gradientSliderBorder",
                "randomiseSliderBorder", "randomiseSliderBorderSeed", "gradientBack", "randomisePanelBorder", "randomisePanelBorderSeed",
                "iconColourMode", "iconRandomiseSeed")
                .putBoolean("gradientProgress", true).putBoolean("randomiseGradientPalette", true)
                .putInt("randomiseGradientPaletteSeed", VolumePanelUtils.newRandomSeed())
                .putBoolean("gradientProgressBack", true).putBoolean("randomiseSliderBackground", true)
                .putInt("randomiseSliderBackgroundSeed", VolumePanelUtils.newRandomSeed())
                .putBoolean("gradientSliderBorder", true).putBoolean("randomiseSliderBorder", true)
                .putInt("randomiseSliderBorderSeed", VolumePanelUtils.newRandomSeed())
                .putBoolean("gradientBack", true).putBoolean("randomisePanelBorder", true)
                .putInt("randomisePanelBorderSeed", VolumePanelUtils.newRandomSeed())
                .putInt("iconColourMode", 2).putInt("iconRandomiseSeed", VolumePanelUtils.newRandomSeed());
        VolumePanelUtils.saveGradientColors(editor, suffix, colors);
        // apply() updates the in-memory values at once, so the rebuild below reads them.
        editor.apply();
        activity.rebuildCurrentStep();
        activity.schedulePreviewRefresh();
    }
}

/*
 * Listener for theme wizard controls that turns a boolean toggle, a heading opening or closing, or
 * a chosen index into edits of the activity's theme preferences. The mode byte, fixed at
 * construction together with a key, selects which setting a toggle changes; the key is used either
 * as the preference written or as a suffix joined onto colour key names. Most modes follow one
 * order: open an editor through editPrefs, put the values, apply, optionally show the random
 * colours dialog, then rebuild the current wizard step and schedule a preview refresh. Mode 1 only
 * tracks the key in pendingKeys and touches no preferences.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.HashSet;

import galrotix.volumepanel.activities.ThemeWizardActivity;

public final class ThemeWizardListener implements ToggleCallback, ContentListener, IndexCallback {
    public final ThemeWizardActivity activity;
    public final byte mode;
    public final String key;

    /**
     * mode selects the branch taken in applyBoolean; key serves as a full preference name or as a
     * suffix, depending on that branch.
     */
    public ThemeWizardListener(ThemeWizardActivity themeWizardActivity, String str, byte b) {
        this.mode = b;
        this.activity = themeWizardActivity;
        this.key = str;
    }

    @Override
    public void applyBoolean(boolean z) {
        byte b = this.mode;
        String str = this.key;
        ThemeWizardActivity themeWizardActivity = this.activity;
        switch (b) {
            // Randomised panel border: the flag is always written, but a new seed is written only
            // when turning on. Turning on then opens the random colours dialog with the current
            // background start, mid and end colours, where end falls back to mid when backGradEnd
            // plus the key is unset.
            case 0:
                int[] iArr = ThemeWizardActivity.presetIds;
                SharedPreferences.Editor putBoolean = themeWizardActivity.editPrefs("randomisePanelBorder", "randomisePanelBorderSeed").putBoolean("randomisePanelBorder", z);
                if (z) {
                    putBoolean.putInt("randomisePanelBorderSeed", VolumePanelUtils.newRandomSeed());
                }
                putBoolean.apply();
                if (z) {
                    themeWizardActivity.showRandomColoursDialog(new int[]{themeWizardActivity.getBackGradStart(str), themeWizardActivity.getBackGradMid(str), themeWizardActivity.themePrefs2.getInt("backGradEnd".concat(str), themeWizardActivity.getBackGradMid(str))});
                }
                themeWizardActivity.rebuildCurrentStep();
                themeWizardActivity.schedulePreviewRefresh();
                return;
            case 1:
                int[] iArr2 = ThemeWizardActivity.presetIds;
                HashSet pendingKeys = themeWizardActivity.pendingKeys;
                // With HashSet semantics, adding a key that is already present or removing one
                // that is absent changes nothing.
                if (z) {
                    pendingKeys.add(str);
                    return;
                } else {
                    pendingKeys.remove(str);
                    return;
                }
            // Turning the key off while fillStyle is set also copies cornerScale (30 when unset)
            // into fillRadii, after rememberOriginalValues records fillRadii; with cornerScale 45,
            // fillRadii becomes 45.
            case 2:
                int[] iArr3 = ThemeWizardActivity.presetIds;
                SharedPreferences.Editor editPrefs = themeWizardActivity.editPrefs(str);
                editPrefs.putBoolean(str, z);
                SharedPreferences sharedPreferences = themeWizardActivity.themePrefs2;
                if (!z && sharedPreferences.getBoolean("fillStyle", false)) {
                    int i = themeWizardActivity.themePrefs2.getInt("cornerScale", 30);
                    themeWizardActivity.rememberOriginalValues("fillRadii");
                    editPrefs.putInt("fillRadii", i);
                }
                editPrefs.apply();
                themeWizardActivity.rebuildCurrentStep();
                themeWizardActivity.schedulePreviewRefresh();
                return;
            // mergeIcons and the key are kept exclusive. Turning mergeIcons on forces the key to
            // false, and both names go to editPrefs; turning it off writes only mergeIcons.
            case 4:
                int[] iArr4 = ThemeWizardActivity.presetIds;
                SharedPreferences.Editor editPrefs2 = z ? themeWizardActivity.editPrefs("mergeIcons", str) : themeWizardActivity.editPrefs("mergeIcons");
                editPrefs2.putBoolean("mergeIcons", z);
                if (z) {
                    editPrefs2.putBoolean(str, false);
                }
                editPrefs2.apply();
                themeWizardActivity.rebuildCurrentStep();
                themeWizardActivity.schedulePreviewRefresh();
                return;
            // Mirror of mode 4 with the roles swapped: turning the key on forces mergeIcons to
            // false.
            case 5:
                int[] iArr5 = ThemeWizardActivity.presetIds;
                SharedPreferences.Editor editPrefs3 = z ? themeWizardActivity.editPrefs(str, "mergeIcons") : themeWizardActivity.editPrefs(str);
                editPrefs3.putBoolean(str, z);
                if (z) {
                    editPrefs3.putBoolean("mergeIcons", false);
                }
                editPrefs3.apply();
                themeWizardActivity.rebuildCurrentStep();
                themeWizardActivity.schedulePreviewRefresh();
                return;
            // Linking copies the current slider stream spacing into both sliderStreamSpacing and
            // the key, so the two start out equal; unlinking writes only the flag.
            case 6:
                int[] iArr6 = ThemeWizardActivity.presetIds;
                SharedPreferences.Editor editPrefs4 = themeWizardActivity.editPrefs("linkSpacingControls", "sliderStreamSpacing", str);
                editPrefs4.putBoolean("linkSpacingControls", z);
                if (z) {
                    int sliderStreamSpacing = VolumePanelUtils.getSliderStreamSpacing(themeWizardActivity.themePrefs2);
                    editPrefs4.putInt("sliderStreamSpacing", sliderStreamSpacing);
                    editPrefs4.putInt(str, sliderStreamSpacing);
                }
                editPrefs4.apply();
                themeWizardActivity.rebuildCurrentStep();
                themeWizardActivity.schedulePreviewRefresh();
                return;
            // Same pattern as mode 0, applied to the gradient palette, with the gradient start,
            // mid and gradEnd colours for the key.
            case 7:
                int[] iArr7 = ThemeWizardActivity.presetIds;
                SharedPreferences.Editor putBoolean2 = themeWizardActivity.editPrefs("randomiseGradientPalette", "randomiseGradientPaletteSeed").putBoolean("randomiseGradientPalette", z);
                if (z) {
                    putBoolean2.putInt("randomiseGradientPaletteSeed", VolumePanelUtils.newRandomSeed());
                }
                putBoolean2.apply();
                if (z) {
                    themeWizardActivity.showRandomColoursDialog(new int[]{themeWizardActivity.getGradientStart(str), themeWizardActivity.getGradientMid(str), themeWizardActivity.themePrefs2.getInt("gradEnd".concat(str), themeWizardActivity.getGradientMid(str))});
                }
                themeWizardActivity.rebuildCurrentStep();
                themeWizardActivity.schedulePreviewRefresh();
                return;
            // Same pattern again for the slider background, where sliderBackGradEnd falls back to
            // the slider background mid colour.
            case 8:
                int[] iArr8 = ThemeWizardActivity.presetIds;
                SharedPreferences.Editor putBoolean3 = themeWizardActivity.editPrefs("randomiseSliderBackground", "randomiseSliderBackgroundSeed").putBoolean("randomiseSliderBackground", z);
                if (z) {
                    putBoolean3.putInt("randomiseSliderBackgroundSeed", VolumePanelUtils.newRandomSeed());
                }
                putBoolean3.apply();
                if (z) {
                    themeWizardActivity.showRandomColoursDialog(new int[]{themeWizardActivity.getSliderBackGradStart(str), themeWizardActivity.getSliderBackGradMid(str), themeWizardActivity.themePrefs2.getInt("sliderBackGradEnd".concat(str), themeWizardActivity.getSliderBackGradMid(str))});
                }
                themeWizardActivity.rebuildCurrentStep();
                themeWizardActivity.schedulePreviewRefresh();
                return;
            // Every mode not listed above, including 3, lands here and randomises the slider
            // border. Unlike the other random branches, its end colour comes from getGradientEnd
            // for the key.
            default:
                int[] iArr9 = ThemeWizardActivity.presetIds;
                SharedPreferences.Editor putBoolean4 = themeWizardActivity.editPrefs("randomiseSliderBorder", "randomiseSliderBorderSeed").putBoolean("randomiseSliderBorder", z);
                if (z) {
                    putBoolean4.putInt("randomiseSliderBorderSeed", VolumePanelUtils.newRandomSeed());
                }
                putBoolean4.apply();
                if (z) {
                    themeWizardActivity.showRandomColoursDialog(new int[]{themeWizardActivity.getBorderGradStart(str), themeWizardActivity.getBorderGradMid(str), themeWizardActivity.getGradientEnd(str)});
                }
                themeWizardActivity.rebuildCurrentStep();
                themeWizardActivity.schedulePreviewRefresh();
                return;
        }
    }

    /** A heading opening or closing is handled like a toggle (mode 1 tracks it in pendingKeys). */
    @Override
    public void onStateChanged(boolean expanded) {
        applyBoolean(expanded);
    }

    /**
     * A chosen index is stored as an int under the key; this only schedules a preview refresh and
     * does not rebuild the step.
     */
    @Override
    public void notifyIndex(int i) {
        int[] iArr = ThemeWizardActivity.presetIds;
        ThemeWizardActivity themeWizardActivity = this.activity;
        themeWizardActivity.putThemeInt(this.key, i);
        themeWizardActivity.schedulePreviewRefresh();
    }
}

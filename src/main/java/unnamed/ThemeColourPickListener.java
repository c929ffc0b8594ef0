package unnamed;

import android.graphics.Color;

import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * Receives the colour chosen in the theme wizard's colour picker for one setting (prefKey). For the
 * icon tints (offKey set) the "off" tint that goes with the new colour is resolved and stored too.
 */
public final class ThemeColourPickListener implements ActionListener {
    public final ThemeWizardActivity activity;
    /** Alpha is dropped (the setting takes opaque colours only). */
    public final boolean opaque;
    public final String prefKey;
    public final String offKey;

    public ThemeColourPickListener(ThemeWizardActivity activity, boolean opaque, String prefKey, String offKey) {
        this.activity = activity;
        this.opaque = opaque;
        this.prefKey = prefKey;
        this.offKey = offKey;
    }

    @Override
    public void onColorSelected(int colour) {
        if (opaque) {
            colour = Color.rgb(Color.red(colour), Color.green(colour), Color.blue(colour));
        }
        activity.editPrefs(prefKey).putInt(prefKey, colour).apply();
        // Only the three off-tint keys have a companion "custom" flag.
        String customKey;
        if ("vol_icon_tint_off".equals(prefKey)) {
            customKey = "vol_icon_tint_off_custom";
        } else if ("vol_icon_tint_offLight".equals(prefKey)) {
            customKey = "vol_icon_tint_off_customLight";
        } else if ("vol_icon_tint_offDark".equals(prefKey)) {
            customKey = "vol_icon_tint_off_customDark";
        } else {
            customKey = null;
        }
        if (customKey != null) {
            activity.editPrefs(customKey).putBoolean(customKey, true).apply();
        }
        activity.rebuildCurrentStep();
        activity.schedulePreviewRefresh();
        if (offKey != null) {
            // offKey is "vol_icon_tint_off" + theme suffix; the off tint follows on a later loop pass.
            int offTint = VolumePanelUtils.resolveOffIconTint(activity.themePrefs2, offKey.substring(17), colour);
            activity.mainHandler.post(new PanelAnimator2(this, offTint, offKey, (byte) 2));
        }
    }
}

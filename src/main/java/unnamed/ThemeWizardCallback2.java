/*
 * Writes theme wizard choices to preferences for either the horizontal or vertical panel.
 * applyBoolean stores the merge-shortcuts switch under the key for the orientation, then refreshes
 * the preview and rebuilds the current step. notifyIndex handles a picked value by mode: 0 sets
 * the corner scale, 2 the vertical position, 3 the fill style, and any other value the fill
 * radius. While fill style is active, corner scale and fill radius are written together, so
 * setting either also sets the other. editPrefs receives the names of the keys each edit writes.
 */
package unnamed;

import android.content.SharedPreferences;

import galrotix.volumepanel.activities.ThemeWizardActivity;

public final class ThemeWizardCallback2
implements IndexCallback,
ToggleCallback {
    public final byte mode;
    public final ThemeWizardActivity activity;
    public final boolean horizontal;

    public ThemeWizardCallback2(ThemeWizardActivity activity, boolean horizontal, byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.horizontal = horizontal;
    }

    @Override
    public void applyBoolean(boolean checked) {
        String key;
        if (this.horizontal) {
            key = "horizontalMergeShortcuts";
        } else {
            key = "mergeShortcuts";
        }
        String[] keys = {key};
        ThemeWizardActivity activity = this.activity;
        activity.editPrefs(keys).putBoolean(key, checked).apply();
        activity.schedulePreviewRefresh();
        activity.rebuildCurrentStep();
    }

    @Override
    public void notifyIndex(int value) {
        boolean horizontal = this.horizontal;
        ThemeWizardActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                // corner scale, mirrored into the fill radius when both are linked
                SharedPreferences.Editor editor;
                if (activity.isFillStyleActive(horizontal)) {
                    editor = activity.editPrefs("cornerScale", "fillRadii", "accessoryCornerScale");
                } else {
                    editor = activity.editPrefs("cornerScale", "accessoryCornerScale");
                }
                SharedPreferences prefs = activity.prefs;
                // accessoryCornerScale keeps its stored value or, if it has none, takes the
                // current cornerScale (default 30) before cornerScale changes. Example: no
                // accessory value, corner 30, new value 50 gives accessory 30 and corner 50.
                editor.putInt("accessoryCornerScale", prefs.getInt("accessoryCornerScale", prefs.getInt("cornerScale", 30)));
                editor.putInt("cornerScale", value);
                if (activity.isFillStyleActive(horizontal)) {
                    editor.putInt("fillRadii", value);
                }
                editor.apply();
                return;
            }
            // Stored under VertPosH for horizontal, VertPos otherwise.
            case 2: {
                activity.putThemeInt(horizontal ? "VertPosH" : "VertPos", value);
                return;
            }
            case 3: {
                // 0 = no fill, 1 = fill, 2 = segmented fill
                boolean filled = value != 0;
                boolean segmented = value == 2;
                // Radii sync only with fill on, slider card backgrounds on (default true) and the
                // panel not merged; the merge default equals horizontal, so a horizontal panel
                // defaults to no sync.
                boolean syncRadii = filled && activity.prefs.getBoolean("sliderCardBackgrounds", true)
                        && !activity.prefs.getBoolean(horizontal ? "horizontalMergePanel" : "mergePanel", horizontal);
                SharedPreferences.Editor editor;
                if (syncRadii) {
                    editor = activity.editPrefs("fillStyle", "fillRadii", "segmentedProgress");
                } else {
                    editor = activity.editPrefs("fillStyle", "segmentedProgress");
                }
                editor.putBoolean("fillStyle", filled).putBoolean("segmentedProgress", segmented);
                if (syncRadii) {
                    // The fill radius is copied from the corner scale, defaulting to 30.
                    editor.putInt("fillRadii", activity.prefs.getInt("cornerScale", 30));
                }
                editor.apply();
                // Only this mode and applyBoolean refresh the preview and rebuild the step.
                activity.schedulePreviewRefresh();
                activity.rebuildCurrentStep();
                return;
            }
            // Mode 1 and any unlisted mode land here.
            default: {
                // fill radius, mirrored into the corner scale when both are linked
                SharedPreferences.Editor editor;
                if (activity.isFillStyleActive(horizontal)) {
                    editor = activity.editPrefs("cornerScale", "fillRadii", "accessoryCornerScale");
                } else {
                    editor = activity.editPrefs("fillRadii");
                }
                editor.putInt("fillRadii", value);
                if (activity.isFillStyleActive(horizontal)) {
                    SharedPreferences prefs = activity.prefs;
                    // The same fallback as mode 0 keeps the accessory scale at its previous corner
                    // value.
                    editor.putInt("accessoryCornerScale",
                            prefs.getInt("accessoryCornerScale", prefs.getInt("cornerScale", 30)));
                    editor.putInt("cornerScale", value);
                }
                editor.apply();
                return;
            }
        }
    }
}

/*
 * Serves one theme wizard control per instance. kind picks the preference written when a switch
 * flips or a choice index changes, and the label shown for a slider value. The three methods share
 * the kind field, but each lists its own kinds, and a kind a method does not list falls into that
 * method's default branch. Several writes go through the activity's editPrefs with the keys about
 * to change, then schedule a preview refresh or rebuild the current step so the wizard redraws.
 */
package unnamed;

import android.content.SharedPreferences;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ThemeWizardActivity;
import galrotix.volumepanel.services.EqualizerService;

public final class ThemeWizardCallback implements ValueFormatter, IndexCallback, ToggleCallback {

    public final byte kind;
    public final ThemeWizardActivity activity;

    public ThemeWizardCallback(ThemeWizardActivity activity2, byte b) {
        this.kind = b;
        this.activity = activity2;
    }

    @Override
    public void applyBoolean(boolean z) {
        int[] iArr = ThemeWizardActivity.presetIds;
		byte kind2 = this.kind;
		ThemeWizardActivity activity2 = this.activity;
		switch (kind2) {
			case 19:
				activity2.setEqualizerShortcut(z);
				return;
			case 20:
															// Showing or hiding the media boost shortcut also
															// marks it active, records the choice as the value
															// before disable, and rebuilds the volumeShortcuts
															// list with mediaBoost included or left out.
															SharedPreferences.Editor edit = activity2.editPrefs("showMediaBoostShortcut",
															"mediaBoostShortcutActive",
															"showMediaBoostShortcutBeforeDisable",
															"volumeShortcuts");
															edit.putBoolean("showMediaBoostShortcut", z)
															.putBoolean("mediaBoostShortcutActive", true)
															.putBoolean("showMediaBoostShortcutBeforeDisable", z)
															.putString("volumeShortcuts", PathUtils.buildShortcutValue(activity2.themePrefs, "mediaBoost", z))
															.apply();
				// After the write, the equalizer service, the shortcut tiles and the preview are
				// brought in line with the new setting.
				EqualizerService.sync(activity2, activity2.themePrefs);
				VolumePanelUtils.refreshShortcutsAndTiles(activity2);
				activity2.schedulePreviewRefresh();
				return;
			case 25:
				activity2.setBooleanPref("dynamicMergedIconFill", z);
				activity2.rebuildCurrentStep();
				return;
			case 26:
				activity2.editPrefs("showLevel").putBoolean("showLevel", z).apply();
				activity2.rebuildCurrentStep();
				activity2.schedulePreviewRefresh();
				return;
			// Any kind not listed above controls the animated border.
			default:
				activity2.setBooleanPref("animateBorder", z);
				activity2.rebuildCurrentStep();
				return;
		}
    }

    @Override
    public void notifyIndex(int i) {
        int[] iArr = ThemeWizardActivity.presetIds;
		byte kind2 = this.kind;
		ThemeWizardActivity activity2 = this.activity;
		switch (kind2) {
			case 1:
				activity2.putThemeInt("sliderSurfaceMargin", i);
				return;
			case 4:
				activity2.putThemeInt("accessoryCornerScale", i);
				return;
			case 5:
				activity2.putThemeInt("iconGradientAngle", i);
				return;
			case 6:
																// Index 1 maps to square, 2 to circle and anything
																// else to none; the same value goes to both the
																// shortcut key and the widget key so they match.
																String str = i == 2 ? "circle" : i == 1 ? "square" : "none";
																activity2.editPrefs("shortcutIconBorderStyle", "widgetShortcutBorderStyle")
																.putString("shortcutIconBorderStyle", str)
																.putString("widgetShortcutBorderStyle", str)
																.apply();
				activity2.schedulePreviewRefresh();
				return;
			case 7:
				activity2.setDarkMode(i);
				return;
			case 8:
				// Index 1 selects mode 2 and any other index selects mode 1.
				activity2.setDarkMode(i != 1 ? 1 : 2);
				return;
			case 9:
				// Only index 1 switches the wizard to editing the dark variant.
				activity2.editingDark = i == 1;
				activity2.updateWizardViews();
				activity2.rebuildCurrentStep();
				activity2.schedulePreviewRefresh();
				return;
			case 10:
				SharedPreferences.Editor edit2 = activity2.editPrefs("portPos");
													edit2.putInt("portPos", i);
													edit2.apply();
				activity2.rebuildCurrentStep();
				activity2.schedulePreviewRefresh();
				return;
			case 11:
				SharedPreferences.Editor edit3 = activity2.editPrefs("landPos");
													edit3.putInt("landPos", i);
													edit3.apply();
				activity2.rebuildCurrentStep();
				activity2.schedulePreviewRefresh();
				return;
			case 12:
				String str2 = i == 2 ? "geometric" : i == 1 ? "circle" : "none";
				// Only the frame style changes; the icon style is rewritten with its current value
				// so both keys are updated together.
				activity2.editPrefs("panelIconStyle", "panelIconFrameStyle")
						.putString("panelIconStyle", PanelUtils.getIconStyle(activity2.themePrefs2))
						.putString("panelIconFrameStyle", str2)
						.apply();
				activity2.schedulePreviewRefresh();
				return;
			case 13:
				// Index 0 or any value above 3 gives classic; the frame style is carried over
				// unchanged.
				String str3 = i == 3 ? "cupertino" : i == 2 ? "one_ui" : i == 1 ? "pixel" : "classic";
				activity2.editPrefs("panelIconStyle", "panelIconFrameStyle")
						.putString("panelIconStyle", str3)
						.putString("panelIconFrameStyle", PanelUtils.getIconFrameStyle(activity2.themePrefs2))
						.apply();
				activity2.schedulePreviewRefresh();
				return;
			case 14:
				activity2.putThemeInt("iconDensity", i);
				return;
			case 15:
																// Index 0 and any unlisted index place shortcuts
																// above; shortcutsBelow is true only for index 1.
																String str4 = i == 2 ? "side" : i == 1 ? "below" : "above";
																activity2.editPrefs("shortcutPlacement", "shortcutsBelow")
																.putString("shortcutPlacement", str4)
																.putBoolean("shortcutsBelow", i == 1)
																.apply();
				activity2.schedulePreviewRefresh();
				return;
			case 17:
				activity2.putThemeInt("panelIconPadding", i);
				return;
			case 18:
				SharedPreferences.Editor edit4 = activity2.editPrefs("shortcutIconBackgroundStyle");
													// Here index 1 means circle and 2 means rounded,
													// unlike the border mapping above.
													edit4.putString("shortcutIconBackgroundStyle", i == 1 ? "circle" : i == 2 ? "rounded" : "none").apply();
				activity2.schedulePreviewRefresh();
				activity2.rebuildCurrentStep();
				return;
			case 22:
				// The index is in seconds and is stored in milliseconds, e.g. 3 becomes 3000.
				activity2.putThemeInt("screenshotDelay", i * 1000);
				return;
			case 24:
				// Original values are saved first, then the count is written to both preference
				// stores so they stay in step.
				activity2.rememberOriginalValues("favoriteAppShortcutCount", "volumeShortcuts");
				SharedPreferences sharedPreferences = activity2.themePrefs2;
													SharedPreferences.Editor edit5 = sharedPreferences.edit();
													PathUtils.putFavoriteCount(sharedPreferences, edit5, i);
													edit5.apply();
				SharedPreferences sharedPreferences2 = activity2.themePrefs;
													SharedPreferences.Editor edit6 = sharedPreferences2.edit();
													PathUtils.putFavoriteCount(sharedPreferences2, edit6, i);
													edit6.apply();
				return;
			// Unlisted kinds store the gradient duration.
			default:
				activity2.putThemeInt("gradientDuration", i);
				return;
		}
    }

    @Override
    public String format(int i) {
        int[] iArr = ThemeWizardActivity.presetIds;
		byte kind2 = this.kind;
		ThemeWizardActivity activity2 = this.activity;
		switch (kind2) {
			case 0:
				return activity2.getString(R.string.slider_surface_margin_value, Integer.valueOf(i));
			case 2:
				return activity2.getString(R.string.slider_surface_radius_value, Integer.valueOf(i));
			case 3:
				return activity2.getString(R.string.accessory_corner_radius_value, Integer.valueOf(i));
			case 16:
				return activity2.getString(R.string.panel_icon_padding_value, Integer.valueOf(i));
			case 21:
				// A value of 0 shows the same off text used for the favourite app count.
				return i == 0 ? activity2.getString(R.string.favorite_app_shortcuts_off) : activity2.getString(R.string.screenshot_delay_value, Integer.valueOf(i));
			case 23:
				return i == 0 ? activity2.getString(R.string.favorite_app_shortcuts_off) : activity2.getResources().getQuantityString(R.plurals.custom_tile_count, i, Integer.valueOf(i));
			// Unlisted kinds show milliseconds as seconds, e.g. 1500 becomes 1.5.
			default:
				return activity2.getString(R.string.colour_animation_speed_value, Float.valueOf(((float) i) / 1000.0f));
		}
    }
}

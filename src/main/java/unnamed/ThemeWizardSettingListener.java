/*
 * One object implements three callback interfaces, and kind picks a branch in whichever one is
 * called: applyBoolean for switches, notifyIndex for slider or choice values, and format for
 * slider labels. Most branches store a preference through the activity, then rebuild the current
 * wizard step, schedule a preview refresh, or both. A kind that is not listed in a switch falls to
 * that switch's default branch.
 */
package unnamed;

import android.content.Intent;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ThemeWizardActivity;

// Shared listener for the theme wizard controls; kind selects which setting it handles.
public final class ThemeWizardSettingListener implements ValueFormatter, IndexCallback, ToggleCallback {

	public final byte kind;
	public final ThemeWizardActivity activity;

	public ThemeWizardSettingListener(ThemeWizardActivity activity, byte kind) {
		this.kind = kind;
		this.activity = activity;
	}

	/**
	 * Kinds 4 and 7 and the default write a flag through editPrefs, rebuild the step and refresh
	 * the preview. Kinds 20 and 27 use setBooleanPref and only rebuild.
	 */
	@Override
	public void applyBoolean(boolean isChecked) {
		switch (kind) {
			case 4: {
				boolean checked = isChecked;
				activity.editPrefs("addBoarder").putBoolean("addBoarder", checked).apply();
				activity.rebuildCurrentStep();
				activity.schedulePreviewRefresh();
				break;
			}
			case 7: {
				boolean checked = isChecked;
				activity.editPrefs("gradientBack").putBoolean("gradientBack", checked).apply();
				activity.rebuildCurrentStep();
				activity.schedulePreviewRefresh();
				break;
			}
			case 13: {
				boolean checked = isChecked;
				// Turning the surface image on when no image exists opens the picker and saves
				// nothing. Any other case stores the flag.
				if (checked && !activity.hasPanelSurfaceImage()) {
					activity.pickPanelSurfaceImage();
				} else {
					activity.editPrefs("panelSurfaceImageEnabled").putBoolean("panelSurfaceImageEnabled", checked).apply();
					activity.rebuildCurrentStep();
					activity.schedulePreviewRefresh();
				}
				break;
			}
			case 19: {
				// Kind 19 ignores the value and opens the system notification listener settings
				// screen.
				activity.startExternalActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
				break;
			}
			case 20: {
				activity.setBooleanPref("fillVertically", isChecked);
				activity.rebuildCurrentStep();
				break;
			}
			case 27: {
				activity.setBooleanPref("dynamicMergedTextFill", isChecked);
				activity.rebuildCurrentStep();
				break;
			}
			default: {
				boolean checked = isChecked;
				activity.editPrefs("sliderCardBackgrounds").putBoolean("sliderCardBackgrounds", checked).apply();
				activity.rebuildCurrentStep();
				activity.schedulePreviewRefresh();
				break;
			}
		}
	}

	/**
	 * Most kinds store the value under a theme key through putThemeInt. Only kinds 1 and 3 also
	 * schedule a preview refresh here.
	 */
	@Override
	public void notifyIndex(int value) {
		switch (kind) {
			case 1: {
				int index = value;
				activity.putThemeInt("panelBackgroundBlurRadius", index);
				activity.schedulePreviewRefresh();
				break;
			}
			case 3: {
				int index = value;
				// Dim is stored as a fraction, so a slider value of 40 becomes 0.4.
				activity.editPrefs("dimLevel").putFloat("dimLevel", (float) index / 100.0F).apply();
				activity.schedulePreviewRefresh();
				break;
			}
			case 6: {
				activity.putThemeInt("vol_boarder_thickness", value);
				break;
			}
			case 8: {
				int index = value;
				// A non-zero icon colour mode needs the pro unlock. Without it, the upsell is
				// shown with a UiCallbackTask holding the chosen index, and the mode is not
				// applied now.
				if (index != 0 && !AudioProfilePrefs.isProUnlocked(activity)) {
					activity.showProUpsell("theme_gradients", new UiCallbackTask(activity, index, (byte) 3));
				} else {
					activity.setIconColourMode(index);
				}
				break;
			}
			case 9: {
				activity.putThemeInt("gradientBackAngle", value);
				break;
			}
			case 10: {
				activity.putThemeInt("gradientPanelSurfaceAngle", value);
				break;
			}
			case 12: {
				activity.putThemeInt("panelSurfaceTransparency", value);
				break;
			}
			case 15: {
				activity.putThemeInt("panelSurfaceImageScale", value);
				break;
			}
			case 16: {
				activity.putThemeInt("panelTextSize", value);
				break;
			}
			case 22: {
				activity.putThemeInt("panelTextDensity", value);
				break;
			}
			case 25: {
				// Kind 25 and the default go through setSpacing instead of putThemeInt.
				activity.setSpacing("shortcutIconSpacing", value);
				break;
			}
			default: {
				activity.setSpacing("shortcutIconVerticalSpacing", value);
				break;
			}
		}
	}

	/**
	 * Builds a label by formatting a string resource with the value. Kinds 23 and 24 and the
	 * default share the stream spacing format.
	 */
	@Override
	public String format(int value) {
		switch (kind) {
			case 0: {
				int progress = value;
				return activity.getString(R.string.panel_background_blur_value, progress);
			}
			case 2: {
				int progress = value;
				return activity.getString(R.string.dim_amount, progress);
			}
			case 5: {
				int progress = value;
				return activity.getString(R.string.panel_border_thickness_value, progress);
			}
			case 11: {
				int progress = value;
				return activity.getString(R.string.panel_surface_transparency_value, progress);
			}
			case 14: {
				int progress = value;
				return activity.getString(R.string.panel_surface_image_scale_value, progress);
			}
			case 17: {
				int progress = value;
				return activity.getString(R.string.slider_length, progress);
			}
			case 18: {
				int progress = value;
				return activity.getString(R.string.icon_scale, progress);
			}
			case 21: {
				// Density label: 3 and above high, 2 medium, otherwise low
				int progress = value;
				if (progress >= 3) {
					return activity.getString(R.string.icon_density_high);
				} else {
					// Example: a value of 1, 0 or anything negative gives the low label.
					return progress == 2 ? activity.getString(R.string.icon_density_medium) : activity.getString(R.string.icon_density_low);
				}
			}
			case 23: {
				int progress = value;
				return activity.getString(R.string.slider_stream_spacing_value, progress);
			}
			case 24: {
				int progress = value;
				return activity.getString(R.string.slider_stream_spacing_value, progress);
			}
			default: {
				int progress = value;
				return activity.getString(R.string.slider_stream_spacing_value, progress);
			}
		}
	}
}

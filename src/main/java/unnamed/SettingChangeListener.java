package unnamed;

import android.content.SharedPreferences;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * Handles every setting in the theme wizard through a single class. The type code picks which
 * preference key a boolean, a slider index or a formatted label belongs to. Writes go through
 * ThemeWizardActivity helpers. Some changes then rebuild the current step, and some also schedule
 * a preview refresh.
 */
public final class SettingChangeListener implements ValueFormatter, IndexCallback, ToggleCallback {
    public final byte type;
    public final ThemeWizardActivity activity;

    public SettingChangeListener(ThemeWizardActivity activity, byte type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void applyBoolean(boolean value) {
        ThemeWizardActivity activity = this.activity;
        switch (this.type) {
            // editPrefs is given the keys about to be written.
            case 2 -> activity.editPrefs("fluidPanelOpenAnimation").putBoolean("fluidPanelOpenAnimation", value).apply();
            case 25 -> {
                // Turning the back gradient on also forces the front gradient on. Turning it off
                // leaves the front gradient as it was.
                SharedPreferences.Editor p = value 
                    ? activity.editPrefs("gradientProgress", "gradientProgressBack") 
                    : activity.editPrefs("gradientProgressBack");
                if (value) p.putBoolean("gradientProgress", true);
                p.putBoolean("gradientProgressBack", value).apply();
            }
            case 7 -> activity.setBooleanPref("panelLaunchRipple", value);
            case 8 -> activity.setBooleanPref("animateSeek", value);
            case 9 -> activity.setBooleanPref("animateSliderBorder", value);
            case 13 -> activity.setBooleanPref("bottom", value);
            case 21 -> activity.setBooleanPref("matchThumb", value);
            case 10 -> activity.editPrefs("horizontal").putBoolean("horizontal", value).apply();
            case 11 -> {
                SharedPreferences.Editor e = activity.editPrefs("maintainRatio");
                e.putBoolean("maintainRatio", value);
                e.apply();
            }
            case 22 -> activity.editPrefs("gradientProgress").putBoolean("gradientProgress", value).apply();
            // Any type not listed above writes fillBorderEnabled.
            default -> activity.setBooleanPref("fillBorderEnabled", value);
        }
        // A second switch on the same type decides how the UI reacts once the value is stored.
        switch (this.type) {
            case 7, 13 -> {
                // these settings need no rebuild of the current step
            }
            // These settings change the preview, so besides the rebuild they also schedule a
            // preview refresh.
            case 2, 10, 22, 25 -> {
                activity.rebuildCurrentStep();
                activity.schedulePreviewRefresh();
            }
            default -> activity.rebuildCurrentStep();
        }
    }

    @Override
    public void notifyIndex(int value) {
        ThemeWizardActivity activity = this.activity;
        switch (this.type) {
            case 1 -> activity.putThemeInt("gradientDurationB", value);
            case 4 -> activity.putThemeInt("animDuration", value);
            case 6 -> activity.putThemeInt("panelAnimationIntensity", value);
            case 15 -> activity.putThemeInt("marginval", value);
            case 16 -> activity.putThemeInt("standardTrackThickness", value);
            case 18 -> activity.putThemeInt("standardTrackRadius", value);
            case 20 -> activity.putThemeInt("standardThumbScale", value);
            case 24 -> activity.putThemeInt("gradientProgressAngle", value);
            case 26 -> activity.putThemeInt("gradientProgressBackAngle", value);
            // The slider value is stored inverted: 55 becomes alpha 200, and 0 becomes fully
            // opaque 255.
            case 27 -> activity.putThemeInt("gradientProgressBackAlpha", 255 - value);
            // Maps the index to progress style flags. 0 sets roundTop only, 1 sets roundTop and
            // waveProgress, and any other value clears both. segmentedProgress is always cleared.
            case 23 -> {
                activity.editPrefs("roundTop", "waveProgress", "segmentedProgress").putBoolean("roundTop", value == 0 || value == 1)
                    .putBoolean("waveProgress", value == 1)
                    .putBoolean("segmentedProgress", false)
                    .apply();
                activity.rebuildCurrentStep();
                activity.schedulePreviewRefresh();
            }
            // Any unlisted type writes segmentedProgressBorderTarget.
            default -> activity.putThemeInt("segmentedProgressBorderTarget", value);
        }
    }

    @Override
    public String format(int value) {
        ThemeWizardActivity activity = this.activity;
        
        int id = -1;
        Object arg = value;
        
        switch (this.type) {
            case 0 -> {
                id = R.string.colour_animation_speed_value;
                arg = value / 1000f;
            }
            case 3 -> {
                id = R.string.anim_durationv;
                arg = value / 100f;
            }
            case 5 -> id = R.string.panel_animation_intensity_value;
            case 14 -> id = R.string.panel_margin_value; 
            case 17 -> id = R.string.standard_slider_track_radius_value; 
            case 12 -> id = R.string.ver_pos;
            default -> id = R.string.standard_slider_thumb_scale;
        }

        return activity.getString(id, arg);
    }
}

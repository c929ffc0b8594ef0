package unnamed;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * The theme wizard's slider style controls, chosen by kind: 0 ties the block count to the volume
 * steps, 1/2 the fill border thickness, 3 the gradient border, 4 its angle, 5 the block count,
 * 6/7 the fill level, 8 formats the corner scale and 9 the track thickness. Formatting kinds turn
 * the value into the row's text; the others store it.
 */
public final class SliderStyleCallback implements ValueFormatter, IndexCallback, ToggleCallback {
    public final ThemeWizardActivity activity;
    public final byte kind;

    public SliderStyleCallback(ThemeWizardActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void applyBoolean(boolean value) {
        if (kind == 0) {
            activity.setBooleanPref("segmentedProgressMatchVolumeSteps", value);
        } else {
            // Kind 3: a gradient border needs the border itself, so both are switched on together.
            android.content.SharedPreferences.Editor editor = value
                    ? activity.editPrefs("fillBorderEnabled", "gradientSliderBorder").putBoolean("fillBorderEnabled", true)
                    : activity.editPrefs("gradientSliderBorder");
            editor.putBoolean("gradientSliderBorder", value).apply();
            activity.schedulePreviewRefresh();
        }
        // Both change which rows the step shows.
        activity.rebuildCurrentStep();
    }

    @Override
    public void notifyIndex(int value) {
        switch (kind) {
            case 2:
                activity.putThemeInt("fillboarder", value);
                break;
            case 4:
                activity.putThemeInt("gradientSliderBorderAngle", value);
                break;
            case 5:
                activity.putThemeInt("segmentedProgressBlockCount", value);
                break;
            default:
                activity.putThemeInt("fillWidth", value);
                break;
        }
    }

    @Override
    public String format(int value) {
        switch (kind) {
            case 1:
                return activity.getString(R.string.slider_border_thickness_value, value);
            case 6:
                return activity.getString(R.string.fill_level, value + "%");
            case 8:
                return activity.getString(R.string.corner_scale, value);
            case 9:
                return activity.getString(R.string.standard_slider_track_thickness, value);
            default:
                return String.valueOf(value);
        }
    }
}

package unnamed;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * The theme wizard's panel surface controls, chosen by kind: 10 switches the surface gradient,
 * 11/12 the image's horizontal offset, 13/14 its vertical offset and 15/16 its tint strength
 * (odd kinds format the slider value, even kinds store it).
 */
public final class ThemeWizardSurfaceCallback implements ValueFormatter, IndexCallback, ToggleCallback {
    public final ThemeWizardActivity activity;
    public final byte kind;

    public ThemeWizardSurfaceCallback(ThemeWizardActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void applyBoolean(boolean value) {
        // Kind 10: the surface gradient; the step is rebuilt to show or hide its swatches.
        activity.setBooleanPref("gradientPanelSurface", value);
        activity.rebuildCurrentStep();
    }

    @Override
    public void notifyIndex(int value) {
        switch (kind) {
            case 12:
                activity.putThemeInt("panelSurfaceImageOffsetX", value);
                break;
            case 14:
                activity.putThemeInt("panelSurfaceImageOffsetY", value);
                break;
            default:
                activity.putThemeInt("panelSurfaceImageTintStrength", value);
                break;
        }
        activity.schedulePreviewRefresh();
    }

    @Override
    public String format(int value) {
        // Offsets are signed (-100 to 100), so a positive value carries its sign.
        if (kind == 11 || kind == 13) {
            return activity.getString(R.string.panel_surface_image_position_value, value > 0 ? "+" + value : String.valueOf(value));
        }
        return value + "%";
    }
}

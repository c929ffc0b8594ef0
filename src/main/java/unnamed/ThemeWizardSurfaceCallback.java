package unnamed;

import android.widget.Toast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * The theme wizard's panel surface controls, chosen by kind: 10 switches the surface gradient,
 * 11/12 the image's horizontal offset, 13/14 its vertical offset and 15/16 its tint strength
 * (odd kinds format the slider value, even kinds store it); kind 17 receives the choice made in
 * the surface image picker.
 */
public final class ThemeWizardSurfaceCallback implements ValueFormatter, IndexCallback, ToggleCallback, AppEntry {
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

    /** A recent image (its uri) was chosen in the picker. */
    @Override
    public void onNameSelected(String uri) {
        activity.setPanelSurfaceImage(uri);
    }

    /** A bundled texture was chosen: it becomes the only surface image source. */
    @Override
    public void onSurfaceImageChosen(String asset) {
        if (VolumePanelUtils.loadAssetBitmap(activity, asset) != null) {
            activity.editPrefs("panelSurfaceImageAsset", "panelSurfaceImageUri", "panelSurfaceImageEnabled")
                    .putString("panelSurfaceImageAsset", asset).remove("panelSurfaceImageUri")
                    .putBoolean("panelSurfaceImageEnabled", true).apply();
            // Cleared before the refresh so the preview does not show the old image.
            VolumePanelUtils.clearBitmapCaches();
            activity.schedulePreviewRefresh();
            activity.rebuildCurrentStep();
        } else {
            Toast.makeText(activity, R.string.panel_surface_image_error, Toast.LENGTH_SHORT).show();
        }
    }

    /** "From device": the system image picker opens; a toast when none can be launched. */
    @Override
    public void onImageNotFound() {
        if (!SettingsUtil.launchPicker(activity, 5313)) {
            Toast.makeText(activity, R.string.not_found, Toast.LENGTH_SHORT).show();
        }
    }
}

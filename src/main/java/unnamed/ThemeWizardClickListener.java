package unnamed;

import android.view.View;

import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * The Select (kind 3) and Clear (kind 4) buttons of the theme wizard's panel image card.
 */
public final class ThemeWizardClickListener implements View.OnClickListener {
    public final ThemeWizardActivity activity;
    public final byte kind;

    public ThemeWizardClickListener(ThemeWizardActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 3) {
            activity.pickPanelSurfaceImage();
            return;
        }
        // Clear: both image sources are removed and the image is switched off in one write.
        activity.editPrefs("panelSurfaceImageUri", "panelSurfaceImageAsset", "panelSurfaceImageEnabled")
                .remove("panelSurfaceImageUri")
                .remove("panelSurfaceImageAsset")
                .putBoolean("panelSurfaceImageEnabled", false)
                .apply();
        VolumePanelUtils.clearBitmapCaches();
        activity.rebuildCurrentStep();
        activity.schedulePreviewRefresh();
    }
}

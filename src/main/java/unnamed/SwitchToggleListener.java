/*
 * Handles the two surface switches of the main screen: action 0 is the image switch and any other
 * value is the gradient switch. Turning either one on can be refused. That sets the switch back
 * off and calls showProFeatureDialog, or applyPanelSurfaceImage when no image is set. Accepted
 * states go to preferences, and the preview is redrawn.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.TextView;

import galrotix.volumepanel.VolumePanelMain;

public final class SwitchToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final byte action;
    public final VolumePanelMain panel;
    public final TextView hintView1;

    public SwitchToggleListener(VolumePanelMain panel, TextView hintView, byte action) {
        this.action = action;
        this.panel = panel;
        this.hintView1 = hintView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton btn, boolean checked) {
        switch (this.action) {
            case 0: {
                byte[] segments = VolumePanelMain.selectedSliderSegments;
                if (checked && !ProfileUtils.isInstalledFromPlayStore(this.panel)) {
                    // setChecked(false) fires this listener again with checked false, which takes
                    // the else branch and stores false under panelSurfaceImageEnabled.
                    btn.setChecked(false);
                    this.panel.showProFeatureDialog("panel_surface_images", new BrightnessPermissionAction(btn, (byte) 6));
                    return;
                } else if (checked && !this.panel.hasPanelSurfaceImage()) {
                    btn.setChecked(false);
                    this.panel.applyPanelSurfaceImage();
                    return;
                } else {
                    this.panel.prefs.edit().putBoolean("panelSurfaceImageEnabled", checked).apply();
                    this.panel.updateSurfaceImageControls(this.hintView1);
                    this.panel.updatePanelPreview(true);
                    return;
                }
            }
            default: {
                byte[] segments = VolumePanelMain.selectedSliderSegments;
                if (!ProfileUtils.canUseGradients(this.panel)) {
                    if (checked) {
                        // The re-entry from setChecked(false) stores nothing, since gradients are
                        // still unusable; turning the switch off never opens the dialog.
                        btn.setChecked(false);
                        this.panel.showProFeatureDialog("theme_gradients", new BrightnessPermissionAction(btn, (byte) 10));
                    }
                } else {
                    this.panel.prefs.edit().putBoolean("gradientPanelSurface", checked).apply();
                    this.panel.updateSurfaceImageControls(this.hintView1);
                    // Unlike the image switch, this switch redraws the preview with false.
                    this.panel.updatePanelPreview(false);
                }
            }
        }
    }
}

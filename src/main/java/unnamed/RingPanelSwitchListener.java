/*
 * Fires on each check change. It saves ringSwitch.isChecked() rather than the isChecked argument;
 * the two differ only if this listener is attached to a different button than ringSwitch.
 */
package unnamed;

import android.widget.CompoundButton;

import com.google.android.material.switchmaterial.SwitchMaterial;

import galrotix.volumepanel.VolumePanelMain;

/**
 * Saves the ring panel switch state; in mode 1 the default slide is also reset to 0.
 */
public final class RingPanelSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final VolumePanelMain panel;
    public final SwitchMaterial ringSwitch;
    public final int mode;

    public RingPanelSwitchListener(VolumePanelMain panel, SwitchMaterial ringSwitch, int mode) {
        this.panel = panel;
        this.ringSwitch = ringSwitch;
        this.mode = mode;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VolumePanelMain panel = this.panel;
        panel.prefs.edit()
                .putBoolean("showRingPanel", ringSwitch.isChecked())
                .apply();
        if (mode == 1) {
            // In mode 1, volDefSlide is reset to 0 on every change, whether the switch turns on or
            // off.
            PrefUtils.putInt(panel.prefs, "volDefSlide", 0);
        }
    }
}

/*
 * Reacts to a switch toggle in the panel settings. The mode byte, fixed at construction, decides
 * which boolean preference is stored and which merged-text controls are rebound afterwards.
 */
package unnamed;

import android.widget.CompoundButton;

import com.google.android.material.switchmaterial.SwitchMaterial;

import galrotix.volumepanel.VolumePanelMain;

public final class PanelSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final byte mode;
    public final VolumePanelMain panel;
    public final SwitchMaterial
            levelSwitch,
            mergeSwitch;

    public PanelSwitchListener(
            VolumePanelMain panel,
            SwitchMaterial levelSwitch,
            SwitchMaterial mergeSwitch,
            byte mode) {
        this.mode = mode;
        this.panel = panel;
        this.levelSwitch = levelSwitch;
        this.mergeSwitch = mergeSwitch;
    }

    @Override
    public final void onCheckedChanged(CompoundButton _unused, boolean checked) {
        VolumePanelMain panel = this.panel;
        SwitchMaterial levelSwitch = this.levelSwitch;
        SwitchMaterial mergeSwitch = this.mergeSwitch;
        // Mode 0 stores the level switch's own state, read from the switch rather than from the
        // callback argument. Every other mode stores the callback's checked value as
        // dynamicMergedTextFill, sets up the fill, and refreshes text mode with false. The two
        // panel calls take the switches in opposite argument orders.
        switch (mode) {
            case 0:
                panel.prefs.edit().putBoolean("showLevel", levelSwitch.isChecked()).apply();
                panel.bindMergedTextControls(mergeSwitch, levelSwitch);
                break;

            default:
                PrefUtils.putBoolean(panel.prefs, "dynamicMergedTextFill", checked);
                panel.setupMergedTextFill(levelSwitch, mergeSwitch);
                panel.refreshTextMode(false);
        }
    }
}

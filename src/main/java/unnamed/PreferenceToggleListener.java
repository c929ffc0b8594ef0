/*
 * Saves a switch's checked state to the main activity's preferences, with kind choosing the key: 0
 * is output, 1 is VolStartCollapsed, 2 is audibleFeedback and any other value is enableNotif. Kind
 * 1 and the default branch also call back into the activity after saving.
 */
package unnamed;

import android.widget.CompoundButton;

import galrotix.volumepanel.VolumePanelMain;

public final class PreferenceToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final byte kind;

    public final VolumePanelMain panel;

    public PreferenceToggleListener(VolumePanelMain volumePanelMain, byte kind) {
        this.kind = kind;
        this.panel = volumePanelMain;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        byte kind = this.kind;
        VolumePanelMain activity = this.panel;
        switch (kind) {
            case 0: {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                PathUtils.saveBoolean(activity.prefs, "output", isChecked);
                return;
            }
            case 1: {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // updateCollapsedPanelsRow can already read the new value.
                activity.prefs.edit().putBoolean("VolStartCollapsed", isChecked).apply();
                activity.updateCollapsedPanelsRow();
                return;
            }
            case 2: {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                PrefUtils.putBoolean(activity.prefs, "audibleFeedback", isChecked);
                return;
            }
            default: {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                // The notification preference is stored before scheduleTriggerRefresh is called.
                activity.prefs.edit().putBoolean("enableNotif", isChecked).apply();
                activity.scheduleTriggerRefresh();
                return;
            }
        }
    }
}

/*
 * Connects one stream's seek bar to its value label and to saving a profile volume. Progress is
 * shifted by min and shown as a value out of max. Saving happens when a drag is released or on
 * user changes made without dragging, and only while the enable switch is on.
 */
package unnamed;

import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int labelRes;
    public final int min;
    public final int max;
    public final AudioManager audioManager;
    public final String keyA;
    public final String keyB;
    public final String title;
    /**
     * A one-element array, so any other holder of the same array sees the flag change.
     */
    public final boolean[] dragging;
    public final String prefKey;
    public final TextView valueText;
    public final SwitchMaterial enabledToggle;
    public final boolean linked;
    public final VolumePanelMain panel;

    public VolumeSeekBarListener(VolumePanelMain panel, int min, int max, TextView valueText, int labelRes, boolean[] dragging, SwitchMaterial enabledToggle, boolean linked, String prefKey, String title, String keyA, String keyB, AudioManager audioManager) {
        this.min = min;
        this.max = max;
        this.valueText = valueText;
        this.labelRes = labelRes;
        this.dragging = dragging;
        this.enabledToggle = enabledToggle;
        this.linked = linked;
        this.prefKey = prefKey;
        this.title = title;
        this.keyA = keyA;
        this.keyB = keyB;
        this.audioManager = audioManager;
        this.panel = panel;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Shifts, then clamps: with min 1 and max 15, progress 4 shows 5 and progress 20 shows 15.
        int value = Math.max(this.min, Math.min(progress + this.min, this.max));
        this.valueText.setText(this.panel.getString(R.string.profile_stream_value, this.panel.getString(this.labelRes), Integer.valueOf(value), Integer.valueOf(this.max)));
        seekBar.setContentDescription(this.panel.getString(R.string.profile_stream_value, this.panel.getString(this.labelRes), Integer.valueOf(value), Integer.valueOf(this.max)));
        // Skips saving for programmatic changes, during a drag (saved once on release instead) and
        // while the switch is off; what remains are user changes without touch tracking, such as
        // key presses.
        if (!fromUser || this.dragging[0] || !this.enabledToggle.isChecked()) {
            return;
        }
        byte[] keyBytes = VolumePanelMain.KEY_BYTES;
        this.panel.saveProfileVolume(this.linked, this.prefKey, this.title, this.keyA, this.keyB, value, this.audioManager);
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Blocks saves from onProgressChanged until the finger lifts.
        this.dragging[0] = true;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        this.dragging[0] = false;
        if (!this.enabledToggle.isChecked()) {
            return;
        }
        // Unlike in onProgressChanged, this value is offset by min but not clamped to max.
        int progress = seekBar.getProgress() + this.min;
        byte[] keyBytes = VolumePanelMain.KEY_BYTES;
        this.panel.saveProfileVolume(this.linked, this.prefKey, this.title, this.keyA, this.keyB, progress, this.audioManager);
    }
}

/*
 * Each progress change reformats the label, including moves made in code. The pref is written only
 * when fromUser is true, so setting the bar programmatically never overwrites the stored value.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

/**
 * {@link SeekBar.OnSeekBarChangeListener} for integer-pref sliders: updates a title
 * label as the thumb moves and stores the value in shared prefs on user changes.
 * Mode 0 offsets the progress by 50.
 */
public final class PrefSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final byte mode;
    public final TextView valueLabel;
    public final int titleResId;
    public final String prefKey;

    public final VolumePanelMain panel;

    public PrefSeekBarListener(VolumePanelMain panel, TextView valueLabel, int titleResId,
                         String prefKey, byte mode) {
        this.mode = mode;
        this.valueLabel = valueLabel;
        this.titleResId = titleResId;
        this.prefKey = prefKey;
        this.panel = panel;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (mode) {

                        case 0: {
                // The shown and stored value is progress + 50, so progress 0 saves 50 and progress
                // 100 saves 150; the prefs hold the offset value, not raw progress.
                final int value = progress + 50;
                valueLabel.setText(panel.getString(titleResId, value));
                if (fromUser) {
                    // apply() commits the edit to memory at once and writes it to disk
                    // asynchronously.
                    panel.prefs.edit().putInt(prefKey, value).apply();
                }
                return;
            }
            default: {
                // Other modes show and store raw progress, formatting it with the resolved title
                // string through soft_glow_value.
                valueLabel.setText(
                                panel.getString(R.string.soft_glow_value, panel.getString(this.titleResId), progress));
                if (fromUser) {
                    panel.prefs.edit().putInt(this.prefKey, progress).apply();
                }
                return;
            }
        }
    }

    private void snapBar(SeekBar seekBar) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    private void releaseBar(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void resetBar(SeekBar seekBar) {
    }

    private void restoreBar(SeekBar seekBar) {
    }
}

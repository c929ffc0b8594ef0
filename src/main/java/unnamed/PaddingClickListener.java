/*
 * Click handler for the preset padding buttons. The option byte fixed at construction picks a seek
 * bar position, and the panel is then told that panelIconPadding changed so it can react to the
 * new value.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import galrotix.volumepanel.VolumePanelMain;

public final class PaddingClickListener implements View.OnClickListener {
    public final byte option;
    public final VolumePanelMain panel;
    public final SeekBar seekBar;

    public PaddingClickListener(VolumePanelMain panel, SeekBar seekBar, byte option) {
        this.option = option;
        this.panel = panel;
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(View view) {
        byte option = this.option;
        ProgressBar seekBar = this.seekBar;
        VolumePanelMain panel = this.panel;
        // Option 0 gives 0 and option 1 gives 6. Every other value, such as 2 or -1, falls to the
        // default and gives 14.
        switch (option) {
            case 0: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // Progress is set before the panel is notified, so the panel sees the new
                // position.
                seekBar.setProgress(0);
                panel.onPreferenceChanged("panelIconPadding");
                break;
            }
            case 1: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                seekBar.setProgress(6);
                panel.onPreferenceChanged("panelIconPadding");
                break;
            }
            default: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                seekBar.setProgress(14);
                panel.onPreferenceChanged("panelIconPadding");
                break;
            }
        }
    }
}

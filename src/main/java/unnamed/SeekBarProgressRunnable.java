/*
 * Runs one action on a SeekBar chosen by mode: modes 0 to 5 set progress to mode modulo 3, so 0
 * and 3 give 0, 1 and 4 give 1, and 2 and 5 give 2. Any other mode skips drawable state animations
 * to their end values and redraws the bar.
 */
package unnamed;

import android.widget.SeekBar;

import galrotix.volumepanel.activities.ThemeWizardActivity;
import galrotix.volumepanel.services.VolumePanelHorizontal;

/**
 * Runnable that sets a fixed progress on a SeekBar, or refreshes its drawables.
 */
public final class SeekBarProgressRunnable implements Runnable {

    /**
     * Values 0 to 5 select a fixed progress; any other value selects the drawable refresh.
     */
    public final byte mode;
    public final SeekBar seekBar;

    public SeekBarProgressRunnable(SeekBar seekBar, byte mode) {
        this.mode = mode;
        this.seekBar = seekBar;
    }

    @Override
    public final void run() {
        SeekBar seekBar = this.seekBar;
        // Pairs of modes that differ by 3 do the same thing, so either value of a pair gives the
        // same result.
        switch (mode) {
            case 0: {
                int[] ids = ThemeWizardActivity.presetIds;
                seekBar.setProgress(0);
                return;
            }
            case 1: {
                int[] ids = ThemeWizardActivity.presetIds;
                seekBar.setProgress(1);
                return;
            }
            case 2: {
                int[] ids = ThemeWizardActivity.presetIds;
                seekBar.setProgress(2);
                return;
            }
            case 3: {
                int[] ids = ThemeWizardActivity.presetIds;
                seekBar.setProgress(0);
                return;
            }
            case 4: {
                int[] ids = ThemeWizardActivity.presetIds;
                seekBar.setProgress(1);
                return;
            }
            case 5: {
                int[] ids = ThemeWizardActivity.presetIds;
                seekBar.setProgress(2);
                return;
            }
            default: {
                // Finish drawable state animations and redraw.
                seekBar.jumpDrawablesToCurrentState();
                seekBar.invalidate();
                return;
            }
        }
    }
}

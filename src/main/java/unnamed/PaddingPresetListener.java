package unnamed;

import android.widget.SeekBar;

import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * The Larger (kind 0), Standard (1) and Smaller (2) buttons under the theme wizard's icon padding
 * slider. The slider runs from 4 to 18 (progress 0 to 14); standard is the default padding 10,
 * and the other two lie 4 either side of it. The value is stored here too, as the slider's
 * listener may ignore changes not made by the user.
 */
public final class PaddingPresetListener implements Runnable {
    public final ThemeWizardActivity activity;
    public final SeekBar seekBar;
    public final byte kind;

    public PaddingPresetListener(ThemeWizardActivity activity, SeekBar seekBar, byte kind) {
        this.activity = activity;
        this.seekBar = seekBar;
        this.kind = kind;
    }

    @Override
    public final void run() {
        int padding = kind == 0 ? 14 : kind == 1 ? 10 : 6;
        seekBar.setProgress(padding - 4);
        activity.putThemeInt("panelIconPadding", padding);
    }
}

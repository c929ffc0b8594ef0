/*
 * Click listener that moves a seek bar according to a fixed mode byte. Depending on the mode it
 * steps the bar down or up by one, moves it by ten, or sets it to 0, 1 or 2.
 */
package unnamed;

import android.view.View;
import android.widget.SeekBar;

public final class SeekBarStepListener implements View.OnClickListener {
    public final SeekBar seekBar;
    public final byte mode;

    public SeekBarStepListener(SeekBar seekBar, byte mode) {
        this.mode = mode;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(View v) {
        // Modes 0, 8, 10, 12, 14, 16 and any unlisted value step down by one. Modes 1, 9, 11, 13,
        // 15, 17 and 18 step up by one, modes 19 and 20 move by ten, and modes 2 to 7 set fixed
        // values. SeekBar clamps to its range, so stepping down from 0 stays at 0, and with max 5,
        // progress 3 under mode 20 ends at 5.
        switch (mode) {
            case 0 -> seekBar.setProgress(seekBar.getProgress() - 1);
            case 1 -> seekBar.setProgress(seekBar.getProgress() + 1);
            case 2 -> seekBar.setProgress(0);
            case 3 -> seekBar.setProgress(1);
            case 4 -> seekBar.setProgress(2);
            case 5 -> seekBar.setProgress(0);
            case 6 -> seekBar.setProgress(1);
            case 7 -> seekBar.setProgress(2);
            case 8 -> seekBar.setProgress(seekBar.getProgress() - 1);
            case 9 -> seekBar.setProgress(seekBar.getProgress() + 1);
            case 10 -> seekBar.setProgress(seekBar.getProgress() - 1);
            case 11 -> seekBar.setProgress(seekBar.getProgress() + 1);
            case 12 -> seekBar.setProgress(seekBar.getProgress() - 1);
            case 13 -> seekBar.setProgress(seekBar.getProgress() + 1);
            case 14 -> seekBar.setProgress(seekBar.getProgress() - 1);
            case 15 -> seekBar.setProgress(seekBar.getProgress() + 1);
            case 16 -> seekBar.setProgress(seekBar.getProgress() - 1);
            case 17 -> seekBar.setProgress(seekBar.getProgress() + 1);
            case 18 -> seekBar.setProgress(seekBar.getProgress() + 1);
            case 19 -> seekBar.setProgress(seekBar.getProgress() - 10);
            case 20 -> seekBar.setProgress(seekBar.getProgress() + 10);
            default -> seekBar.setProgress(seekBar.getProgress() - 1);
        }
    }
}

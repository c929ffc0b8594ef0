package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * The seek bar of a theme wizard slider row. Progress runs from 0, so min is added back to get
 * the value. The row's label follows the bar as it moves; the value is handed to the callback
 * while moving when immediate is set, otherwise once the finger lifts (and the preview is then
 * refreshed).
 */
public final class WizardSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final ThemeWizardActivity activity;
    public final int min;
    public final TextView label;
    public final String title;
    public final ValueFormatter format;
    public final IndexCallback callback;
    public final boolean immediate;

    public WizardSeekBarListener(ThemeWizardActivity activity, int min, TextView label, String title,
            ValueFormatter format, IndexCallback callback, boolean immediate) {
        this.activity = activity;
        this.min = min;
        this.label = label;
        this.title = title;
        this.format = format;
        this.callback = callback;
        this.immediate = immediate;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int value = progress + min;
        label.setText(ThemeWizardActivity.formatSummary(title, format.format(value)));
        // A change made by code (preset buttons, linked sliders) is stored at once.
        if (immediate || !fromUser) {
            callback.notifyIndex(value);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (!immediate) {
            callback.notifyIndex(seekBar.getProgress() + min);
        }
        activity.schedulePreviewRefresh();
    }
}

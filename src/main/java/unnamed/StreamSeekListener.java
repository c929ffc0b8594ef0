/*
 * Turns SeekBar movement into a stream value stored in a LayoutSettings profile under key. The
 * value is shown out of max on a label and is also used as the bar's spoken description.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class StreamSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final int min;
    public final int max;
    public final LayoutSettings profile;
    public final String key;
    public final TextView label;
    public final int labelRes;
    public final VolumePanelMain main;

    public StreamSeekListener(VolumePanelMain main, int min, int max, LayoutSettings profile, String key, TextView label, int labelRes) {
        this.min = min;
        this.max = max;
        this.profile = profile;
        this.key = key;
        this.label = label;
        this.labelRes = labelRes;
        this.main = main;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress counts up from min and is then clamped to [min, max]; with min 1 and max 7,
        // progress 3 gives 4 and progress 9 gives 7.
        int value = Math.max(min, Math.min(min + progress, max));
        // Written on every change, including programmatic ones, because fromUser is not checked.
        profile.entries.put(key, value);
        label.setText(main.getString(R.string.profile_stream_value, main.getString(labelRes), value, max));
        seekBar.setContentDescription(main.getString(R.string.profile_stream_value, main.getString(labelRes), value, max));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}

package unnamed;

import android.widget.ImageView;

import galrotix.volumepanel.utilities.VerticalSeekBar;

/** Holds the icon and slider views of one row. */
public final class SliderRowHolder {
    /**
     * Both fields start null until a row assigns them.
     */
    public VerticalSeekBar slider;
    public ImageView icon;
}

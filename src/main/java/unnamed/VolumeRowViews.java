package unnamed;

import android.widget.ImageView;
import android.widget.SeekBar;

/** Seek bar and icon of one volume row. */
public final class VolumeRowViews {
    /**
     * Both fields are mutable and stay null until assigned.
     */
    public SeekBar seek;
    public ImageView icon;
}

/*
 * Holds one row's slider and icon; both stay null until assigned.
 */
package unnamed;

import android.widget.ImageView;

import galrotix.volumepanel.utilities.VerticalSeekBar;

public final class VolumeRowHolder {
    public VerticalSeekBar slider;
    public ImageView icon;
}

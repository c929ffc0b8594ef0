package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The text view the panel's labelled views (ProgressClipTextView, CustomShortcutTile) are built on. */
public class VolumeSliderHost extends TextView {

    public VolumeSliderHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** The seek bar the panel's sliders (VerticalSeekBar, FlipSeekBar) are built on. */
public class ProgressCallback extends SeekBar {

    public ProgressCallback(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr == 0 ? android.R.attr.seekBarStyle : defStyleAttr);
    }

    /** The bar's own drag handling; the panel sliders replace it with their rotated tracking. */
    public boolean handleTouch(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}

/*
 * A FrameLayout that takes a touch gesture only when its ACTION_DOWN lands inside a visible child.
 * Otherwise it returns false, so the gesture goes to whatever lies underneath. touchStartedOnChild
 * carries that decision through the rest of the gesture and is cleared on UP or CANCEL. It never
 * intercepts, so children always receive the events it accepts.
 */
package galrotix.volumepanel.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class TouchPassthroughFrameLayout extends FrameLayout {
    
    /**
     * Set on each ACTION_DOWN and read by every later event of the same gesture.
     */
    public boolean touchStartedOnChild;

    public TouchPassthroughFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // A disabled, hidden or empty layout takes no touches and forgets any gesture in progress.
        if (!isEnabled() || getVisibility() != VISIBLE || getChildCount() == 0) {
            touchStartedOnChild = false;
            return false;
        }

        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            float x = ev.getX();
            float y = ev.getY();
            boolean hit = false;
            
            // Only gestures that start on a visible child are handled; others pass through
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                
                if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                    hit = true;
                    break;
                }
            }
            
            touchStartedOnChild = hit;
            
            if (!touchStartedOnChild) {
                return false;
            }
        } else if (!touchStartedOnChild) {
            return false;
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The finally block clears the flag even if dispatch throws, so the next gesture
            // starts fresh.
            try {
                return super.dispatchTouchEvent(ev);
            } finally {
                touchStartedOnChild = false;
            }
        }

        return super.dispatchTouchEvent(ev);
    }
    
}

/*
 * Sorts each touch gesture into a vertical or horizontal drag once it moves past the touch slop,
 * and uses that to decide whether the page takes the gesture from its children. dispatchTouchEvent
 * updates the shared gesture fields before passing each event on, onInterceptTouchEvent and
 * requestDisallowInterceptTouchEvent read them, and an up or cancel event clears them.
 */
package galrotix.volumepanel.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView that leaves horizontal drags to its children while clear
 * vertical drags still scroll the page.
 */
public class SettingsNestedScrollView extends NestedScrollView {

    public float startX;
    public float startY;
    public boolean gestureStarted;
    public boolean verticalDrag;
    public boolean horizontalDrag;
    /**
     * Distance in pixels a finger must move in either axis before the gesture is classified.
     */
    public final int touchSlop;

    public SettingsNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            gestureStarted = true;
            verticalDrag = false;
            horizontalDrag = false;
            startX = ev.getX();
            startY = ev.getY();
        } else if (gestureStarted && action == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - startX);
            float dy = Math.abs(ev.getY() - startY);

            // For example, with a slop of 8, a move of dx 5 and dy 7 stays unclassified.
            if (dy <= touchSlop && dx <= touchSlop) {
                // Not enough movement yet to decide
            } else if (dy > dx * 1.15f && canScrollInDirection(ev.getY() - startY)) {
                // Vertical wins when dy is more than 1.15 times dx and the content can scroll that
                // way; dy 30 against dx 20 passes because 30 > 23.
                verticalDrag = true;
                horizontalDrag = false;
            } else if (!verticalDrag && dx > dy * 1.15f) {
                // Once a gesture is vertical it never turns horizontal until the gesture ends.
                horizontalDrag = true;
            } else if (horizontalDrag && dy > dx * 1.45f && canScrollInDirection(ev.getY() - startY)) {
                // A stronger vertical intent can take the gesture back from a horizontal drag.
                verticalDrag = true;
                // Taking the gesture back needs dy over 1.45 times dx, so dx 20 needs dy above 29.
                horizontalDrag = false;
            }
        }

        if (verticalDrag) {
            // Ensure we are allowed to intercept vertical drags
            super.requestDisallowInterceptTouchEvent(false);
        }

        // The fields are updated first so that the interception check run inside this dispatch
        // sees the current classification.
        boolean result = super.dispatchTouchEvent(ev);

        if (ev.getActionMasked() == MotionEvent.ACTION_UP
                || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Clearing happens after dispatch, so the up or cancel event itself is still handled
            // with this gesture's classification.
            gestureStarted = false;
            verticalDrag = false;
            horizontalDrag = false;
        }

        return result;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && verticalDrag) {
            if (canScrollInDirection(ev.getY() - startY)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Children may not lock out interception while a vertical page drag is in progress.
        if (disallowIntercept && verticalDrag) {
            super.requestDisallowInterceptTouchEvent(false);
        } else {
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * A negative delta means the finger moved up, so this checks whether the content can scroll
     * down; a zero delta returns false.
     */
    public final boolean canScrollInDirection(float deltaY) {
        if (deltaY < 0f) {
            return canScrollVertically(1);
        }
        if (deltaY > 0f) {
            return canScrollVertically(-1);
        }
        return false;
    }
}

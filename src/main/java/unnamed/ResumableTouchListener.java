package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import galrotix.volumepanel.services.Trigger;

/**
 * Touches on a side handle of the floating trigger: a swipe away from the screen edge (swipeIn),
 * a tap (clickTrig) or a long press (longPressTrig) opens the panel through Trigger.openPanel,
 * at most once per touch. Trigger.removeTriggers calls reset so no long press survives a removed
 * window; every listener registers itself in the trigger's touchListeners for that.
 */
public final class ResumableTouchListener implements View.OnTouchListener {
    public final Trigger trigger;
    public final int touchSlop;
    public float downX;
    public float downY;
    public boolean handled;
    public View pressedView;
    public final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (!handled && trigger.longPressTrigger) {
                handled = true;
                open();
            }
        }
    };

    public ResumableTouchListener(Context context, Trigger trigger) {
        this.trigger = trigger;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger.touchListeners.add(this);
    }

    /** Drops a pending long press and forgets the current touch. */
    public void reset() {
        if (pressedView != null) {
            pressedView.removeCallbacks(longPress);
        }
        pressedView = null;
        handled = false;
    }

    public void open() {
        trigger.vibrate();
        trigger.openPanel();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                downX = event.getRawX();
                downY = event.getRawY();
                pressedView = view;
                if (trigger.longPressTrigger) {
                    view.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!handled && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    view.removeCallbacks(longPress);
                    // A handle on the right edge is swiped to the left, one on the left edge to
                    // the right.
                    boolean inward = isOnRightEdge(view) ? dx < -touchSlop : dx > touchSlop;
                    if (trigger.swipeIn && inward && Math.abs(dx) > Math.abs(dy)) {
                        handled = true;
                        open();
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                view.removeCallbacks(longPress);
                boolean tap = Math.abs(event.getRawX() - downX) <= touchSlop
                        && Math.abs(event.getRawY() - downY) <= touchSlop;
                if (!handled && tap && trigger.clickTrigger) {
                    handled = true;
                    view.performClick();
                    open();
                }
                reset();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
            default:
                return false;
        }
    }

    private static boolean isOnRightEdge(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof WindowManager.LayoutParams) {
            int gravity = Gravity.getAbsoluteGravity(((WindowManager.LayoutParams) params).gravity,
                    view.getLayoutDirection());
            return (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
        }
        return true;
    }
}

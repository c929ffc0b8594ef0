/*
 * Turns a long press or a drag that starts on an anchor view into opening a popup and then feeds
 * the same touch stream into the popup's list, so one gesture can both open the popup and pick an
 * item. While inactive, ACTION_DOWN posts two timed TouchTimeoutTasks, and a move past the touch
 * slop calls onLongPress; when that returns true, the anchor gets a synthetic cancel and
 * touchActive is set. While active, each event is moved from anchor to list coordinates and
 * forwarded until the list stops consuming it or the gesture ends. Subclasses supply the popup and
 * the long-press action.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class LongPressDragListener implements View.OnTouchListener,
        View.OnAttachStateChangeListener {

    public final View anchorView;
    public final float touchSlop;

    public final int longPressTimeout;
    public final int tapTimeout;

    public final int[] screenLocation = new int[2];
    public TouchTimeoutTask pendingLongPress;
    public TouchTimeoutTask pendingPress;
    public boolean touchActive;
    public int activePointerId;

    public LongPressDragListener(final View anchorView) {
        this.anchorView = anchorView;
        anchorView.setLongClickable(true);
        anchorView.addOnAttachStateChangeListener(this);

        final ViewConfiguration config = ViewConfiguration.get(anchorView.getContext());
        touchSlop = config.getScaledTouchSlop();
        tapTimeout = ViewConfiguration.getTapTimeout();
        // Halfway between the tap and long-press timeouts, for example 100 ms and 500 ms give 300
        // ms.
        longPressTimeout = (tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    public abstract PopupListMenu getPopup();

    public abstract boolean onLongPress();

    /**
     * Returns true whether or not a popup was showing.
     */
    public boolean dismissPopup() {
        PopupListMenu popupWindow = getPopup();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        return true;
    }

    public final void cancelPendingCallbacks() {
        if (pendingLongPress != null) {
            anchorView.removeCallbacks(pendingLongPress);
        }
        if (pendingPress != null) {
            anchorView.removeCallbacks(pendingPress);
        }
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        // The result is shouldConsume || wasActive, so the event that ends forwarding is still
        // reported as handled.
        final boolean wasActive = touchActive;
        boolean shouldConsume = false;
        if (wasActive) {
            boolean forwarded = false;
            PopupListMenu popupWindow = getPopup();
            if (popupWindow != null && popupWindow.isShowing()) {
                PopupListView popupContent = popupWindow.getListView();
                if (popupContent != null && popupContent.isShown()) {
                    // A copy is shifted by the anchor's screen position and then back by the
                    // list's; an anchor at (100,200), a list at (80,260) and a touch at (10,5)
                    // give (30,-55).
                    final MotionEvent popupEvent = MotionEvent.obtainNoHistory(motionEvent);
                    anchorView.getLocationOnScreen(screenLocation);
                    popupEvent.offsetLocation(screenLocation[0], screenLocation[1]);
                    popupContent.getLocationOnScreen(screenLocation);
                    popupEvent.offsetLocation(-screenLocation[0], -screenLocation[1]);

                    boolean consumed = popupContent.onForwardedEvent(popupEvent, activePointerId);
                    popupEvent.recycle();

                    // An UP or CANCEL ends forwarding even when the list consumed it.
                    final int action = motionEvent.getActionMasked();
                    if (consumed &&
                            (action != MotionEvent.ACTION_UP) &&
                            (action != MotionEvent.ACTION_CANCEL)) {
                        forwarded = true;
                    }
                }
            }

            // Keep forwarding while the popup takes the events, otherwise stop unless dismissing is refused
            shouldConsume = forwarded || !dismissPopup();
        } else {
            if (anchorView.isEnabled()) {
                final int action = motionEvent.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        activePointerId = motionEvent.getPointerId(0);
                        // Both tasks are created once and reused, so cancelPendingCallbacks can
                        // remove the same instances.
                        if (pendingPress == null) {
                            pendingPress = new TouchTimeoutTask(this, (byte) 0);
                        }
                        anchorView.postDelayed(pendingPress, tapTimeout);

                        if (pendingLongPress == null) {
                            pendingLongPress = new TouchTimeoutTask(this, (byte) 1);
                        }
                        anchorView.postDelayed(pendingLongPress, longPressTimeout);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        cancelPendingCallbacks();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        final int activePointerIndex = motionEvent.findPointerIndex(activePointerId);
                        // The tracked pointer is no longer in this event, so the move is ignored.
                        if (activePointerIndex < 0) {
                            break;
                        }

                        final float xPosition = motionEvent.getX(activePointerIndex);
                        final float yPosition = motionEvent.getY(activePointerIndex);
                        final float slop = touchSlop;
                        // Leaving the anchor's bounds, widened by the touch slop on every side,
                        // counts as a drag.
                        if ((xPosition < -slop) || (yPosition < -slop) ||
                                (xPosition >= anchorView.getRight() - anchorView.getLeft() + slop) ||
                                (yPosition >= anchorView.getBottom() - anchorView.getTop() + slop)) {
                            cancelPendingCallbacks();
                            // Keeps parent containers from intercepting the gesture once a drag
                            // begins.
                            anchorView.getParent().requestDisallowInterceptTouchEvent(true);
                            if (onLongPress()) {
                                shouldConsume = true;
                            }
                        }
                        break;
                }
            }

            // The anchor gets a synthetic cancel so it drops its own press tracking once the popup
            // owns the gesture.
            if (shouldConsume) {
                final long now = SystemClock.uptimeMillis();
                final MotionEvent cancelEvent = MotionEvent.obtain(now, now,
                        MotionEvent.ACTION_CANCEL, 0, 0, 0);
                anchorView.onTouchEvent(cancelEvent);
                cancelEvent.recycle();
            }
        }

        touchActive = shouldConsume;
        return shouldConsume || wasActive;
    }

    @Override
    public void onViewAttachedToWindow(final View view) {

    }

    @Override
    public void onViewDetachedFromWindow(final View view) {
        // Detaching resets the gesture state and removes the pending press callback.
        touchActive = false;
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        if (pendingPress != null) {
            anchorView.removeCallbacks(pendingPress);
        }
    }

}

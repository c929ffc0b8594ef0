/*
 * Turns touches on a floating bubble view into tap, long-press, drag and drop-to-remove behaviour
 * for the Trigger it is built with. A down records the start point and posts the Trigger's
 * bubbleHideRunnable for the long-press timeout. A move past the touch slop cancels that runnable,
 * starts a drag and shows the remove target; each later move repositions the bubble inside the
 * screen or snaps it onto the target. An up either clicks, suspends the bubble when it is dropped
 * on the target, or saves its position; a cancel puts the bubble back at its last tracked spot.
 */
package unnamed;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;

import galrotix.volumepanel.services.Trigger;

public final class DragTouchListener implements View.OnTouchListener
{
    public final Trigger trigger;
    public final int touchSlop;
    /**
     * Bubble window position at the down; each drag offset is added to these.
     */
    public int startLeft;
    public int startTop;
    public float downRawX;
    public float downRawY;
    /**
     * Last bounded drag position, used on cancel; the snap onto the remove target does not update
     * it.
     */
    public int lastX;
    public int lastY;
    /**
     * Set once movement leaves the touch slop, and reset after every up and cancel.
     */
    public boolean dragging;
    
    public DragTouchListener(final Trigger trigger) {
        this.trigger = trigger;
        // Slop in pixels scaled for the display, used as a per-axis dead zone before a drag
        // starts.
        this.touchSlop = ViewConfiguration.get(trigger).getScaledTouchSlop();
    }
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        final Trigger trigger = this.trigger;
        TriggerTask bubbleHideRunnable = trigger.bubbleHideRunnable;
        final WindowManager.LayoutParams bubbleLayoutParams = trigger.bubbleLayoutParams;
        // Without the bubble's window params there is nothing to move, so the event is left
        // unconsumed.
        if (bubbleLayoutParams == null) {
            return false;
        }
            // Action codes follow MotionEvent: 0 down, 2 move, 1 up, 3 cancel.
            switch (event.getActionMasked()) {
                case 0: {
                    trigger.removeScrollView();
                    // Clearing pendingRestore lets this gesture's moves and up take effect; if it
                    // becomes set again during the gesture, they are ignored.
                    trigger.pendingRestore = false;
                    // If the finger neither lifts nor drags before the long-press timeout,
                    // bubbleHideRunnable runs.
                    view.postDelayed(bubbleHideRunnable, ViewConfiguration.getLongPressTimeout());
                    this.downRawX = event.getRawX();
                    this.downRawY = event.getRawY();
                    this.startLeft = (this.lastX = trigger.bubbleLayoutParams.x);
                    this.startTop = (this.lastY = trigger.bubbleLayoutParams.y);
                    this.dragging = false;
                    return true;
                }
                case 2:
                    if (trigger.pendingRestore) {
                        return true;
                    }
                    final float dx = event.getRawX() - this.downRawX;
                    final float dy = event.getRawY() - this.downRawY;
                    startDrag: {
                        if (!this.dragging) {
                            // A drag begins only when either axis moves more than touchSlop; with
                            // a slop of 24, dx 10 and dy 30 starts one, but dx 20 and dy 20 does
                            // not.
                            if (Math.abs(dx) <= this.touchSlop) {
                                if (Math.abs(dy) <= this.touchSlop) {
                                    break startDrag;
                                }
                            }
                            this.dragging = true;
                            // Leaving the slop makes this a drag rather than a long press, so the
                            // pending runnable is dropped.
                            view.removeCallbacks(bubbleHideRunnable);
                            final WindowManager windowManager = trigger.windowManager;
                            // dragging stays true even without a window manager; only the remove
                            // target is skipped.
                            if (windowManager == null) {
                                break startDrag;
                            }
                            final View removeTargetView = trigger.removeTargetView;
                            if (removeTargetView != null) {
                                if (trigger.removeTargetLayoutParams != null) {
                                    // getParent() is null only while the target is detached, so it
                                    // is added once per drag, after being reset to its resting
                                    // 0.82 alpha and normal scale.
                                    if (removeTargetView.getParent() == null) {
                                        // A failed addView is logged and the drag carries on
                                        // without a target.
                                        try {
                                            trigger.removeTargetView.setAlpha(0.82f);
                                            trigger.removeTargetView.setScaleX(1.0f);
                                            trigger.removeTargetView.setScaleY(1.0f);
                                            windowManager.addView(trigger.removeTargetView, trigger.removeTargetLayoutParams);
                                        }
                                        catch (RuntimeException e) {
                                            Log.w("VPTrigger", "Unable to show floating bubble remove target", (Throwable)e);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (!this.dragging) {
                        return true;
                    }
                    // The new position is the start plus the finger offset, held between 0 and
                    // screen size minus bubble size: start 900, dx +300, width 1080 and bubble 160
                    // give 1200, limited to 920.
                    final int clamp = Trigger.clamp(Math.round(dx) + this.startLeft, 0, Math.max(0, this.trigger.screenWidth - this.trigger.bubbleSize));
                    final int clamp2 = Trigger.clamp(Math.round(dy) + this.startTop, 0, Math.max(0, this.trigger.screenHeight - this.trigger.bubbleSize));
                    this.lastX = clamp;
                    this.lastY = clamp2;
                    final float rawX = event.getRawX();
                    final float rawY = event.getRawY();
                    boolean overTarget;
                    // The over-target test is a circle around the target centre, which sits
                    // mid-screen horizontally and removeTargetBottomMargin plus half its size
                    // above the bottom; the radius is 36 dp plus half the target size.
                    if (trigger.removeTargetView != null && trigger.removeTargetView.getParent() != null) {
                        final float offsetX = rawX - trigger.screenWidth / 2.0f;
                        final float targetBottom = trigger.screenHeight - trigger.removeTargetBottomMargin;
                        final float removeTargetSize = trigger.removeTargetSize;
                        final float offsetY = rawY - (targetBottom - removeTargetSize / 2.0f);
                        final int margin = trigger.dpToPx(36);
                        overTarget = (offsetX * offsetX + offsetY * offsetY <= (margin + removeTargetSize / 2.0f) * (margin + removeTargetSize / 2.0f));
                    }
                    else {
                        // Resetting removeTargetShown when the target is absent keeps the change
                        // check below from animating a null or detached view.
                        overTarget = false;
                        trigger.removeTargetShown = false;
                    }
                    // Animation and vibration fire only on entering or leaving the target, not on
                    // every move.
                    if (trigger.removeTargetShown != overTarget) {
                        trigger.removeTargetShown = overTarget;
                        final ViewPropertyAnimator animate = trigger.removeTargetView.animate();
                        float targetAlpha;
                        if (overTarget) {
                            targetAlpha = 1.0f;
                        }
                        else {
                            targetAlpha = 0.82f;
                        }
                        animate.alpha(targetAlpha).scaleX(overTarget ? 1.16f : 1.0f).scaleY(overTarget ? 1.16f : 1.0f).setDuration(100L).start();
                        if (overTarget) {
                            trigger.vibrateFeedback();
                        }
                    }
                    if (overTarget) {
                        // Snap the bubble onto the centre of the remove target.
                        trigger.moveBubble((trigger.screenWidth - trigger.bubbleSize) / 2, Math.round(trigger.screenHeight - trigger.removeTargetBottomMargin - trigger.removeTargetSize / 2.0f - trigger.bubbleSize / 2.0f));
                        return true;
                    }
                    trigger.moveBubble(clamp, clamp2);
                    return true;
                case 1:
                    // Any up cancels the pending long-press runnable before the outcome is
                    // decided.
                    view.removeCallbacks(bubbleHideRunnable);
                    if (trigger.pendingRestore) {
                        return true;
                    }
                    // A gesture that never left the slop counts as a tap.
                    if (!this.dragging) {
                        view.performClick();
                        break;
                    }
                    // Dropping while over the target suspends the bubble instead of saving its
                    // spot.
                    if (trigger.removeTargetShown) {
                        trigger.suspendBubble();
                        break;
                    }
                    trigger.removeRemoveTarget();
                    if (trigger.bubbleLayoutParams != null) {
                        // Positions are stored per orientation under keys such as bubbleXLand or
                        // bubbleYPortrait, as a 0 to 10000 fraction of the free range: x 270 with
                        // width 1080 and bubble 160 gives 270/920*10000, about 2935. Math.max(1,
                        // ...) keeps the divisor non-zero when the bubble fills the screen.
                        final boolean landscape = trigger.getResources().getConfiguration().orientation == 2;
                        final String s = landscape ? "Land" : "Portrait";
                        final int maxX = Math.max(1, trigger.screenWidth - trigger.bubbleSize);
                        final int maxY = Math.max(1, trigger.screenHeight - trigger.bubbleSize);
                        trigger.prefs.edit().putInt("bubbleX".concat(s), Trigger.clamp(Math.round((float) trigger.bubbleLayoutParams.x / maxX * 10000.0f), 0, 10000)).putInt("bubbleY".concat(s), Trigger.clamp(Math.round((float) trigger.bubbleLayoutParams.y / maxY * 10000.0f), 0, 10000)).apply();
                    }
                    break;
                case 3:
                    view.removeCallbacks(bubbleHideRunnable);
                    if (this.dragging) {
                        // Cancel returns the bubble to the last bounded drag position, not to the
                        // snapped target position.
                        trigger.moveBubble(this.lastX, this.lastY);
                    }
                    trigger.removeRemoveTarget();
                    break;
                default:
                    return true;
            }
            // Reached only after an up or a cancel, so the next gesture starts undragged.
            this.dragging = false;
            return true;
    }
}

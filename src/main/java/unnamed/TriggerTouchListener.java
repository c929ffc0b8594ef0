/*
 * Drags a floating bubble overlay owned by a Trigger and turns touches on it into clicks, moves,
 * removal or a saved position. ACTION_DOWN records the finger origin and the bubble's clamped
 * start offset, and schedules the trigger's release runnable after the long-press timeout. A move
 * past the touch slop cancels that runnable, starts dragging, shows the remove target and moves
 * the bubble, snapping it onto the remove target while hovering. ACTION_UP clicks when no drag
 * happened, pauses the bubble when it is dropped on the remove target, or otherwise stores its
 * position per orientation. The fields carry drag state between events, so a gesture must start
 * with ACTION_DOWN.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import galrotix.volumepanel.services.Trigger;

public final class TriggerTouchListener implements View.OnTouchListener {

    public final Trigger trigger;

    /**
     * Movement of up to this many pixels on both axes still counts as a tap.
     */
    public final int touchSlop;

    /**
     * Filled at ACTION_DOWN and read again during moves to place the bubble over the remove
     * target.
     */
    public final Rect windowRect;

    public float downRawX;
    public float downRawY;
    public int startX;
    public int startY;
    public int maxX;
    public int maxY;
    /**
     * Last dragged position, which ACTION_CANCEL uses to put the bubble back.
     */
    public int lastX;
    public int lastY;
    /**
     * With right gravity, x is measured from the right edge, so horizontal finger movement is
     * mirrored.
     */
    public boolean isRightGravity;
    public boolean isDragging;

    public final int[] screenLocation;

    public TriggerTouchListener(final Trigger trigger) {
        this.trigger = trigger;

        this.touchSlop = ViewConfiguration.get(trigger).getScaledTouchSlop();
        this.windowRect = new Rect();
        this.screenLocation = new int[2];
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Read below as the remove target's top-left screen corner when snapping.
        final int[] locationBuffer = this.trigger.locationBuffer;
        Runnable runnable;
        runnable = this.trigger.releaseRunnable;

        // Touches on any other view, or before the bubble has layout params, are not consumed.
        if (view != this.trigger.bubble ||
                this.trigger.bubbleParams == null)
            return false;

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                this.trigger.removeOverlayScroll();
                // Reset for each gesture; while it is set, moves are ignored and release skips its
                // click or save.
                this.trigger.touchConsumed = false;
                view.postDelayed(runnable, ViewConfiguration.getLongPressTimeout());
                this.downRawX = motionEvent.getRawX();
                this.downRawY = motionEvent.getRawY();
                this.startX = this.trigger.bubbleParams.x;
                this.startY = this.trigger.bubbleParams.y;
                // Fallback bounds from the trigger's screen size, replaced below when both the
                // display frame and the view size are known.
                this.maxX = Math.max(0, this.trigger.screenWidth - this.trigger.bubbleSize);
                this.maxY = Math.max(0, this.trigger.screenHeight - this.trigger.bubbleSize);
                this.isRightGravity = (Gravity.getAbsoluteGravity(this.trigger.bubbleParams.gravity, view.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;

                // Prefer the view's on-screen position relative to the visible display frame
                // as the drag origin when it is available.
                final Rect visible = this.windowRect;
                view.getWindowVisibleDisplayFrame(visible);
                if (!visible.isEmpty() && view.getWidth() > 0 && view.getHeight() > 0) {
                    final int[] location = this.screenLocation;
                    view.getLocationOnScreen(location);

                    this.maxX = Math.max(0, visible.width() - view.getWidth());
                    this.maxY = Math.max(0, visible.height() - view.getHeight());
                    // For example, with the visible frame's right edge at 1080 and a 120 px view
                    // at screen x 900, a right-gravity bubble starts 1080 - 900 - 120 = 60 px from
                    // the right edge.
                    this.startX = this.isRightGravity
                            ? visible.right - location[0] - view.getWidth()
                            : location[0] - visible.left;
                    this.startY = location[1] - visible.top;
                }
                // Clamped so that a bubble lying partly off screen starts inside 0..max.
                this.startX = Trigger.clamp(this.startX, 0, this.maxX);
                this.startY = Trigger.clamp(this.startY, 0, this.maxY);
                this.lastX = this.startX;
                this.lastY = this.startY;
                this.isDragging = false;

                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                if (this.trigger.touchConsumed) {
                    return true;
                }

                final float dx = motionEvent.getRawX() - this.downRawX;
                final float dy = motionEvent.getRawY() - this.downRawY;

                // Only movement strictly beyond the slop on either axis starts a drag, and it
                // starts once per gesture.
                if (!this.isDragging &&
                        (Math.abs(dx) > this.touchSlop || Math.abs(dy) > this.touchSlop)) {
                    this.isDragging = true;
                    view.removeCallbacks(runnable);

                    // A detached remove target is recreated before it is shown, unless it is the
                    // current hover target.
                    if (this.trigger.removeTarget != null &&
                            this.trigger.removeTarget.getParent() == null &&
                            this.trigger.hoverTarget != this.trigger.removeTarget)
                        this.trigger.createRemoveTarget(this.trigger.removeTarget.getContext());

                    this.trigger.showRemoveTarget();
                }

                if (this.isDragging) {
                    // For example, with right gravity, startX 60 and the finger 30 px to the
                    // right, the result is 60 - 30 = 30, closer to the right edge; it stays within
                    // 0..maxX.
                    final int nextX = Trigger.clamp(this.startX + Math.round(this.isRightGravity ? -dx : dx), 0, this.maxX);
                    final int nextY = Trigger.clamp(this.startY + Math.round(dy), 0, this.maxY);
                    this.lastX = nextX;
                    this.lastY = nextY;

                    // lastX and lastY keep the finger position even while the bubble is snapped,
                    // so a cancel returns the bubble there rather than onto the remove target.
                    final boolean hoveringTrash = this.trigger.updateHoverState(motionEvent.getRawX(), motionEvent.getRawY());

                    if (hoveringTrash) {
                        // Centre of the remove target. Subtracting half the bubble size and the
                        // frame origin puts the bubble's centre on it, measured from the frame's
                        // right edge for right gravity.
                        final float absX = locationBuffer[0] + this.trigger.removeTarget.getWidth() / 2.0f;
                        final float absY = locationBuffer[1] + this.trigger.removeTarget.getHeight() / 2.0f;

                        final float bubbleCenterX = this.isRightGravity
                                ? this.windowRect.right - absX - (this.trigger.bubbleSize / 2f)
                                : absX - (this.trigger.bubbleSize / 2f) - this.windowRect.left;

                        final float bubbleCenterY = absY - (this.trigger.bubbleSize / 2f) - this.windowRect.top;

                        this.trigger.moveBubble(
                                Math.round(bubbleCenterX),
                                Math.round(bubbleCenterY),
                                this.maxX,
                                this.maxY
                        );
                        return true;
                    }

                    this.trigger.moveBubble(nextX, nextY, this.maxX, this.maxY);
                    return true;
                }

                return true;
            }

            case MotionEvent.ACTION_UP: {
                // Once the finger lifts, the long press can no longer fire.
                view.removeCallbacks(runnable);

                if (this.trigger.touchConsumed)
                    return true;

                if (!this.isDragging) {
                    view.performClick();
                } else {
                    if (this.trigger.overRemoveTarget) {
                        // Dropped on the remove target: the bubble is paused and no position is
                        // saved.
                        this.trigger.pauseBubble();
                    } else {
                        this.trigger.hideRemoveTarget();

                        if (this.trigger.bubbleParams != null) {
                            // Landscape and portrait keep separate keys, bubbleXLand or
                            // bubbleXPortrait and the matching Y pair.
                            final String orientationSuffix =
                                    this.trigger.getResources().getConfiguration().orientation ==
                                            Configuration.ORIENTATION_LANDSCAPE
                                            ? "Land"
                                            : "Portrait";

                            // The position is stored as a share of the free space scaled to
                            // 0..10000. For example, width 1080 and bubble 120 leave 960, so x 480
                            // is stored as 5000. Math.max(1, …) keeps the divisor above zero when
                            // the bubble fills the screen.
                            final int maxFree = Math.max(1, this.trigger.screenWidth - this.trigger.bubbleSize);
                            final int maxYFree = Math.max(1, this.trigger.screenHeight - this.trigger.bubbleSize);

                            this.trigger.prefs.edit()
                                    .putInt(
                                            "bubbleX" + orientationSuffix,
                                            Trigger.clamp(Math.round((this.trigger.bubbleParams.x / (float) maxFree) * 1_0000f), 0, 1_0000)
                                    )
                                    .putInt(
                                            "bubbleY" + orientationSuffix,
                                            Trigger.clamp(Math.round((this.trigger.bubbleParams.y / (float) maxYFree) * 1_0000f), 0, 1_0000)
                                    )
                                    .apply();
                        }
                    }
                }

                this.isDragging = false;
                return true;
            }

            case MotionEvent.ACTION_CANCEL: {
                view.removeCallbacks(runnable);
                if (this.isDragging) {
                    // A cancelled drag puts the bubble back at its last dragged position and hides
                    // the remove target.
                    this.trigger.moveBubble(this.lastX, this.lastY, this.maxX, this.maxY);
                }
                this.trigger.hideRemoveTarget();
                this.isDragging = false;
                return true;
            }

            default:
                break;
        }

        // Other actions, such as extra pointers, are consumed without effect.
        return true;
    }

}

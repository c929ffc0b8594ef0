/*
 * Draws fast-scroll bars over a RecyclerView as an item decoration, hit-tests their thumbs and
 * times their showing and hiding. The constructor sizes the drawables, wires the show/hide
 * animator and registers the instance as decoration, touch listener and scroll listener. drawOver
 * paints each visible bar once a show animation has started, with the thumb centred on its stored
 * offset. setScrollState moves between hidden, visible and dragging, and reposts the shared
 * hideRunnable so only one delayed hide is pending.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class FastScrollerDecoration extends BaseItemDecoration {
    public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    public static final int[] EMPTY_STATE_SET = new int[0];
    public RecyclerView recyclerView;
    public final StateListDrawable verticalThumbDrawable;
    public final Drawable verticalTrackDrawable;
    public final StateListDrawable horizontalThumbDrawable;
    public final Drawable horizontalTrackDrawable;
    public final int verticalThumbWidth;
    public final int verticalTrackWidth;
    public final int horizontalThumbHeight;
    public final int horizontalTrackHeight;
    public int viewportWidth = 0;
    public int viewportHeight = 0;
    public boolean verticalVisible = false;
    public boolean horizontalVisible = false;
    public float scrollFraction;
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_VISIBLE = 1;
    private static final int STATE_DRAGGING = 2;
    public byte scrollState = 0;
    public int verticalThumbHeight;
    /**
     * Offsets are the thumb's centre along its axis; drawOver and the hit tests subtract half the
     * thumb length to find its leading edge.
     */
    public int verticalThumbOffset;
    public int horizontalThumbWidth;
    public int horizontalThumbOffset;
    public final int[] verticalRange = new int[2];
    public final int[] horizontalRange = new int[2];
    public final int horizontalMargin;
    public final int verticalMargin;
    public final ValueAnimator showHideAnimator;
    public float fadeProgress;
    /**
     * Zero means no show animation has run, and drawOver then paints nothing; animateShow sets it
     * to fade-in.
     */
    public byte animationState;
    private static final byte ANIMATION_STATE_FADE_IN = 1;
    private static final byte ANIMATION_STATE_FADE_OUT = 3;
    private static final int SHOW_DURATION_MS = 500;
    private static final int HIDE_DELAY_AFTER_DRAGGING_MS = 1200;
    private static final int HIDE_DELAY_AFTER_VISIBLE_MS = 1500;
    public final DispatchRunnable hideRunnable;
    public byte previousScrollState = 0;

    public FastScrollerDecoration(RecyclerView recyclerView, StateListDrawable verticalThumbDrawable,
                           Drawable verticalTrackDrawable, StateListDrawable horizontalThumbDrawable,
                           Drawable horizontalTrackDrawable, int defaultWidth, int scrollbarMinimumRange,
                           int margin) {
        this.showHideAnimator = ValueAnimator.ofFloat(0f, 1f);
        this.animationState = 0;
        // Posted on the RecyclerView with the delays chosen in setScrollState, and removed before
        // each repost or when a drag starts.
        this.hideRunnable = new DispatchRunnable(this, (byte) 9);
        final ScrollbarScrollListener scrollListener = new ScrollbarScrollListener(this);

        this.verticalThumbDrawable = verticalThumbDrawable;
        this.verticalTrackDrawable = verticalTrackDrawable;
        this.horizontalThumbDrawable = horizontalThumbDrawable;
        this.horizontalTrackDrawable = horizontalTrackDrawable;
        // A drawable with no intrinsic size reports -1, so the max falls back to defaultWidth;
        // e.g. defaultWidth 8 and intrinsic width 12 give 12.
        this.verticalThumbWidth = Math.max(defaultWidth, verticalThumbDrawable.getIntrinsicWidth());
        this.verticalTrackWidth = Math.max(defaultWidth, verticalTrackDrawable.getIntrinsicWidth());
        this.horizontalThumbHeight = Math.max(defaultWidth, horizontalThumbDrawable.getIntrinsicWidth());
        this.horizontalTrackHeight = Math.max(defaultWidth, horizontalTrackDrawable.getIntrinsicWidth());
        this.horizontalMargin = scrollbarMinimumRange;
        this.verticalMargin = margin;
        verticalThumbDrawable.setAlpha(255);
        verticalTrackDrawable.setAlpha(255);

        showHideAnimator.addListener(new FadeAnimatorListener(this));
        showHideAnimator.addUpdateListener(new DispatchUpdateListener(this, (byte) 2));

        if (this.recyclerView == recyclerView) {
            return;
        }
        // Detaches from the RecyclerView held before: removes the decoration, its touch and scroll
        // listeners and any pending hide before switching.
        if (this.recyclerView != null) {
            ArrayList list = this.recyclerView.mItemDecorations;
            RecyclerLayout layoutManager = this.recyclerView.mLayout;
            if (layoutManager != null) {
                layoutManager.assertNotInLayoutOrScroll("Cannot remove item decoration during a scroll  or layout");
            }
            list.remove(this);
            if (list.isEmpty()) {
                this.recyclerView.setWillNotDraw(this.recyclerView.getOverScrollMode() == View.OVER_SCROLL_NEVER);
            }
            this.recyclerView.markItemDecorInsetsDirty();
            this.recyclerView.requestLayout();
            this.recyclerView.mOnItemTouchListeners.remove(this);
            if (this.recyclerView.mInterceptingOnItemTouchListener == this) {
                this.recyclerView.mInterceptingOnItemTouchListener = null;
            }
            if (this.recyclerView.mScrollListeners != null) {
                this.recyclerView.mScrollListeners.remove(scrollListener);
            }
            this.recyclerView.removeCallbacks(hideRunnable);
        }
        this.recyclerView = recyclerView;
        recyclerView.addItemDecoration(this);
        this.recyclerView.mOnItemTouchListeners.add(this);
        // The scroll listener list is created lazily, so it can still be null here.
        ArrayList list = this.recyclerView.mScrollListeners;
        if (list == null) {
            list = new ArrayList<>();
            this.recyclerView.mScrollListeners = list;
        }
        list.add(scrollListener);
    }

    // Turns a drag between two positions into a scroll distance, or 0 when the result leaves the range.
    public static int scrollOffset(float deltaPosition, float dragPosition, int[] scrollRange,
                                    int viewportSize, int scrollbarLength, int thumbLength) {
        // A zero-length range would divide by zero, hence the early 0.
        final int scrollableRange = scrollRange[1] - scrollRange[0];
        if (scrollableRange == 0) {
            return 0;
        }
        int maxThumbTravel = viewportSize - thumbLength;
        // The drag is scaled from scroll-range units to thumb travel; e.g. range {0, 1000},
        // viewport 500 and thumb 100 give travel 400, and a drag from 100 to 150 gives (50 / 1000)
        // * 400 = 20.
        int thumbOffset =
                (int) (((dragPosition - deltaPosition) / (float) (scrollableRange)) * (float) maxThumbTravel);
        int newScrollLength = scrollbarLength + thumbOffset;
        // Continuing the example, scrollbarLength 50 becomes 70, inside [0, 400), so 20 is
        // returned; 400 or more, or below 0, yields 0.
        if (newScrollLength >= maxThumbTravel || newScrollLength < 0) {
            return 0;
        } else {
            return thumbOffset;
        }
    }

    @Override
    public final void drawOver(Canvas canvas, RecyclerView parent) {
        // viewportWidth remembers the last calculated width, if it's different, a state change has
        // occurred.
        if (viewportWidth != recyclerView.getWidth()
                || viewportHeight != recyclerView.getHeight()) {
            viewportWidth = recyclerView.getWidth();
            viewportHeight = recyclerView.getHeight();
            // Update appearance is in response to states changing.
            setScrollState(STATE_HIDDEN);
            // This frame is skipped; the invalidate from setScrollState(STATE_HIDDEN) brings
            // another draw with the new size.
            return;
        }

        if (animationState != 0) {
            if (verticalVisible) {
                int verticalX = viewportWidth - verticalThumbWidth;
                // E.g. offset 300 and height 100 put the thumb's top at 250.
                int thumbOffsetTop = verticalThumbOffset - (verticalThumbHeight / 2);
                this.verticalThumbDrawable.setBounds(0, 0, verticalThumbWidth, verticalThumbHeight);
                this.verticalTrackDrawable.setBounds(0, 0, verticalTrackWidth, viewportHeight);
                WeakHashMap views = ViewTagStore.views;
                // In RTL the track stays at the left edge and the thumb is mirrored: translating
                // by the thumb width, then scaling x by -1, maps bounds 0..width onto width..0.
                if (recyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    verticalTrackDrawable.draw(canvas);
                    canvas.translate(verticalThumbWidth, thumbOffsetTop);
                    canvas.scale(-1, 1);
                    verticalThumbDrawable.draw(canvas);
                    // Each transform is undone in reverse order so the canvas matrix is back to
                    // its start for the horizontal bar.
                    canvas.scale(-1, 1);
                    canvas.translate(-verticalThumbWidth, -thumbOffsetTop);
                } else {
                    canvas.translate(verticalX, 0);
                    verticalTrackDrawable.draw(canvas);
                    canvas.translate(0, thumbOffsetTop);
                    verticalThumbDrawable.draw(canvas);
                    canvas.translate(-verticalX, -thumbOffsetTop);
                }
            }

            if (horizontalVisible) {
                int horizontalY = viewportHeight - horizontalThumbHeight;
                int thumbOffsetLeft = horizontalThumbOffset - (horizontalThumbWidth / 2);
                int horizontalAdjustedLength = viewportWidth;

                this.horizontalThumbDrawable.setBounds(0, 0, horizontalThumbWidth, horizontalThumbHeight);
                this.horizontalTrackDrawable.setBounds(0, 0, horizontalAdjustedLength, horizontalTrackHeight);

                canvas.translate(0, horizontalY);
                horizontalTrackDrawable.draw(canvas);
                canvas.translate(thumbOffsetLeft, 0);
                horizontalThumbDrawable.draw(canvas);
                canvas.translate(-thumbOffsetLeft, -horizontalY);
            }
        }
    }

    public final boolean isPointOnHorizontalThumb(float x, float y) {
        // Only the bottom strip counts, and x must lie within half the thumb width of its centre,
        // inclusive; e.g. offset 200 and width 60 accept 170 to 230.
        if (y >= viewportHeight - horizontalThumbHeight) {
            int center = horizontalThumbOffset;
            int margin = horizontalThumbWidth / 2;
            if (x >= center - margin && x <= center + margin) {
                return true;
            }
        }
        return false;
    }

    public final boolean isPointOnVerticalThumb(float x, float y) {
        WeakHashMap views = ViewTagStore.views;
        // The thumb column is the left edge in RTL and the right edge otherwise, matching where
        // drawOver paints it.
        if (recyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            if (x > verticalThumbWidth) {
                return false;
            }
        } else {
            if (x < viewportWidth - verticalThumbWidth) {
                return false;
            }
        }

        int center = verticalThumbOffset;
        int margin = verticalThumbHeight / 2;
        return y >= center - margin && y <= center + margin;
    }

    public final void setScrollState(int state) {
        // Entering a drag shows the pressed drawable state and cancels any pending hide, so the
        // bar stays up while held.
        if (state == STATE_DRAGGING && previousScrollState != STATE_DRAGGING) {
            verticalThumbDrawable.setState(PRESSED_STATE_SET);
            recyclerView.removeCallbacks(hideRunnable);
        }
        // Hidden only requests a redraw; every other state calls animateShow, which ignores the
        // call while a fade-in runs.
        if (state == STATE_HIDDEN) {
            recyclerView.invalidate();
        } else {
            animateShow();
        }

        // Leaving a drag clears the pressed state and schedules a hide after 1200 ms; a plain
        // visible state reschedules it at 1500 ms.
        if (previousScrollState == STATE_DRAGGING && state != STATE_DRAGGING) {
            verticalThumbDrawable.setState(EMPTY_STATE_SET);
            recyclerView.removeCallbacks(hideRunnable);
            recyclerView.postDelayed(hideRunnable, HIDE_DELAY_AFTER_DRAGGING_MS);
        } else if (state == STATE_VISIBLE) {
            recyclerView.removeCallbacks(this.hideRunnable);
            recyclerView.postDelayed(this.hideRunnable, HIDE_DELAY_AFTER_VISIBLE_MS);
        }
        // Stored last so the checks above compare against the state before this call.
        previousScrollState = (byte) state;
    }

    public final void animateShow() {
        // Only the idle (0) and fading-out states start a fade-in; any other state returns.
        if (animationState != ANIMATION_STATE_FADE_OUT) {
            switch (animationState) {
                case 0:
                    break;
                default:
                    return;
            }
        } else {
            // A running fade-out is cancelled and the fade-in starts from the current animated
            // value, so e.g. 0.4 rises to 1 over the full 500 ms instead of jumping.
            showHideAnimator.cancel();
        }
        animationState = ANIMATION_STATE_FADE_IN;
        showHideAnimator.setFloatValues((Float) showHideAnimator.getAnimatedValue(), 1f);
        showHideAnimator.setDuration(SHOW_DURATION_MS);
        showHideAnimator.setStartDelay(0);
        showHideAnimator.start();
    }
}

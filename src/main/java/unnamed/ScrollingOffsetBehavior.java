/*
 * Measures and positions a scrolling child beneath an AppBarLayout, obtained through
 * ScrollingViewBehavior.v, inside a CoordinatorLayout. onMeasureChild sizes a match- or
 * wrap-height child to the available height plus the bar's total scroll range. layoutChild places
 * the child under the bar's bottom edge and records lastOffset. It then lifts the child by
 * getOverlapOffset, a share of maxOverlap that follows the bar's scroll offset. With no bar,
 * measuring returns false and layout goes to the parent's q method with lastOffset reset to 0.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.search.SearchBar$ScrollingViewBehavior;

import java.util.WeakHashMap;

public abstract class ScrollingOffsetBehavior extends OffsetBehavior {
    public final Rect childRect;
    public int lastOffset;
    public int maxOverlap;
    public final Rect outRect;

    public ScrollingOffsetBehavior() {
        this.childRect = new Rect();
        this.outRect = new Rect();
        this.lastOffset = 0;
    }

    public ScrollingOffsetBehavior(int _unused) {
        super(0);
        this.childRect = new Rect();
        this.outRect = new Rect();
        this.lastOffset = 0;
    }

    @Override
    public final boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec) {
        int height = child.getLayoutParams().height;
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Fixed heights skip this block and return
        // false, so the parent measures the child itself.
        if (height == -1 || height == -2) {
            AppBarLayout dependency = AppBarLayout.ScrollingViewBehavior.v(parent.k(child));
            if (dependency != null) {
                int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                // A zero size falls back to the parent's current height. Otherwise, if the bar
                // fits system windows, the top and bottom insets are added back.
                if (availableHeight > 0) {
                    WeakHashMap tags = ViewTagStore.tags;
                    if (dependency.getFitsSystemWindows()) {
                        WindowInsetsCompat2 insets = parent.getLastWindowInsets();
                        if (insets != null) {
                            availableHeight += insets.getTop() + insets.getBottom();
                        }
                    }
                } else {
                    availableHeight = parent.getHeight();
                }
                // Example: a scroll range of 100 and an available height of 800 give 900. A
                // regular behavior subtracts a bar measured at 150, leaving 750. The SearchBar
                // variant keeps 900 and instead translates the child up by 150.
                int childLpHeight = dependency.getTotalScrollRange() + availableHeight;
                int measuredHeight = dependency.getMeasuredHeight();
                if (this instanceof SearchBar$ScrollingViewBehavior) {
                    child.setTranslationY(-measuredHeight);
                } else {
                    child.setTranslationY(0.0F);
                    childLpHeight -= measuredHeight;
                }
                // 1073741824 is MeasureSpec.EXACTLY, used for match-parent, and Integer.MIN_VALUE
                // is AT_MOST, used for wrap-content.
                parent.r(child, parentWidthMeasureSpec, widthUsed, View.MeasureSpec.makeMeasureSpec(childLpHeight, height == -1 ? 1073741824 : Integer.MIN_VALUE));
                return true;
            }
        }
        return false;
    }

    @Override
    public final void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        View dependency = AppBarLayout.ScrollingViewBehavior.v(parent.k(child));
        if (dependency != null) {
            CoordinatorLayoutParams lp = (CoordinatorLayoutParams) child.getLayoutParams();
            int left = parent.getPaddingLeft() + lp.leftMargin;
            int top = dependency.getBottom() + lp.topMargin;
            int right = parent.getWidth() - parent.getPaddingRight() - lp.rightMargin;
            // Example: a parent 1000 high with a bar bottom at 200 and no padding or margins gives
            // a rect from 200 to 1200.
            int bottom = parent.getHeight() + dependency.getBottom() - parent.getPaddingBottom() - lp.bottomMargin;
            Rect rect = this.childRect;
            rect.set(left, top, right, bottom);
            WindowInsetsCompat2 parentInsets = parent.getLastWindowInsets();
            if (parentInsets != null) {
                WeakHashMap tags = ViewTagStore.tags;
                // Side insets shrink the rect only when the parent fits system windows but the
                // child does not.
                if (parent.getFitsSystemWindows() && !child.getFitsSystemWindows()) {
                    rect.left += parentInsets.getLeft();
                    rect.right -= parentInsets.getRight();
                }
            }
            int gravity = lp.gravity;
            // 8388659 is Gravity.TOP | Gravity.START, used when the child declares no gravity.
            if (gravity == 0) {
                gravity = 8388659;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            Rect out = this.outRect;
            Gravity.apply(gravity, childWidth, childHeight, rect, out, layoutDirection);
            int offset = getOverlapOffset(dependency);
            child.layout(out.left, out.top - offset, out.right, out.bottom - offset);
            // lastOffset is measured from the gravity-placed top, before the overlap shift is
            // subtracted.
            this.lastOffset = out.top - dependency.getBottom();
            return;
        }
        parent.q(child, layoutDirection);
        this.lastOffset = 0;
    }

    /**
     * Returns 0 when maxOverlap is 0 or the dependency is not an AppBarLayout. Otherwise it maps
     * the bar's behavior offset into the range 0 to maxOverlap.
     */
    public final int getOverlapOffset(View dependency) {
        int i = 0;
        if (this.maxOverlap != 0) {
            float overlapRatio = 0.0F;
            if (dependency instanceof AppBarLayout) {
                AppBarLayout abl = (AppBarLayout) dependency;
                int totalScrollRange = abl.getTotalScrollRange();
                int downNestedPreScrollRange = abl.getDownNestedPreScrollRange();
                Behavior behaviour = ((CoordinatorLayoutParams) abl.getLayoutParams()).behavior;
                int abOffset = (behaviour instanceof AppBarLayout.BaseBehavior) ? ((AppBarLayout.BaseBehavior) behaviour).u() : 0;
                // The ratio is computed only when there is no down pre-scroll range or when
                // totalScrollRange plus the offset still exceeds it; otherwise it stays 0.
                if (downNestedPreScrollRange == 0 || totalScrollRange + abOffset > downNestedPreScrollRange) {
                    int range = totalScrollRange - downNestedPreScrollRange;
                    if (range != 0) {
                        // Example: a range of 200 and an abOffset of -50 give 0.75, so a
                        // maxOverlap of 40 yields 30. The clamp below bounds any other ratio.
                        overlapRatio = (float) abOffset / range + 1.0F;
                    }
                }
            }
            i = PathUtils.clamp((int) (overlapRatio * this.maxOverlap), 0, this.maxOverlap);
        }
        return i;
    }
}

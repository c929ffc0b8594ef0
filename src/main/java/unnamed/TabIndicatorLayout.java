package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.util.WeakHashMap;

/**
 * Row of tab views that also paints tabLayout.u beneath its children; the drawable's left/right
 * come from tab positions and its top/bottom are recomputed on every draw().
 */
public final class TabIndicatorLayout extends LinearLayout {
    public final TabLayout tabLayout;

    public ValueAnimator indicatorAnimator;

    public static final int INDICATOR_NONE = 0;

    public TabIndicatorLayout(TabLayout tabLayout, Context context) {
        super(context);
        this.tabLayout = tabLayout;
        // ViewGroups skip drawing by default, and without this draw() below would never paint the
        // indicator.
        setWillNotDraw(false);
    }

    public final void moveIndicatorTo(int position) {
        TabLayout tabLayout2 = tabLayout;
        // Snaps only when c0 is 0 or the bounds carry the -1/-1 marker set by updateIndicator;
        // otherwise the current bounds are left alone.
        if (tabLayout2.c0 == 0
                || (tabLayout2.getTabSelectedIndicator().getBounds().left == -1
                        && tabLayout2.getTabSelectedIndicator().getBounds().right == -1)) {
            View tabView = getChildAt(position);
            SchemaHolder schemaHolder = tabLayout2.N;
            Drawable drawable = tabLayout2.u;
            schemaHolder.getClass();
            RectF tabBounds = SchemaHolder.calculateIndicatorBounds(tabLayout2, tabView);
            // Only the horizontal extent changes here; top and bottom are set in draw().
            drawable.setBounds((int) tabBounds.left, drawable.getBounds().top, (int) tabBounds.right, drawable.getBounds().bottom);
            tabLayout2.g = position;
        }
    }

    public final void setIndicatorHeight(int height) {
        TabLayout tabLayout2 = tabLayout;
        Rect bounds = tabLayout2.u.getBounds();
        tabLayout2.u.setBounds(bounds.left, 0, bounds.right, height);
        requestLayout();
    }

    public final void updateIndicator(View startTitle, View endTitle, float fraction) {
        TabLayout tabLayout2 = tabLayout;
        // A missing or unmeasured start tab sets left and right to -1, which gives zero width so
        // draw() paints nothing and moveIndicatorTo may snap later.
        if (startTitle == null || startTitle.getWidth() <= 0) {
            Drawable drawable = tabLayout2.u;
            drawable.setBounds(-1, drawable.getBounds().top, -1, tabLayout2.u.getBounds().bottom);
        } else {
            Drawable target = tabLayout2.u;
            tabLayout2.N.interpolateIndicator(tabLayout2, startTitle, endTitle, fraction, target);
        }

        WeakHashMap map = ViewTagStore.tags;
        // Redraws on the next animation frame so draw() uses the new bounds.
        postInvalidateOnAnimation();
    }

    public final void animateToTab(int newPosition, boolean animate, int duration) {
        TabLayout tabLayout2 = tabLayout;
        // Already at newPosition: returns without touching any running animation.
        if (tabLayout2.g == newPosition) {
            return;
        }

        View startTitle = getChildAt(tabLayout2.getSelectedTabPosition());
        View targetView = getChildAt(newPosition);
        // No child at newPosition: snaps to the selected tab and leaves g unchanged.
        if (targetView == null) {
            moveIndicatorTo(tabLayout2.getSelectedTabPosition());
            return;
        }
        tabLayout2.g = newPosition;
        IndicatorUpdateListener animatorUpdateListener = new IndicatorUpdateListener(this, startTitle, targetView);
        if (animate) {
            ValueAnimator ani = new ValueAnimator();
            this.indicatorAnimator = ani;
            ani.setInterpolator(tabLayout2.O);
            ani.setDuration(duration);
            ani.setFloatValues(0, 1);
            ani.addUpdateListener(animatorUpdateListener);
            ani.start();
        } else {
            this.indicatorAnimator.removeAllUpdateListeners();
            this.indicatorAnimator.addUpdateListener(animatorUpdateListener);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        TabLayout tabLayout2 = tabLayout;
        int indicatorHeight = tabLayout2.u.getBounds().height();
        if (indicatorHeight < 0) {
            indicatorHeight = tabLayout2.u.getIntrinsicHeight();
        }
        int indicatorTop = 0;
        int indicatorBottom = 0;
        // G sets vertical placement. 0 is the bottom edge, 1 is centred, 2 runs from 0 to the
        // height, 3 fills the view and other values give zero height. Example: view 48, height 4
        // gives 44..48 for 0 and 22..26 for 1.
        int i = tabLayout2.G;
        indicatorBottom = indicatorHeight;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        indicatorBottom = 0;
                    } else {
                        indicatorBottom = getHeight();
                    }
                }
            } else {
                indicatorTop = (getHeight() - indicatorHeight) / 2;
                indicatorBottom = (getHeight() + indicatorHeight) / 2;
            }
        } else {
            indicatorTop = getHeight() - indicatorHeight;
            indicatorBottom = getHeight();
        }

        // Zero-width bounds, including the -1/-1 marker, are not painted.
        if (tabLayout2.u.getBounds().width() > 0) {
            Rect bounds = tabLayout2.u.getBounds();
            tabLayout2.u.setBounds(bounds.left, indicatorTop, bounds.right, indicatorBottom);
            tabLayout2.u.draw(canvas);
        }

        // The indicator is drawn first so the tab children paint over it.
        super.draw(canvas);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Relayout during an animation retargets it to the selected tab instead of snapping. The
        // -1 duration is unused when animate is false.
        if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
            animateToTab(tabLayout.getSelectedTabPosition(), false, -1);
        } else {
            int indicatorPosition = this.tabLayout.g;
            // -1 means no position recorded yet, so the selected tab is adopted and stored.
            if (indicatorPosition == -1) {
                indicatorPosition = tabLayout.getSelectedTabPosition();
                tabLayout.g = indicatorPosition;
            }
            moveIndicatorTo(indicatorPosition);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Widths are balanced only when the parent fixes the width, because only then is the
        // measured width the real space.
        if (View.MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            return;
        }
        TabLayout tabLayout2 = tabLayout;
        // Every tab gets the widest visible tab's width if all fit with 16dp spare on each side.
        // Example: 4 tabs of 80px, 400px wide, 16dp = 32px gives 320 <= 336. Otherwise this
        // switches to scrollable. Count includes hidden tabs.
        if (tabLayout2.E == TabLayout.MODE_FIXED || tabLayout2.H == 2) {

            int count = getChildCount();
            int largestTabWidth = 0;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    largestTabWidth = Math.max(largestTabWidth, child.getMeasuredWidth());
                }
            }

            if (largestTabWidth <= 0) {
                return;
            }

            int largestTabWidthSum = (int) ProfileUtils.dpToPx(getContext(), 16);
            boolean remeasure = false;
            if (largestTabWidth * count <= getMeasuredWidth() - largestTabWidthSum * 2) {
                for (int i = 0; i < count; i++) {
                    final LayoutParams lp = (LinearLayout.LayoutParams) getChildAt(i).getLayoutParams();
                    // Only a real change asks for another measure pass.
                    if (lp.width != largestTabWidth || lp.weight != 0) {
                        lp.width = largestTabWidth;
                        lp.weight = 0;
                        remeasure = true;
                    }
                }
            } else {
                tabLayout2.E = TabLayout.MODE_SCROLLABLE;
                tabLayout2.m(false);
                remeasure = true;
            }

            if (remeasure) {
                // Children's layout params changed after the first pass, so they must be measured
                // again.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}

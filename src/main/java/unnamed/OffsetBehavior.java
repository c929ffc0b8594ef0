/*
 * A CoordinatorLayout behavior that lets a child be shifted vertically after normal layout,
 * through a ViewOffsetHelper created on the first layout pass. Each pass records the child's
 * laid-out position as the base, reapplies the current offsets, then applies any pending offset
 * once.
 */
package unnamed;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class OffsetBehavior extends CoordinatorLayout.Behavior {
    public ViewOffsetHelper offsetHelper;
    public int pendingOffset = 0;

    public OffsetBehavior() {
    }

    public OffsetBehavior(int i) {
    }

    /**
     * Returns 0 until the first layout pass has created the helper.
     */
    public final int getOffset() {
        ViewOffsetHelper viewOffsetHelper = this.offsetHelper;
        if (viewOffsetHelper != null) {
            return viewOffsetHelper.verticalOffset;
        }
        return 0;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, View view, int i) {
        layoutChild(coordinatorLayout, view, i);
        if (this.offsetHelper == null) {
            this.offsetHelper = new ViewOffsetHelper(view);
        }
        ViewOffsetHelper viewOffsetHelper = this.offsetHelper;
        View helperView = viewOffsetHelper.view;
        // The base is recaptured after every layout so offsets stay relative to where the parent
        // just placed the view.
        viewOffsetHelper.initialTop = helperView.getTop();
        viewOffsetHelper.initialLeft = helperView.getLeft();
        this.offsetHelper.applyOffsets();
        int offset = this.pendingOffset;
        if (offset == 0) {
            return true;
        }
        this.offsetHelper.setVerticalOffset(offset);
        // Cleared so the pending value is applied only once.
        this.pendingOffset = 0;
        return true;
    }

    public void layoutChild(CoordinatorLayout coordinatorLayout, View view, int i) {
        coordinatorLayout.onLayoutChild(view, i);
    }
}

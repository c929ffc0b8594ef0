/*
 * Moves a view so its top sits verticalOffset below the recorded initialTop and its left returns
 * to initialLeft. It does this with relative offsets from the view's current position.
 */
package unnamed;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewOffsetHelper {
    public final View view;
    public int verticalOffset;
    public int initialTop;
    public int initialLeft;

    public ViewOffsetHelper(final View view) {
        super();
        this.view = view;
    }

    public final void applyOffsets() {
        // With initialTop 100, current top 120 and verticalOffset 30, n is 10 and the top ends at
        // 130.
        final int n = this.verticalOffset - (this.view.getTop() - this.initialTop);
        final View view = this.view;
        final WeakHashMap tags = ViewTagStore.tags;
        view.offsetTopAndBottom(n);
        final View view2 = this.view;
        view2.offsetLeftAndRight(0 - (view2.getLeft() - this.initialLeft));
    }

    public final boolean setVerticalOffset(final int verticalOffset) {
        // Returns false and leaves the view alone when the offset is unchanged.
        if (this.verticalOffset != verticalOffset) {
            this.verticalOffset = verticalOffset;
            this.applyOffsets();
            return true;
        }
        return false;
    }
}

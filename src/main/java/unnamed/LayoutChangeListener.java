/*
 * Layout-change listener whose mode picks the target type: 0 for a carousel layout manager, 1 for
 * the shortcut sorter, and any other value for the widget shortcut sorter. The target is cast on
 * every callback, so it must match the mode given at construction.
 */
package unnamed;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

import galrotix.volumepanel.activities.SortShortcuts;
import galrotix.volumepanel.activities.SortWidgetShortcuts;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final byte mode;
    public final Object target;

    public LayoutChangeListener(Object target, byte mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right,
                                     int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        byte mode = this.mode;
        Object target = this.target;
        switch (mode) {
            default:
                SortWidgetShortcuts sortWidgetShortcuts = (SortWidgetShortcuts) target;
                int noValue = SortWidgetShortcuts.noValue;
                // Only a width change triggers a rebuild. Example: a resize from 1080 to 720 px
                // wide rebuilds the grid, but a change in height alone does not.
                int gridWidth = right - left;
                int prevWidth = oldRight - oldLeft;
                if (gridWidth != prevWidth) {
                    sortWidgetShortcuts.rebuildGrid();
                }
                break;
            case 1:
                SortShortcuts sortShortcuts = (SortShortcuts) target;
                int def = SortShortcuts.DEFAULT_VALUE;
                // Same width-only rule as the default branch, applied to the shortcut sorter.
                int w1 = right - left, w0 = oldRight - oldLeft;
                if (w1 != w0) {
                    sortShortcuts.rebuildGrid();
                }
                break;
            case 0:
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) target;
                // Any change to an edge posts the follow-up task to the view's queue instead of
                // running it inside the layout callback.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    view.post(new TaskRunnable(carouselLayoutManager, (byte) 3));
                }
        }
    }
}

/*
 * Answers layout measures along one axis of a CustomLayoutManager, so layout code can treat either
 * axis with the same calls. Only orientation 0 takes the horizontal branch; every other byte value
 * takes the vertical one.
 */
package unnamed;

import android.view.View;

public final class ViewOrientationHelper {

    public final CustomLayoutManager layoutManager;

    // 0 is horizontal, anything else vertical
    public final byte orientation;

    public ViewOrientationHelper(CustomLayoutManager layoutManager, byte orientation) {
        this.orientation = orientation;
        this.layoutManager = layoutManager;
    }

    /**
     * Far edge of the space the view takes: right or bottom plus that side's inset and margin,
     * e.g. right 100, inset 4, margin 8 gives 112. The view's params must be InsetLayoutParams.
     */
    public final int getDecoratedEnd(View view) {
        final InsetLayoutParams params = (InsetLayoutParams) view.getLayoutParams();
        switch (orientation) {
            case 0: {
                return view.getRight() + ((InsetLayoutParams) view.getLayoutParams()).insets.right +
                        params.rightMargin;
            }
            default: {
                return view.getBottom() + ((InsetLayoutParams) view.getLayoutParams()).insets.bottom +
                        params.bottomMargin;
            }
        }
    }

    /**
     * Mirror of getDecoratedEnd, subtracting inset and margin from the near edge: left 10, inset
     * 2, margin 3 gives 5.
     */
    public final int getDecoratedStart(View view) {
        final InsetLayoutParams params = (InsetLayoutParams) view.getLayoutParams();
        switch (orientation) {
            case 0: {
                return view.getLeft() - ((InsetLayoutParams) view.getLayoutParams()).insets.left -
                        params.leftMargin;
            }
            default: {
                return view.getTop() - ((InsetLayoutParams) view.getLayoutParams()).insets.top -
                        params.topMargin;
            }
        }
    }

    /**
     * Size on this axis less the layout manager's total padding, i.e. the room left for children.
     */
    public final int getTotalSpaceChange() {
        switch (orientation) {
            case 0: {
                return layoutManager.width - layoutManager.getTotalPaddingWidth();
            }
            default: {
                return layoutManager.height - layoutManager.getTotalPaddingHeight();
            }
        }
    }

    public final int getEndAfterPadding() {
        switch (orientation) {
            case 0: {
                return layoutManager.getRightBound();
            }
            default: {
                return layoutManager.getBottomBound();
            }
        }
    }
}

/*
 * Calls the coordinator layout's p method with 0 before each draw, then returns true so the draw
 * goes ahead.
 */
package unnamed;

import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class CoordinatorPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	public final CoordinatorLayout layout;

	public CoordinatorPreDrawListener(CoordinatorLayout coordinatorLayout) {
		layout = coordinatorLayout;
	}

	@Override
	public final boolean onPreDraw() {
		this.layout.p(0);
		return true;
	}
}

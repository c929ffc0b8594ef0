/*
 * On any layout change, checks the stored view rather than the one passed in, and calls the
 * owner's onLaidOut only while that view is visible.
 */
package unnamed;

import android.view.View;

public final class ViewLayoutListener implements View.OnLayoutChangeListener {

	public final TabView owner;
	public final View view;

	public ViewLayoutListener(TabView owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
							   int oldLeft, int oldTop, int oldRight, int oldBottom) {
		View view = this.view;
		if (view.getVisibility() == View.VISIBLE) {
			owner.onLaidOut(view);
		}
	}
}

/*
 * Static pass-through to View.setTransitionVisibility for the given view and visibility value.
 */
package unnamed;

import android.view.View;

public abstract class ViewTransitionHelper {
	public static void setTransitionVisibility(View view, int n) {
		view.setTransitionVisibility(n);
	}
}

package unnamed;

import android.view.View;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface PageTransformer {
	/**
	 * Applies a transformation to the given page.
	 *
	 * @param page the page to transform
	 * @param position position of the page relative to the current one
	 */
	void transformPage(View page, float position);
}

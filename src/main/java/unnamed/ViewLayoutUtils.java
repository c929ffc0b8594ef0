/*
 * Static passthrough that sets a view's four layout bounds in one View.setLeftTopRightBottom call.
 */
package unnamed;

import android.view.View;

public abstract class ViewLayoutUtils {
    public static void setLeftTopRightBottom(final View view, final int n, final int n2, final int n3, final int n4) {
        view.setLeftTopRightBottom(n, n2, n3, n4);
    }
}

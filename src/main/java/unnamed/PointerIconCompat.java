/*
 * Static helper that hands a pointer icon straight to View.setPointerIcon on the given view.
 */
package unnamed;

import android.view.PointerIcon;
import android.view.View;

public abstract class PointerIconCompat
{
    public static void setPointerIcon(final View view, final PointerIcon pointerIcon) {
        view.setPointerIcon(pointerIcon);
    }
}

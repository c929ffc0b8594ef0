/*
 * Immutable triple carrying a menu popup window, its menu builder and an int code together.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.MenuPopupWindow;

public final class PendingCall {
    public final MenuPopupWindow first;
    public final MenuBuilder second;
    public final int resultCode;

    public PendingCall(MenuPopupWindow first, MenuBuilder second, int resultCode) {
        this.first = first;
        this.second = second;
        this.resultCode = resultCode;
    }
}

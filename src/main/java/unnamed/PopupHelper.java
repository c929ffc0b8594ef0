/*
 * Lazily builds, caches and shows a menu popup anchored to a view. getPopup() creates either a
 * cascading popup or an ObservedLayout depending on the screen's smallest side, then pushes the
 * current menu, anchor, callback, icon flag and gravity into it. showAt() positions and shows that
 * popup. dismiss() drops the cache, so the next show rebuilds the popup with whatever settings are
 * current then.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.github.paolorotolo.appintro.R;

public class PopupHelper {
    public View anchorView;
    public final Context context;
    public PopupWindow.OnDismissListener dismissListener;
    public final boolean forceOverflow;
    /**
     * This is the value of Gravity.START, which showAt resolves against the anchor's layout
     * direction.
     */
    public int gravity = 8388611;
    public boolean modal;
    public final MenuBuilder menu;
    /**
     * Installed as the popup's dismiss listener each time getPopup() builds a popup.
     */
    public final InternalDismissListener menuItemListener = new InternalDismissListener(this);
    public MenuCallback menuCallback;
    public MenuPopupBase popup;
    public final int popupStyleAttr;

    public PopupHelper(Context context, MenuBuilder menuBuilder, View view, boolean forceOverflow, int popupStyleAttr, int styleRes) {
        this.context = context;
        this.menu = menuBuilder;
        this.anchorView = view;
        this.forceOverflow = forceOverflow;
        this.popupStyleAttr = popupStyleAttr;
    }

    public final MenuPopupBase getPopup() {
        MenuPopupBase observedLayout;
        if (this.popup == null) {
            Context context = this.context;
            Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getRealSize(point);
            // Smallest real display side in pixels, compared with the cascading-menu minimum; for
            // example, a 1080x2400 screen gives 1080.
            int min = Math.min(point.x, point.y);
            if (min >= context.getResources().getDimensionPixelSize(R.dimen.abc_cascading_menus_min_smallest_width)) {
                Context popupContext = this.context;
                View view = this.anchorView;
                int styleAttr = this.popupStyleAttr;
                observedLayout = new CascadingMenuPopup(popupContext, view, styleAttr, this.forceOverflow);
            } else {
                Context popupContext = this.context;
                MenuBuilder menuBuilder = this.menu;
                View view = this.anchorView;
                int styleAttr = this.popupStyleAttr;
                observedLayout = new ObservedLayout(popupContext, menuBuilder, view, styleAttr, this.forceOverflow);
            }
            // Settings are copied only at build time. Changing anchorView, menuCallback, modal or
            // gravity afterwards has no effect on a cached popup until dismiss() clears it.
            observedLayout.addMenu(this.menu);
            observedLayout.setOnDismissListener(this.menuItemListener);
            observedLayout.setAnchorView(this.anchorView);
            observedLayout.setCallback(this.menuCallback);
            observedLayout.setForceShowIcon(this.modal);
            observedLayout.setDropDownGravity(this.gravity);
            this.popup = observedLayout;
        }
        return this.popup;
    }

    public final boolean isShowing() {
        ShowablePopup menuPopupBase = this.popup;
        // Returns false before the first getPopup() and after dismiss().
        return menuPopupBase != null && menuPopupBase.isShowing();
    }

    public void dismiss() {
        // Clearing the cache makes the next getPopup() build a new popup.
        this.popup = null;
        PopupWindow.OnDismissListener onDismissListener = this.dismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public final void showAt(int x, int y, boolean useOffset, boolean overlapAnchor) {
        MenuPopupBase popup = getPopup();
        popup.setOverlapAnchor(overlapAnchor);
        if (useOffset) {
            int i = this.gravity;
            View view = this.anchorView;
            int layoutDirection = view.getLayoutDirection();
            // Masking with 7 keeps only the horizontal gravity, and 5 is RIGHT. For a popup that
            // resolves to right alignment, x is shifted left by the anchor's width.
            if ((Gravity.getAbsoluteGravity(i, layoutDirection) & 7) == 5) {
                x -= this.anchorView.getWidth();
            }
            popup.setHorizontalOffset(x);
            popup.setVerticalOffset(y);
            // This is half of 48dp in pixels. At density 2.0 it is 48, so the rect becomes a
            // 96-pixel square centred on (x, y).
            int halfSize = (int) (this.context.getResources().getDisplayMetrics().density * 48.0f / 2.0f);
            popup.rect = new Rect(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
        }
        // Without useOffset, no offsets or rect are set here before the popup is shown.
        popup.show();
    }
}

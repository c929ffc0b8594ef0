/*
 * Shared base for menu popups. It routes list item clicks back to the owning menu model and offers
 * a static helper that measures how wide a popup list must be. Subclasses supply the anchor,
 * offsets, gravity and dismissal through the abstract setters. The presenter hooks here either do
 * nothing or return false.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public abstract class MenuPopupBase implements DialogController, ShowableMenu, AdapterView.OnItemClickListener {

    public Rect rect;

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ListAdapter adapter = (ListAdapter) parent.getAdapter();
        MenuItemsAdapter menuAdapter;
        // A list with header or footer views wraps its adapter in a HeaderViewListAdapter, so the
        // menu adapter is unwrapped before its menu is read.
        if (adapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) adapter;
            menuAdapter = (MenuItemsAdapter) headerAdapter.getWrappedAdapter();
        } else {
            menuAdapter = (MenuItemsAdapter) adapter;
        }
        // Cascading popups keep the menu open when a submenu is opened
        int flags = 0;
        if (this instanceof CascadingPopup) {
            flags = 4;
        }
        // The item comes from the outer adapter, whose positions count any header rows, so
        // position is passed through unchanged.
        menuAdapter.menu.performItemAction((MenuItem) adapter.getItem(position), this, flags);
    }

    public abstract void setForceShowIcon(boolean value);

    public abstract void setAnchorView(View view);

    @Override
    public final void initForMenu(Context context, MenuModel menuBuilder) {
    }

    public void addMenu(MenuModel menu) {
    }

    @Override
    public final boolean expandItemActionView(MenuEntry item) {
        return false;
    }

    @Override
    public final boolean collapseItemActionView(MenuEntry item) {
        return false;
    }

    public abstract void setHorizontalOffset(int value);

    public abstract void setVerticalOffset(int value);

    public abstract void setOverlapAnchor(boolean value);

    public abstract void setDropDownGravity(int value);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener listener);

    /**
     * Measures the widest item view of the given adapter.
     * @param adapter The adapter associated with the Popup.
     * @param context The Context associated with the Popup. Used for measurement.
     * @param maxAllowedWidth The maximum allowable view width of the contents measured.
     * @return The width of the widest item, or maxAllowedWidth once an item reaches it.
     */
    public static int measureMaxItemWidth(ListAdapter adapter, Context context, int maxAllowedWidth) {
        int maxWidth = 0;
        View view = null;
        FrameLayout frameLayout = null;
        // Both specs are UNSPECIFIED with size 0, so each item reports its natural width.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int count = adapter.getCount();
        int prevType = 0;
        int i = 0;
        while (i < count) {
            int itemViewType = adapter.getItemViewType(i);
            // A view is only reused between items of the same view type, so the recycled view is
            // dropped whenever the type changes.
            if (itemViewType != prevType) {
                view = null;
                prevType = itemViewType;
            }
            // A single FrameLayout is created on the first item and reused as the parent passed to
            // getView for every later item.
            if (frameLayout == null) {
                frameLayout = new FrameLayout(context);
            }
            view = adapter.getView(i, view, frameLayout);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            int itemWidth = view.getMeasuredWidth();
            // Stops as soon as any item reaches the cap; with cap 300 and widths 120 then 310, it
            // returns 300 at the second item. An empty adapter returns 0.
            if (itemWidth >= maxAllowedWidth) {
                return maxAllowedWidth;
            }
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
            i++;
        }
        return maxWidth;
    }

}

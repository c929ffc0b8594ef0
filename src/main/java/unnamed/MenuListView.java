/*
 * List view for popup menus that reports hover changes to a listener and maps arrow keys to
 * opening and closing submenus. On hover it finds the menu item under the pointer, skipping header
 * rows when the adapter is a HeaderViewListAdapter. It sends exit for the old item and enter for
 * the new one only when the two differ. On key down, the open key clicks a selected enabled item
 * that has a submenu, and the close key clears the selection and closes the adapter's menu.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

public final class MenuListView extends PopupContentView {
   public MenuItemHoverListener hoverListener;
   public final byte submenuOpenKey;
   public MenuItemImpl hoveredItem;
   public final byte submenuCloseKey;

   public MenuListView(Context context, boolean hijackFocus) {
      super(context, hijackFocus);
      // Left and right arrow keys swap roles in right-to-left layouts
      if (1 == context.getResources().getConfiguration().getLayoutDirection()) {
         // 21 is KEYCODE_DPAD_LEFT and 22 is KEYCODE_DPAD_RIGHT, so in a right-to-left layout left
         // opens a submenu and right closes it.
         this.submenuOpenKey = (byte) 21;
         this.submenuCloseKey = (byte) 22;
      } else {
         this.submenuOpenKey = (byte) 22;
         this.submenuCloseKey = (byte) 21;
      }
   }

   @Override
   public final boolean onHoverEvent(MotionEvent event) {
      if (this.hoverListener != null) {
         int headersCount;
         MenuAdapter menuAdapter;
         ListAdapter adapter = this.getAdapter();
         // Header rows shift list positions, so their count is taken off before the wrapped menu
         // adapter is asked for an item.
         if (adapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) adapter;
            headersCount = headerAdapter.getHeadersCount();
            menuAdapter = (MenuAdapter) headerAdapter.getWrappedAdapter();
         } else {
            menuAdapter = (MenuAdapter) adapter;
            headersCount = 0;
         }

         int position;
         int itemPosition;
         MenuItemImpl item;
         // Action 10 is ACTION_HOVER_EXIT and yields no item. Otherwise, e.g. position 3 with one
         // header gives item 2, and a position outside the adapter's count also yields no item.
         if (event.getAction() != 10
                 && (position = this.pointToPosition((int) event.getX(), (int) event.getY())) != -1
                 && (itemPosition = position - headersCount) >= 0 && itemPosition < menuAdapter.getCount()) {
            item = menuAdapter.getItem(itemPosition);
         } else {
            item = null;
         }

         MenuItemImpl previous = this.hoveredItem;
         // Exit goes out before enter, so the listener never has two items entered at once;
         // nothing is sent while the pointer stays on one item.
         if (previous != item) {
            MenuBuilder menu = menuAdapter.adapterMenu;
            if (previous != null) {
               this.hoverListener.onItemHoverExit(menu, previous);
            }

            this.hoveredItem = item;
            if (item != null) {
               this.hoverListener.onItemHoverEnter(menu, item);
            }
         }
      }

      return super.onHoverEvent(event);
   }

   @Override
   public final boolean onKeyDown(int keyCode, KeyEvent event) {
      ListMenuItemView selectedView = (ListMenuItemView) this.getSelectedView();
      if (selectedView != null && keyCode == this.submenuOpenKey) {
         if (selectedView.isEnabled() && selectedView.getItemData().hasSubMenu()) {
            this.performItemClick(selectedView, this.getSelectedItemPosition(), this.getSelectedItemId());
         }

         // The open key is consumed even for a disabled item or one without a submenu, so the
         // default list handling never sees it.
         return true;
      } else if (selectedView != null && keyCode == this.submenuCloseKey) {
         this.setSelection(-1);
         ListAdapter adapter = this.getAdapter();
         MenuAdapter menuAdapter;
         if (adapter instanceof HeaderViewListAdapter) {
            menuAdapter = (MenuAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
         } else {
            menuAdapter = (MenuAdapter) adapter;
         }

         // Selection is cleared first, then the adapter's menu is closed with false.
         menuAdapter.adapterMenu.close(false);
         return true;
      } else {
         return super.onKeyDown(keyCode, event);
      }
   }

   public void setHoverListener(MenuItemHoverListener hoverListener) {
      this.hoverListener = hoverListener;
   }
}

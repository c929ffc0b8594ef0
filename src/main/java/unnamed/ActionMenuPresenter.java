/*
 * Lays out a menu's items as buttons in an ActionMenuView host and manages the overflow button and
 * its popups. initForMenu stores the menu and derives a slot cap and a pixel budget from the
 * screen. flagActionItems spends that cap and budget to mark each visible item as an action button
 * or not. updateMenuView then mirrors the items that have bit 32 of their flags set into the
 * host's children, and adds or removes the overflow button. showOverflowMenu posts a ClipTask that
 * opens a popup anchored on that button; hideOverflowMenu and onCloseMenu cancel or dismiss it,
 * and onSubMenuSelected anchors a submenu popup on the matching item view.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;

import com.github.paolorotolo.appintro.R;

import java.util.ArrayList;

public final class ActionMenuPresenter implements ShowableMenu {
   public Context hostContext;
   public MenuBuilder menuBuilder;
   public MenuPresenterCallback callback;
   /**
    * The host is cast to ViewGroup, View and ActionMenuView throughout, so it must be an
    * ActionMenuView.
    */
   public MenuViewHost menuView;
   public OverflowMenuButton overflowButton;
   /**
    * Holds an icon until initForMenu creates the overflow button, which takes it; then the icon
    * and overflowIconSet are cleared.
    */
   public Drawable overflowIcon;
   public final Context context;
   public final LayoutInflater inflater;
   /**
    * Scratch map reused by flagActionItems, mapping a group id to whether that group currently
    * holds an action slot; it is cleared at the start of each pass.
    */
   public final SparseBooleanArray groupVisibility;
   public PresenterPopupHelper overflowPopup;
   /**
    * While false, initForMenu forces reserveOverflow to true.
    */
   public boolean reserveOverflowSet;
   public boolean overflowIconSet;
   public boolean reserveOverflow;
   /**
    * Half the display width in pixels, set by initForMenu.
    */
   public int actionWidthLimit;
   /**
    * Starting pixel budget for flagActionItems: actionWidthLimit minus the overflow button's
    * measured width when overflow is reserved.
    */
   public int remainingWidth;
   public PresenterPopupHelper actionPopup;
   /**
    * Between 2 and 5, chosen from the screen's dp sizes in initForMenu.
    */
   public int maxActionItems;
   /**
    * Pending open of the overflow popup posted to the host; while it is set, showOverflowMenu
    * refuses to post another, and hideOverflowMenu can cancel it.
    */
   public ClipTask openRunnable;
   public boolean exclusiveActionViews;
   public ActionPopupCallback popupCallback;
   public final AudioRecording dismissListener;

   public ActionMenuPresenter(Context context) {
   this.context = context;
   this.inflater = LayoutInflater.from(context);
   this.groupVisibility = new SparseBooleanArray();
   dismissListener = new AudioRecording(this, (byte) 2);
   }

   @Override
   public final void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
   // Dismisses the overflow popup and any showing submenu popup before forwarding the close to
   // callback, when one is set.
   this.hideOverflowMenu();
   PopupHelper popupHelper = this.actionPopup;
   if (popupHelper != null && popupHelper.isShowing()) {
      popupHelper.popup.dismiss();
   }

   MenuPresenterCallback cb = this.callback;
   if (cb != null) {
      cb.onCloseMenu(menu, allMenusAreClosing);
   }
   }

   /**
    * Returns the item's own action view, or an ItemView bound to the item when there is no action
    * view or the item asks for its item view. convertView is reused if it is an ItemView,
    * otherwise one is inflated. The result gets visibility GONE (8) when the item is hidden and
    * VISIBLE (0) otherwise, and its layout params are converted when they are not
    * ActionMenuViewLayoutParams.
    */
   public final View getItemView(
      MenuItemImpl itemData, View convertView, ViewGroup parent
   ) {
   View actionView = itemData.getActionView();
   if (actionView == null || itemData.shouldUseItemView()) {
      ItemView itemView;
      if (convertView instanceof ItemView) {
         itemView = (ItemView)convertView;
      } else {
         itemView = (ItemView)this.inflater.inflate(R.layout.abc_action_menu_item_layout, parent, false);
      }

      itemView.initialize(itemData);
      // Every item view gets the host as its invoker and one ActionPopupCallback, created on first
      // use and shared by all later item views.
      ActionMenuView menuHost = (ActionMenuView)this.menuView;
      ActionMenuItemView itemButton = (ActionMenuItemView)itemView;
      itemButton.setItemInvoker(menuHost);
      ActionPopupCallback popupCb = this.popupCallback;
      if (popupCb == null) {
         popupCb = new ActionPopupCallback(this);
         this.popupCallback = popupCb;
      }

      itemButton.setPopupCallback(popupCb);
      actionView = (View)itemView;
   }

   int visibility;
   if (itemData.hidden) {
      visibility = 8;
   } else {
      visibility = 0;
   }

   actionView.setVisibility(visibility);
   ActionMenuView menuParent = (ActionMenuView)parent;
   ViewGroup.LayoutParams layoutParams = actionView.getLayoutParams();
   menuParent.getClass();
   if (!(layoutParams instanceof ActionMenuViewLayoutParams)) {
      actionView.setLayoutParams(ActionMenuView.k(layoutParams));
   }

   return actionView;
   }

   @Override
   public final boolean expandItemActionView(MenuItemImpl item) {
   return false;
   }

   /**
    * A pending open takes priority: it is removed from the host's queue and true is returned
    * without touching any built popup. Otherwise the method returns true when an overflow popup
    * exists, dismissing it if showing, and false when none was ever created.
    */
   public final boolean hideOverflowMenu() {
   ClipTask pending = this.openRunnable;
   if (pending != null) {
      MenuViewHost host = this.menuView;
      if (host != null) {
         ((View)host).removeCallbacks(pending);
         this.openRunnable = null;
         return true;
      }
   }

   PopupHelper popupHelper = this.overflowPopup;
   if (popupHelper != null) {
      if (popupHelper.isShowing()) {
         popupHelper.popup.dismiss();
      }

      return true;
   } else {
      return false;
   }
   }

   @Override
   public final void setCallback(MenuPresenterCallback cb) {
   throw null;
   }

   @Override
   public final boolean collapseItemActionView(MenuItemImpl item) {
   return false;
   }

   /**
    * Each visible item with bit 32 set gets a view at the next child index, reusing the child
    * already there through getItemView. Every later child except the overflow button is then
    * removed. Overflow visibility is decided from the menu's actionItems list, and the button is
    * added, kept or removed before setOverflowReserved is called.
    */
   @Override
   public final void updateMenuView() {
   ViewGroup menuRoot = (ViewGroup)this.menuView;
   ArrayList visibleList = null;
   boolean showOverflow = false;
   if (menuRoot != null) {
      MenuBuilder currentMenu = this.menuBuilder;
      int iconOffset = 0;
      if (currentMenu != null) {
         currentMenu.refreshVisibleItems();
         ArrayList targetList = this.menuBuilder.getVisibleItems();
         int loopSize = targetList.size();

         for (int index = 0; index < loopSize; index++) {
            MenuItemImpl itemData = (MenuItemImpl)targetList.get(index);
            if ((itemData.flags & 32) == 32) {
               View existingView = menuRoot.getChildAt(iconOffset);
               MenuItemImpl existingData;
               if (existingView instanceof ItemView) {
                  existingData = ((ItemView)existingView).getItemData();
               } else {
                  existingData = null;
               }

               View itemView = this.getItemView(itemData, existingView, menuRoot);
               // A view now showing a different item clears its pressed state and skips drawable
               // transitions left over from the previous item.
               if (itemData != existingData) {
                  itemView.setPressed(false);
                  itemView.jumpDrawablesToCurrentState();
               }

               // A view new to this slot is detached from any old parent first, because addView
               // throws IllegalStateException for a child that still has a parent.
               if (itemView != existingView) {
                  ViewGroup oldParent = (ViewGroup)itemView.getParent();
                  if (oldParent != null) {
                     oldParent.removeView(itemView);
                  }

                  ((ViewGroup)this.menuView).addView(itemView, iconOffset);
               }

               iconOffset++;
            }
         }
      }

      // Trims stale trailing children, stepping over only the overflow button: children [A, B,
      // overflow, C] with two placed items end as [A, B, overflow].
      while (iconOffset < menuRoot.getChildCount()) {
         if (menuRoot.getChildAt(iconOffset) == this.overflowButton) {
            ++iconOffset;
         } else {
            menuRoot.removeViewAt(iconOffset);
         }
      }
   }

   ((View)this.menuView).requestLayout();
   MenuBuilder menu = this.menuBuilder;
   if (menu != null) {
      menu.refreshVisibleItems();
      ArrayList items = menu.visibleItems;
      int itemCount = items.size();

      for (int index = 0; index < itemCount; index++) {
         ItemMetadata metadata = ((MenuItemImpl)items.get(index)).metadata;
      }
   }

   MenuBuilder actionMenu = this.menuBuilder;
   if (actionMenu != null) {
      actionMenu.refreshVisibleItems();
      visibleList = actionMenu.actionItems;
   }

   // The overflow button shows only when overflow is reserved and actionItems is non-empty; with
   // exactly one entry, it shows only if that entry is not hidden.
   if (this.reserveOverflow && visibleList != null) {
      int menuItemCount = visibleList.size();
      if (menuItemCount == 1) {
         showOverflow = !((MenuItemImpl)visibleList.get(0)).hidden;
      } else if (menuItemCount > 0) {
         showOverflow = true;
      }
   }

   OverflowMenuButton button = this.overflowButton;
   if (showOverflow) {
      if (button == null) {
         button = new OverflowMenuButton(this, this.context);
         this.overflowButton = button;
      }

      ViewGroup buttonParent = (ViewGroup)button.getParent();
      // The button is re-parented only when it is not already in this host, so repeated updates
      // keep the existing child.
      if (buttonParent != this.menuView) {
         if (buttonParent != null) {
            buttonParent.removeView(this.overflowButton);
         }

         ViewGroup host = (ActionMenuView)this.menuView;
         OverflowMenuButton overflow = this.overflowButton;
         host.getClass();
         // The button gets fresh layout params with isOverflowButton set.
         ActionMenuViewLayoutParams overflowParams = ActionMenuView.j();
         overflowParams.isOverflowButton = true;
         host.addView(overflow, overflowParams);
      }
   } else if (button != null) {
      ViewParent buttonParent = button.getParent();
      MenuViewHost host = this.menuView;
      if (buttonParent == host) {
         ((ViewGroup)host).removeView(this.overflowButton);
      }
   }

   ((ActionMenuView)this.menuView).setOverflowReserved(this.reserveOverflow);
   }

   public final boolean isOverflowMenuShowing() {
   PresenterPopupHelper popupHelper = this.overflowPopup;
   return popupHelper != null && popupHelper.isShowing();
   }

   /**
    * Stores the context and menu, then sizes the slot cap and pixel budget that flagActionItems
    * later uses.
    */
   @Override
   public final void initForMenu(Context context, MenuBuilder menu) {
   this.hostContext = context;
   LayoutInflater.from(context);
   this.menuBuilder = menu;
   Resources resources = context.getResources();
   if (!this.reserveOverflowSet) {
      this.reserveOverflow = true;
   }

   int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
   int maxItems = 2;
   this.actionWidthLimit = widthPixels / 2;
   Configuration configuration = context.getResources().getConfiguration();
   int screenWidthDp = configuration.screenWidthDp;
   int screenHeightDp = configuration.screenHeightDp;
   // Gives 5 slots when the smallest width or the width exceeds 600 dp; otherwise 4 when the width
   // is at least 500 dp or the screen tops 640x480 or 480x640 dp; otherwise 3 from 360 dp wide,
   // else 2. E.g. 411x891 dp with smallest width 411 passes every inner test and gets 3.
   if (configuration.smallestScreenWidthDp <= 600
      && screenWidthDp <= 600
      && (screenWidthDp <= 960 || screenHeightDp <= 720)
      && (screenWidthDp <= 720 || screenHeightDp <= 960)) {
      if (screenWidthDp < 500
         && (screenWidthDp <= 640 || screenHeightDp <= 480)
         && (screenWidthDp <= 480 || screenHeightDp <= 640)) {
         if (screenWidthDp >= 360) {
            maxItems = 3;
         }
      } else {
         maxItems = 4;
      }
   } else {
      maxItems = 5;
   }

   this.maxActionItems = maxItems;
   int width = this.actionWidthLimit;
   // The overflow button is created once and measured with spec 0 (UNSPECIFIED), and its width
   // comes out of the budget. E.g. 1080 px wide gives a limit of 540; a 126 px button leaves 414.
   if (this.reserveOverflow) {
      if (this.overflowButton == null) {
         OverflowMenuButton button = new OverflowMenuButton(this, this.context);
         this.overflowButton = button;
         if (this.overflowIconSet) {
            button.setImageDrawable(this.overflowIcon);
            this.overflowIcon = null;
            this.overflowIconSet = false;
         }

         int spec = View.MeasureSpec.makeMeasureSpec(0, 0);
         this.overflowButton.measure(spec, spec);
      }

      width -= this.overflowButton.getMeasuredWidth();
   } else {
      // Without reserved overflow, the button is dropped and the full half-width stays available.
      this.overflowButton = null;
   }

   this.remainingWidth = width;
   float density = resources.getDisplayMetrics().density;
   }

   /**
    * Climbs from the selected submenu to the one whose parent is this presenter's menu, finds the
    * host child bound to that submenu's item, and anchors a popup for the selected submenu on it.
    * Returns false when the submenu has no visible items or no such child exists. Icons are forced
    * on in the popup when any visible child item has an icon.
    */
   @Override
   public final boolean onSubMenuSelected(SubMenuBuilder subMenu) {
   if (subMenu.hasVisibleItems()) {
      SubMenuBuilder topSubMenu = subMenu;

      // Each parent step below menuBuilder must be a SubMenuBuilder, or the cast throws
      // ClassCastException.
      while (topSubMenu.parentMenu != this.menuBuilder) {
         MenuBuilder parentMenu = topSubMenu.parentMenu;
         topSubMenu = (SubMenuBuilder)parentMenu;
      }

      MenuItemImpl item = topSubMenu.item;
      View target = null;
      ViewGroup menuRoot = (ViewGroup)this.menuView;
      if (menuRoot != null) {
         int childCount = menuRoot.getChildCount();

         for (int index = 0; index < childCount; index++) {
            View child = menuRoot.getChildAt(index);
            if (child instanceof ItemView
               && ((ItemView)child).getItemData() == item) {
               target = child;
               break;
            }
         }
      }

      View anchor = target;
      if (target == null) {
         return false;
      }

      int itemCount = subMenu.allItems.size();
      int index = 0;

      boolean forceShowIcon;
      while (true) {
         if (index >= itemCount) {
            forceShowIcon = false;
            break;
         }

         MenuItem childItem = subMenu.getItem(index);
         if (childItem.isVisible() && childItem.getIcon() != null) {
            forceShowIcon = true;
            break;
         }

         ++index;
      }

      PresenterPopupHelper popupHelper = new PresenterPopupHelper(
         this, this.hostContext, subMenu, anchor
      );
      this.actionPopup = popupHelper;
      popupHelper.modal = forceShowIcon;
      MenuPopupBase popup = popupHelper.popup;
      if (popup != null) {
         popup.setForceShowIcon(forceShowIcon);
      }

      popupHelper = this.actionPopup;
      // A popup already showing is left as is; otherwise it is shown at offset 0,0, or
      // StyleFormatter.throwIllegalState is called when it has no anchor.
      if (!popupHelper.isShowing()) {
         if (popupHelper.anchorView == null) {
            StyleFormatter.throwIllegalState(
               "MenuPopupHelper cannot be used without an anchor"
            );
            return false;
         }

         popupHelper.showAt(0, 0, false, false);
      }

      MenuPresenterCallback cb = this.callback;
      if (cb != null) {
         cb.onOpenSubMenu(subMenu);
      }

      return true;
   } else {
      return false;
   }
   }

   /**
    * Decides which visible items become action buttons. A first pass counts SHOW_AS_ACTION_ALWAYS
    * and IF_ROOM items and notes whether any item can only overflow. A second pass assigns slots
    * in list order, spending both a slot count and the pixel budget. ALWAYS items are taken
    * unconditionally. IF_ROOM items need a free slot, or a group already holding one, plus
    * positive width. A group that loses an item loses its earlier items too. Returns true in every
    * case.
    */
   @Override
   public final boolean flagActionItems() {
   MenuBuilder menu = this.menuBuilder;
   ArrayList items;
   int itemCount;
   if (menu != null) {
      items = menu.getVisibleItems();
      itemCount = items.size();
   } else {
      items = null;
      itemCount = 0;
   }

   int maxActions = this.maxActionItems;
   int widthLimit = this.remainingWidth;
   int querySpec = View.MeasureSpec.makeMeasureSpec(0, 0);
   ViewGroup parent = (ViewGroup)this.menuView;
   int requiredItems = 0;
   boolean hasOverflow = false;
   int requestedItems = 0;

   for (int index = 0; index < itemCount; index++) {
      MenuItemImpl item = (MenuItemImpl)items.get(index);
      int showAsAction = item.showAsAction;
      if ((showAsAction & MenuItem.SHOW_AS_ACTION_ALWAYS) == MenuItem.SHOW_AS_ACTION_ALWAYS) {
         ++requiredItems;
      } else if ((showAsAction & MenuItem.SHOW_AS_ACTION_IF_ROOM) == MenuItem.SHOW_AS_ACTION_IF_ROOM) {
         ++requestedItems;
      } else {
         hasOverflow = true;
      }

      // With exclusiveActionViews set, a single hidden item drops the slot cap to zero.
      if (this.exclusiveActionViews && item.hidden) {
         maxActions = 0;
      }
   }

   int maxActionsRemaining;
   // One slot is kept for the overflow button when overflow is reserved and some item must
   // overflow or the requests exceed the cap; ALWAYS items then take their slots up front. E.g.
   // cap 3 with 2 ALWAYS and 2 IF_ROOM: 4 > 3, so 3 - 1 - 2 leaves 0 slots for IF_ROOM items.
   if (this.reserveOverflow && (hasOverflow || requestedItems + requiredItems > maxActions)) {
      maxActionsRemaining = maxActions - 1;
   } else {
      maxActionsRemaining = maxActions;
   }

   maxActionsRemaining -= requiredItems;
   // Group id 0 is never recorded, so ungrouped items never share a group's slot.
   SparseBooleanArray seenGroups = this.groupVisibility;
   seenGroups.clear();
   int firstActionWidth = 0;

   for (int index = 0; index < itemCount; index++) {
      MenuItemImpl item = (MenuItemImpl)items.get(index);
      int showAsAction = item.showAsAction;
      boolean isAlways = (showAsAction & MenuItem.SHOW_AS_ACTION_ALWAYS) == MenuItem.SHOW_AS_ACTION_ALWAYS;
      int groupId = item.groupId;
      if (isAlways) {
         View view = this.getItemView(item, null, parent);
         view.measure(querySpec, querySpec);
         int measuredWidth = view.getMeasuredWidth();
         widthLimit -= measuredWidth;
         // The first measured action's width is kept as slack for the IF_ROOM width check below.
         if (firstActionWidth == 0) {
            firstActionWidth = measuredWidth;
         }

         if (groupId != 0) {
            seenGroups.put(groupId, true);
         }

         item.setIsActionButton(true);
      } else if ((showAsAction & MenuItem.SHOW_AS_ACTION_IF_ROOM) == MenuItem.SHOW_AS_ACTION_IF_ROOM) {
         boolean inGroup = seenGroups.get(groupId);
         boolean isAction;
         if (maxActionsRemaining <= 0 && !inGroup || widthLimit <= 0) {
            isAction = false;
         } else {
            isAction = true;
         }

         if (isAction) {
            View view = this.getItemView(item, null, parent);
            view.measure(querySpec, querySpec);
            int measuredWidth = view.getMeasuredWidth();
            widthLimit -= measuredWidth;
            if (firstActionWidth == 0) {
               firstActionWidth = measuredWidth;
            }

            // One item may overshoot the budget by up to the first action's width. E.g. with 20 px
            // left after an 80 px first action, a 60 px item leaves -40, and -40 + 80 > 0 keeps
            // it; the next item then fails the widthLimit <= 0 test.
            isAction &= widthLimit + firstActionWidth > 0;
         }

         if (isAction && groupId != 0) {
            seenGroups.put(groupId, true);
         } else if (inGroup) {
            // demote the earlier items of this group as well
            seenGroups.put(groupId, false);

            // Each demoted earlier member with bit 32 set hands its slot back to the count.
            for (int earlier = 0; earlier < index; earlier++) {
               MenuItemImpl earlierItem = (MenuItemImpl)items.get(earlier);
               if (earlierItem.groupId == groupId) {
                  if ((earlierItem.flags & 32) == 32) {
                     ++maxActionsRemaining;
                  }

                  earlierItem.setIsActionButton(false);
               }
            }
         }

         if (isAction) {
            --maxActionsRemaining;
         }

         item.setIsActionButton(isAction);
      } else {
         item.setIsActionButton(false);
      }
   }

   return true;
   }

   /**
    * Proceeds only when overflow is reserved and not showing, menu and host are set, no open is
    * pending, and actionItems is non-empty. It then builds a popup for the whole menu anchored on
    * the overflow button and posts the ClipTask to the host, so the popup opens on a later
    * message-loop turn rather than inside this call.
    */
   public final boolean showOverflowMenu() {
   if (this.reserveOverflow && !this.isOverflowMenuShowing()) {
      MenuBuilder menu = this.menuBuilder;
      if (menu != null) {
         MenuViewHost host = this.menuView;
         if (host != null) {
            if (this.openRunnable == null) {
               menu.refreshVisibleItems();
               if (!menu.actionItems.isEmpty()) {
                  MenuBuilder currentMenu = this.menuBuilder;
                  PresenterPopupHelper popupHelper = new PresenterPopupHelper(
                     this, this.hostContext, currentMenu, this.overflowButton
                  );
                  this.openRunnable = new ClipTask((byte) 1, this, popupHelper, false);
                  ((View)this.menuView).post(this.openRunnable);
                  return true;
               }
            }
         }
      }
   }

   return false;
   }
}

/*
 * Runs the follow-up to a menu item selection: it unchecks a previously pending item, then asks
 * the menu model to act on the item if it is enabled and has a submenu.
 */
package unnamed;

public final class MenuItemRunnable implements Runnable {

    public final AudioRecording menuPresenter;
    public final PendingCall menu;
    public final MenuEntry menuItem;
    public final MenuModel presenter;

    public MenuItemRunnable(AudioRecording presenter, PendingCall menu, MenuEntry menuItem, MenuModel subMenu) {
        this.menuPresenter = presenter;
        this.menu = menu;
        this.menuItem = menuItem;
        this.presenter = subMenu;
    }

    
	
    @Override
    public final void run() {
        CascadingPopup popup = (CascadingPopup) this.menuPresenter.popup;
        PendingCall pendingCall = this.menu;
        if (pendingCall != null) {
            // Callbacks are suppressed around the uncheck so that clearing the old item does not
            // fire the popup's own listeners.
            popup.suppressCallbacks = true;
            pendingCall.second.setChecked(false);
            popup.suppressCallbacks = false;
        }
        MenuEntry menuItem = this.menuItem;
        if (menuItem.isEnabled() && menuItem.hasSubMenu()) {
            // Flag 4 is passed through as is; a disabled item or one without a submenu does
            // nothing here.
            presenter.performItemAction(menuItem, null, 4);
        }
    }
}

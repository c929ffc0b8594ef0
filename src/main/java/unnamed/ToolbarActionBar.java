/*
 * Action bar backed by a Toolbar. Most calls go through a ToolbarDecorator that holds the toolbar,
 * its display options and its title state. ensureMenu installs the menu's presenter and menu
 * callbacks the first time a menu is needed, and shortcut handling goes through that menu. The
 * constructor, setWindowTitle and clearTitle share one title rule: the title shows on the toolbar
 * only while display option bit 0x8 is set, and once mTitleSet is true a window title no longer
 * replaces it. Hiding is done by a runnable posted for the toolbar's next animation frame.
 */
package unnamed;

import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class ToolbarActionBar extends ActionBarBase {

    public final ToolbarDecorator toolbarWrapper;
    public final Window.Callback windowCallback;
    public boolean menuInitialized;
    public final ToolbarMenuListener toolbarCallback;
    public boolean visible;
    public final ArrayList menuListeners;
    public boolean menuPrepared;
    /**
     * A single shared instance, so removeCallbacks can cancel a pending post before a new one is
     * made.
     */
    public final TaskRunnable3 hideRunnable;

    public ToolbarActionBar(Toolbar toolbar, CharSequence charSequence, ToolbarWindowCallback toolbarWindowCallback) {
        super();
        this.menuListeners = new ArrayList();
        this.hideRunnable = new TaskRunnable3(this, (byte)23);
        ToolbarMenuListener callback = new ToolbarMenuListener(this);
        this.toolbarWrapper = new ToolbarDecorator(toolbar, false);
        toolbarWindowCallback.getClass();
        this.windowCallback = toolbarWindowCallback;
        this.toolbarWrapper.mWindowCallback = toolbarWindowCallback;
        // Menu item clicks from the toolbar reach this action bar through its own
        // ToolbarMenuListener.
        toolbar.setOnMenuItemClickListener(callback);
        final ToolbarDecorator toolbarWrapper = this.toolbarWrapper;
        // The initial title is applied only if no title has been set on the decorator; with bit
        // 0x8 clear it is stored but not shown.
        if (!toolbarWrapper.mTitleSet) {
            toolbarWrapper.mTitle = charSequence;
            if ((toolbarWrapper.mDisplayOpts & 0x8) != 0x0) {
                toolbar.setTitle(charSequence);
                if (toolbarWrapper.mTitleSet) {
                    ViewTagStore.setPaneTitle(toolbar.getRootView(), charSequence);
                }
            }
        }
        this.toolbarCallback = new ToolbarMenuListener(this);
    }

    @Override
    public final boolean isOverflowMenuShowing() {
        // False when the toolbar has no menu view yet or the menu view has no presenter.
        final ActionMenuView g = this.toolbarWrapper.mToolbar.g;
        if (g != null) {
            final ActionMenuPresenter presenter = g.z;
            if (presenter != null && presenter.isOverflowMenuShowing()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean collapseExpandedActionView() {
        // Returns true whenever an item is expanded, after asking that item to collapse its action
        // view.
        final ExpandedItemHolder s = this.toolbarWrapper.mToolbar.S;
        if (s != null) {
            MenuItemImpl h = s.expandedItem;
            if (h != null) {
                if (s == null) {
                    h = null;
                }
                if (h != null) {
                    h.collapseActionView();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setVisibleState(final boolean visible) {
        // Repeated calls with the same value do nothing.
        if (visible != this.visible) {
            this.visible = visible;
            final ArrayList menuListeners = this.menuListeners;
            if (menuListeners.size() > 0) {
                menuListeners.get(0).getClass();
                PanelItemAdapter2.throwClassCast();
            }
        }
    }

    @Override
    public final int getDisplayOptions() {
        return this.toolbarWrapper.mDisplayOpts;
    }

    @Override
    public final Context getThemedContext() {
        return this.toolbarWrapper.mToolbar.getContext();
    }

    @Override
    public final boolean postHideRunnable() {
        final ToolbarDecorator toolbarWrapper = this.toolbarWrapper;
        // Removing first keeps at most one hide runnable queued however often this is called; the
        // method always reports true.
        toolbarWrapper.mToolbar.removeCallbacks(this.hideRunnable);
        final ToolbarDecorator toolbarWrapper2 = this.toolbarWrapper;
        final WeakHashMap tags = ViewTagStore.tags;
        toolbarWrapper2.mToolbar.postOnAnimation(this.hideRunnable);
        return true;
    }

    @Override
    public final void cancelHideRunnable() {
        this.toolbarWrapper.mToolbar.removeCallbacks(this.hideRunnable);
    }

    @Override
    public final boolean performMenuShortcut(final int n, final KeyEvent keyEvent) {
        final Menu ensureMenu = this.ensureMenu();
        if (ensureMenu != null) {
            int keyboardType2;
            // Keyboard type 1 is KeyCharacterMap.NUMERIC. Any other keyboard switches the menu to
            // qwerty mode so shortcuts match letter keys.
            if (KeyCharacterMap.load(keyEvent.getDeviceId()).getKeyboardType() != 1) {
                keyboardType2 = 1;
            } else {
                keyboardType2 = 0;
            }
            ensureMenu.setQwertyMode(keyboardType2 != 0);
            return ensureMenu.performShortcut(n, keyEvent, 0);
        }
        return false;
    }

    @Override
    public final boolean onKeyEvent(final KeyEvent keyEvent) {
        // Action 1 is KeyEvent.ACTION_UP; the event is reported as handled for either action.
        if (keyEvent.getAction() == 1) {
            this.hideOverflowMenu();
        }
        return true;
    }

    @Override
    public final boolean hideOverflowMenu() {
        return this.toolbarWrapper.mToolbar.v();
    }

    @Override
    public final void clearTitle() {
        final ToolbarDecorator toolbarWrapper = this.toolbarWrapper;
        // Setting mTitleSet first locks the empty title in: setWindowTitle checks this flag and
        // will no longer change the title.
        toolbarWrapper.mTitleSet = true;
        final Toolbar toolbar = toolbarWrapper.mToolbar;
        toolbarWrapper.mTitle = "";
        if ((toolbarWrapper.mDisplayOpts & 0x8) != 0x0) {
            toolbar.setTitle("");
            if (toolbarWrapper.mTitleSet) {
                ViewTagStore.setPaneTitle(toolbar.getRootView(), "");
            }
        }
    }

    @Override
    public final void setWindowTitle(final CharSequence charSequence) {
        final ToolbarDecorator toolbarWrapper = this.toolbarWrapper;
        // Ignored once a title has been set on the decorator, for example after clearTitle.
        if (!toolbarWrapper.mTitleSet) {
            final Toolbar toolbar = toolbarWrapper.mToolbar;
            toolbarWrapper.mTitle = charSequence;
            if ((toolbarWrapper.mDisplayOpts & 0x8) != 0x0) {
                toolbar.setTitle(charSequence);
                if (toolbarWrapper.mTitleSet) {
                    ViewTagStore.setPaneTitle(toolbar.getRootView(), charSequence);
                }
            }
        }
    }

    public final Menu ensureMenu() {
        // Callbacks are installed only once, and the ActionMenuView also gets them if it already
        // exists. Later calls only fetch the menu.
        if (!this.menuInitialized) {
            final FontFamilyResult presenterCallback = new FontFamilyResult(this);
            final ToolbarMenuListener callback = new ToolbarMenuListener(this);
            final Toolbar toolbar = this.toolbarWrapper.mToolbar;
            toolbar.T = presenterCallback;
            toolbar.U = callback;
            final ActionMenuView g = toolbar.g;
            if (g != null) {
                g.A = presenterCallback;
                g.B = callback;
            }
            this.menuInitialized = true;
        }
        return this.toolbarWrapper.mToolbar.getMenu();
    }
}

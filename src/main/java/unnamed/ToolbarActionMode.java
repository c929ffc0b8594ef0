/*
 * Action mode whose title, subtitle and custom view live in the owner's context view. It creates
 * its own menu with itself as the menu callback, so item selections and menu changes come back
 * here, and it forwards prepare and destroy events to its callback. Only the owner's active mode
 * reacts to finish and invalidate. finish either destroys or defers the callback, hides the
 * context UI and clears the owner's active mode.
 */
package unnamed;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.lang.ref.WeakReference;

public final class ToolbarActionMode extends ActionModeBase
        implements MenuItemCallback {

    public final ActionModePresenter owner;

    public final Context context;

    public final MenuBuilder menu;

    public RequestBuilder callback;

    public WeakReference customViewRef;

    public ToolbarActionMode(final ActionModePresenter owner, final Context ctx,
                            final RequestBuilder callback) {
        this.owner = owner;
        this.context = ctx;
        this.callback = callback;

        // Initialize the menu
        final MenuBuilder menu = new MenuBuilder(ctx);
        // Menu items default to being shown as actions.
        menu.showAsActionByDefault = true;
        this.menu = menu;
        this.menu.callback = this;
    }

    @Override
    public void finish() {
        if (owner.activeMode != this) {
            // Not the active action mode - no-op
            return;
        }

        // While the owner is deferring, the mode and its callback are stored on the owner instead
        // of onDestroy being called here.
        if (owner.deferring) {
            owner.deferredMode = this;
            owner.deferredCallback = this.callback;
        } else {
            this.callback.onDestroy(this);
        }

        // With the callback cleared, later menu selections return false and menu changes are
        // ignored.
        this.callback = null;

        owner.setContextVisible(false);

        if (owner.contextView.q == null) {
            owner.contextView.e();
        }

        owner.overlayLayout.setHideOnContentScrollEnabled(owner.hideOnContentScroll);

        // This runs last, so from here on finish and invalidate are no-ops for this instance.
        owner.activeMode = null;
    }

    @Override
    public View getCustomView() {
        // Null when no custom view was set or the view has been garbage collected, since only a
        // weak reference is kept.
        return this.customViewRef != null ? (View) this.customViewRef.get() : null;
    }

    @Override
    public MenuBuilder getMenu() {
        return this.menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater is created on each call.
        return new MenuInflaterImpl(this.context);
    }

    @Override
    public CharSequence getSubtitle() {
        return owner.contextView.getSubtitle();
    }

    @Override
    public boolean onMenuItemSelected(final MenuBuilder mb, final MenuItem mi) {
        if (this.callback != null) {
            // The callback's callbackTarget must be an ActionCallbackImpl, or the cast fails.
            final ActionCallbackImpl cb = (ActionCallbackImpl) this.callback.callbackTarget;
            return cb.onActionItemClicked(this, mi);
        }

        return false;
    }


    @Override
    public CharSequence getTitle() {
        return owner.contextView.getTitle();
    }

    @Override
    public void invalidate() {
        if (owner.activeMode != this) {
            // Not the active action mode - no-op
            return;
        }

        // Item-change dispatch is paused while onPrepare edits the menu. The finally restarts it,
        // so an exception from onPrepare does not leave dispatch paused.
        this.menu.stopDispatchingItemsChanged();

        try {
            this.callback.onPrepare(this, this.menu);
        } finally {
            this.menu.startDispatchingItemsChanged();
        }
    }

    @Override
    public boolean isTitleOptional() {
        return owner.contextView.y;
    }

    @Override
    public void setCustomView(final View v) {
        owner.contextView.setCustomView(v);
        this.customViewRef = new WeakReference(v);
    }

    @Override
    public void setSubtitle(int resId) {
        // Resolves the string through the owner's context, not this mode's own context.
        setSubtitle(owner.context.getResources().getString(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        owner.contextView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(owner.context.getResources().getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        owner.contextView.setTitle(title);
    }

    @Override
    public void onMenuChange(final MenuBuilder mb) {
        // Ignored once finish has cleared the callback. Otherwise the menu is prepared again, and
        // the overflow menu is shown through the context view's presenter when one is set.
        if (this.callback != null) {
            invalidate();
            final ActionMenuPresenter amp = owner.contextView.j;
            if (amp != null) {
                amp.showOverflowMenu();
            }
        }
    }

    @Override
    public void setTitleOptional(boolean titleOptional) {
        this.titleOptionalHint = titleOptional;
        owner.contextView.setTitleOptional(titleOptional);
    }
}

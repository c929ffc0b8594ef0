package unnamed;

import android.view.View;
import android.window.OnBackInvokedDispatcher;

/**
 * Runs a Runnable on back while a view is attached (API 33+): the callback is registered with
 * the view's back dispatcher on attach and removed on detach.
 */
public final class ViewBackCallback implements View.OnAttachStateChangeListener, Registration {
    public final View view;
    public final BackCallbackWrapper callback;
    /** True while the attach listener is added. */
    public boolean listening;
    private OnBackInvokedDispatcher dispatcher;

    public ViewBackCallback(View view, Runnable runnable) {
        this.view = view;
        this.callback = new BackCallbackWrapper(runnable, (byte) 2);
    }

    /** Registers the callback with the attached view's dispatcher, once. */
    public void register() {
        if (dispatcher != null) {
            return;
        }
        OnBackInvokedDispatcher found = view.findOnBackInvokedDispatcher();
        if (found != null) {
            found.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
            dispatcher = found;
        }
    }

    private void release() {
        if (dispatcher != null) {
            try {
                dispatcher.unregisterOnBackInvokedCallback(callback);
            } catch (IllegalArgumentException e) {
                // already unregistered
            }
            dispatcher = null;
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        register();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        release();
    }

    @Override
    public void unregister() {
        if (listening) {
            listening = false;
            view.removeOnAttachStateChangeListener(this);
        }
        release();
    }
}

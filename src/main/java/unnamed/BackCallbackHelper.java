/*
 * Registers, unregisters and creates platform back-press callbacks. Callers pass the dispatcher
 * and callback as plain Object, and these methods cast them only at the point of use.
 */
package unnamed;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public final class BackCallbackHelper {
    public static final BackCallbackHelper INSTANCE = new BackCallbackHelper();

    public final void registerCallback(Object dispatcher, int priority, Object callback) {
        // getClass() forces a NullPointerException on a null argument before the cast runs, and an
        // argument of the wrong type fails with ClassCastException.
        dispatcher.getClass();
        callback.getClass();
        ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(priority, (OnBackInvokedCallback) callback);
    }

    public final void unregisterCallback(Object dispatcher, Object callback) {
        dispatcher.getClass();
        callback.getClass();
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback((OnBackInvokedCallback) callback);
    }

    public final OnBackInvokedCallback createCallback(final BackListener callback) {
        callback.getClass();
        // The returned object is an OnBackInvokedCallback, the type that registerCallback and
        // unregisterCallback cast their callback argument to.
        return new BackCallbackWrapper(callback, (byte) 1);
    }
}

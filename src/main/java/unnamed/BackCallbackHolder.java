/*
 * Serves three roles chosen by constructor: a registration of an Android back callback that
 * unregister removes from its dispatcher, a wrapper that runs a Google Play services RemoteCall
 * against a client, and a queue of completion listeners that drainQueue runs one at a time. The
 * same three fields change meaning with the role, so each method works only on a holder built or
 * filled for its role. drainQueue needs an ArrayDeque of OnCompleteListener stored in callback and
 * guarded by lock.
 */
package unnamed;

import android.os.RemoteException;
import android.window.OnBackInvokedDispatcher;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayDeque;

public final class BackCallbackHolder
implements Registration {
    /**
     * Means "still registered" for a back callback, the feature flag for a remote call, or "a
     * drain is running" for the listener queue.
     */
    public boolean registered;
    public Object callback;
    /**
     * Monitor for the listener queue, or the back dispatcher, or the Feature array, depending on
     * the constructor used.
     */
    public final Object lock;

    public BackCallbackHolder() {
        this.lock = new Object();
    }

    public BackCallbackHolder(OnBackInvokedDispatcher onBackInvokedDispatcher, BackCallbackWrapper onBackInvokedCallback) {
        this.registered = true;
        this.lock = onBackInvokedDispatcher;
        this.callback = onBackInvokedCallback;
    }

    public BackCallbackHolder(RemoteCall remoteCall, Feature[] telemetryEventArray, boolean bl) {
        this.callback = remoteCall;
        this.lock = telemetryEventArray;
        // True only when a feature array is given and the flag is set; a null array forces false.
        this.registered = telemetryEventArray != null && bl;
    }

    @Override
    public void unregister() {
        // Clearing the flag before calling the dispatcher makes any repeat call a no-op.
        if (this.registered) {
            this.registered = false;
            // An IllegalArgumentException from the dispatcher is swallowed, so unregister never
            // passes it on.
            try {
                ((OnBackInvokedDispatcher)this.lock).unregisterOnBackInvokedCallback((BackCallbackWrapper)this.callback);
            } catch (IllegalArgumentException illegalArgumentException) {
                // ignored
            }
        }
    }

    /**
     * Runs the remote call held in callback on the connected client. The call sends its request
     * and completes the task source (a one-way telemetry call completes it with a null result).
     */
    public void dispatchTransaction(Api.AnyClient method, TaskCompletionSource transaction) {
        try {
            ((RemoteCall)this.callback).accept(method, transaction);
        } catch (RemoteException remoteException) {
            // Rethrows the checked RemoteException unchecked.
            throw sneakyThrow(remoteException);
        }
    }

    public void drainQueue(Task transactionListener) {
        OnCompleteListener listener;
        synchronized (this.lock) {
            ArrayDeque queue = (ArrayDeque)this.callback;
            // Returns when there is no queue or another call is already draining, so at most one
            // caller runs listeners at a time.
            if (queue == null || this.registered) {
                return;
            }
            this.registered = true;
        }
        // Each listener is polled under the lock but invoked outside it, so other threads can
        // enqueue while it runs and later turns of the loop pick those entries up.
        do {
            Object object = this.lock;
            synchronized (object) {
                listener = (OnCompleteListener)((ArrayDeque)this.callback).poll();
                if (listener == null) {
                    // The flag is cleared in the same locked step that finds the queue empty, so
                    // the next drainQueue call can start a new drain.
                    this.registered = false;
                    return;
                }
            }
            listener.onComplete(transactionListener);
        } while (true);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Generics erase the cast, so the checked throwable propagates unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) throwable;
    }
}

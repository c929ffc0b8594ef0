package unnamed;

import android.os.Parcel;
import android.os.RemoteException;
import android.window.OnBackInvokedDispatcher;

import java.util.ArrayDeque;

/**
 * Holds one of three setups picked by constructor, and the fields change meaning with it. As a
 * back-callback registration, lock is the dispatcher and callback the wrapper. As a listener
 * queue, lock is the monitor, callback the deque, and registered means a drain is running.
 */
public final class BackCallbackHolder
implements Registration {
    public boolean registered;
    public Object callback;
    public final Object lock;

    public BackCallbackHolder() {
        this.lock = new Object();
    }

    public BackCallbackHolder(OnBackInvokedDispatcher onBackInvokedDispatcher, BackCallbackWrapper onBackInvokedCallback) {
        // Marked registered up front, so the first unregister() call does reach the dispatcher.
        this.registered = true;
        this.lock = onBackInvokedDispatcher;
        this.callback = onBackInvokedCallback;
    }

    public BackCallbackHolder(DelegatingCallback delegatingCallback, TelemetryEvent[] telemetryEventArray, boolean bl) {
        this.callback = delegatingCallback;
        this.lock = telemetryEventArray;
        // Starts as registered only when an event array is given and the flag is set. A null array
        // always gives false.
        this.registered = telemetryEventArray != null && bl;
    }

    @Override
    public void unregister() {
        if (this.registered) {
            this.registered = false;
            try {
                ((OnBackInvokedDispatcher)this.lock).unregisterOnBackInvokedCallback((BackCallbackWrapper)this.callback);
            } catch (IllegalArgumentException illegalArgumentException) {
                // ignored
            }
        }
    }

    /**
     * Sends transaction code 1 as a one-way call, so no reply parcel is passed. Afterwards the
     * pending task is marked complete with a null result and its listeners are run.
     */
    public void dispatchTransaction(ApiClient method, TaskSource transaction) {
        DelegatingCallback delegatingCallback = (DelegatingCallback)this.callback;
        DelegatingCallback delegatingCallback2 = (DelegatingCallback)delegatingCallback.target;
        delegatingCallback2.getClass();
        TransactionFactory transactionFactory = (RemoteServiceProxyImpl)((ServiceClient)method).getService();
        ParcelableListHolder self = (ParcelableListHolder)delegatingCallback2.target;
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(transactionFactory.descriptor);
        int self2 = ParcelHelper.marker;
        // A 0/1 presence marker comes before the parcelable, so a null payload still makes a
        // readable parcel.
        if (self == null) {
            data.writeInt(0);
        } else {
            data.writeInt(1);
            self.writeToParcel(data, 0);
        }
        try {
            transactionFactory.binder.transact(1, data, null, 1);
        } catch (RemoteException remoteException) {
            // Rethrows the checked RemoteException unchecked. The parcel is still recycled in
            // finally.
            throw sneakyThrow(remoteException);
        }
        finally {
            data.recycle();
        }
        PendingTask transactionListener = transaction.task;
        // Completion is checked and set under the task's lock. The listeners are drained after the
        // lock is released.
        synchronized (transactionListener.lock) {
            transactionListener.ensureNotComplete();
            transactionListener.complete = true;
            transactionListener.result = null;
        }
        transactionListener.listenerQueue.drainQueue(transactionListener);
    }

    /**
     * Only one caller drains at a time. A call made while a drain runs, including one from inside
     * a listener, returns at once, and the running loop picks up what it queued. A null queue is a
     * no-op.
     */
    public void drainQueue(PendingTask transactionListener) {
        TaskListener listener;
        synchronized (this.lock) {
            ArrayDeque queue = (ArrayDeque)this.callback;
            if (queue == null || this.registered) {
                return;
            }
            this.registered = true;
        }
        do {
            Object object = this.lock;
            synchronized (object) {
                // Each poll takes the lock, but the listener runs outside it. The flag is cleared
                // under the same lock that sees the queue empty, so no item is missed.
                listener = (TaskListener)((ArrayDeque)this.callback).poll();
                if (listener == null) {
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
        throw (T) throwable;
    }
}

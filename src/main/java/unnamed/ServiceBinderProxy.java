/*
 * Returns whatever IBinder is currently held in the public binder field, which is null until one
 * is assigned.
 */
package unnamed;

import android.os.IBinder;

public final class ServiceBinderProxy implements ResultReceiverInterface{
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}

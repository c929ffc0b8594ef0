/*
 * Base for client-side binder proxies. obtainParcel starts a request stamped with the interface
 * descriptor. transact sends that request to the remote binder and returns the reply, rethrowing
 * any exception that the remote side wrote into it.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderProxy implements IInterface {
    public final IBinder remote;

    public final byte mode;
    public final String descriptor;

    public BinderProxy(IBinder remote, String string, byte mode) {
        this.mode = mode;
        this.remote = remote;
        descriptor = string;
    }

    public Parcel obtainParcel() {
        Parcel newParcel = Parcel.obtain();
        newParcel.writeInterfaceToken(descriptor);
        return newParcel;
    }

    @Override
    public final IBinder asBinder() {
        byte mode = this.mode;
        return remote;
    }

    /**
     * The request parcel is always recycled. The reply is recycled only on a RuntimeException;
     * otherwise the caller owns it and must recycle it.
     */
    public Parcel transact(Parcel parcelToSend, int transactionId) throws RemoteException {
        Parcel newParcel = Parcel.obtain();
        try {
            // Flags 0 makes a two-way call that waits for the reply.
            remote.transact(transactionId, parcelToSend, newParcel, 0);
            newParcel.readException();
            return newParcel;
        } catch (RuntimeException re) {
            newParcel.recycle();
            throw re;
        } finally {
            parcelToSend.recycle();
        }
    }
}

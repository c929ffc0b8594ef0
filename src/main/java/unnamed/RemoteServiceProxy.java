/*
 * Base for binder proxies. newRequestParcel starts a request headed by the interface descriptor,
 * and transactAndRead sends that request synchronously (flags 0) and returns the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteServiceProxy implements IInterface
{
    public final byte kind;
    public final IBinder binder;
    public final String descriptor;

    public RemoteServiceProxy(IBinder binder, String str, byte kind)
    {
        this.kind = kind;
        this.binder = binder;
        this.descriptor = str;
    }

    public Parcel newRequestParcel()
    {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder()
    {
        byte b = this.kind;
        return this.binder;
    }

    /**
     * The request is recycled here in every case. On success the reply belongs to the caller. On a
     * RuntimeException the reply is recycled before the exception is rethrown, including one that
     * readException raises for an error sent back by the remote side.
     */
    public Parcel transactAndRead(Parcel parcel, int i) throws RemoteException
    {
        Parcel obtain = Parcel.obtain();
        try
        {
            this.binder.transact(i, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        }
        catch (RuntimeException e)
        {
            obtain.recycle();
            throw e;
        }
        finally
        {
            parcel.recycle();
        }
    }
}

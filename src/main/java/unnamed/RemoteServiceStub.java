/*
 * Binder stub whose onTransact dispatches on a type byte fixed at construction. Type 0 decodes
 * sign-in callback parcels and posts a ClipTask for code 8. Type 1 hands calls to the abstract
 * handleTransaction, and every other type uses the overridable handleUnknownTransaction. In each
 * branch, codes above LAST_CALL_TRANSACTION go to Binder first, and lower codes must carry the
 * matching interface token.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class RemoteServiceStub extends Binder implements IInterface
{
	/**
	 * Selects the onTransact branch; the no-argument constructor sets 0.
	 */
	public final byte stubType;
	
	/**
	 * Sets type 0 without calling attachInterface.
	 */
	public RemoteServiceStub()
	{
		super();
		stubType = 0;
	}

	public RemoteServiceStub(final String descriptor, final byte type)
	{
		super();
		stubType = type;
		// Both branches attach this stub under the descriptor, so queryLocalInterface returns it
		// for in-process callers.
		switch(type)
		{
			case 2:
				attachInterface(this, descriptor);
				break;
			default:
				attachInterface(this, descriptor);
				break;
		}
	}

	@Override
	public final IBinder asBinder()
	{
		return this;
	}

	@Override
	public final boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException
	{
		String descriptor;
		boolean handled;
		switch(stubType)
		{
			case 0:
			{
				// System codes go to Binder first. If Binder does not handle them, they reach the
				// switch below and return false through the default case.
				if(code > LAST_CALL_TRANSACTION)
				{
					if(super.onTransact(code, data, reply, flags))
					{
						return true;
					}
				}
				else
				{
					// Application codes must begin with the caller's interface token;
					// enforceInterface throws SecurityException on a mismatch.
					descriptor = getInterfaceDescriptor();
					data.enforceInterface(descriptor);
				}
				// Type-0 stubs must be SignInService instances, or this cast throws
				// ClassCastException.
				final SignInService service = (SignInService) this;
				switch(code)
				{
					case 3:
					{
						// This case and cases 4, 6, 7 and 9 read their parcelables and check that
						// no data remains, then fall through to the shared reply.
						AuthResult result = (AuthResult) ParcelHelper.readParcelable(data, AuthResult.CREATOR);
						AccountInfo info = (AccountInfo) ParcelHelper.readParcelable(data, AccountInfo.CREATOR);
						ParcelHelper.enforceNoDataAvail(data);
						break;
					}
					case 4:
					{
						Status status = (Status) ParcelHelper.readParcelable(data, Status.CREATOR);
						ParcelHelper.enforceNoDataAvail(data);
						break;
					}
					case 6:
					{
						Status status = (Status) ParcelHelper.readParcelable(data, Status.CREATOR);
						ParcelHelper.enforceNoDataAvail(data);
						break;
					}
					case 7:
					{
						Status status1 = (Status) ParcelHelper.readParcelable(data, Status.CREATOR);
						GoogleSignInAccount account = (GoogleSignInAccount) ParcelHelper.readParcelable(data, GoogleSignInAccount.CREATOR);
						ParcelHelper.enforceNoDataAvail(data);
						break;
					}
					case 8:
					{
						ClipRequest request = (ClipRequest) ParcelHelper.readParcelable(data, ClipRequest.CREATOR);
						ParcelHelper.enforceNoDataAvail(data);
						// Code 8 posts the request to the service's handler, so it runs on that
						// handler's looper rather than the binder thread.
						ClipTask dataTask = new ClipTask((byte) 12, service, request, false);
						service.handler.post(dataTask);
						break;
					}
					case 9:
					{
						StringListParcelable a = (StringListParcelable) ParcelHelper.readParcelable(data, StringListParcelable.CREATOR);
						ParcelHelper.enforceNoDataAvail(data);
						break;
					}
					// Unknown codes return false without writing anything to reply.
					default:
						return false;
				}
				// Writing the no-exception header lets the caller's readException succeed.
				reply.writeNoException();
				return true;
			}
			case 1:
				if(code > LAST_CALL_TRANSACTION)
				{
					handled = super.onTransact(code, data, reply, flags);
				}
				else
				{
					descriptor = getInterfaceDescriptor();
					data.enforceInterface(descriptor);
					handled = false;
				}
				if(!handled)
				{
					// Runs only when Binder did not handle the code; it receives data and code but
					// not reply.
					handled = handleTransaction(data, code);
				}
				return handled;
			default:
				if(code > LAST_CALL_TRANSACTION)
				{
					handled = super.onTransact(code, data, reply, flags);
				}
				else
				{
					descriptor = getInterfaceDescriptor();
					data.enforceInterface(descriptor);
					handled = false;
				}
				if(!handled)
				{
					handled = handleUnknownTransaction(code, data, reply);
				}
				return handled;
		}
	}

	public abstract boolean handleTransaction(final Parcel data, final int code);

	/**
	 * The default implementation handles nothing; subclasses override it for types other than 0
	 * and 1.
	 */
	public boolean handleUnknownTransaction(final int code, final Parcel data, final Parcel reply)
	{
		return false;
	}
}

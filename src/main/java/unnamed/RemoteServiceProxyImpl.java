/*
 * Concrete subclass that adds nothing, so the abstract proxy base can be instantiated.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteServiceProxyImpl extends RemoteServiceProxy
{
    public RemoteServiceProxyImpl(IBinder iBinder, String str, byte b)
    {
        super(iBinder, str, b);
    }
}

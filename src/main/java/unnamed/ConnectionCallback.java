package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * A connection listener with an owner: the ServiceConnection that ServiceBinder binds and
 * unbinds, and the billing client's state listener of the coffee dialog (owner the
 * CoffeePurchaseManager; the setup result is handled by ActionRunnable3 kind 2, a lost connection
 * by TaskRunnable kind 6).
 */
public final class ConnectionCallback implements ServiceConnection {
    public final Object owner;
    public final byte kind;

    public ConnectionCallback(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Nothing is kept from a bound service.
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Nothing to release.
    }
}

package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection listener. For the coffee dialog (owner a CoffeePurchaseManager) it hands the billing
 * setup result to ActionRunnable3 kind 2 and a lost connection to TaskRunnable kind 6, both on the
 * main thread. It is also the ServiceConnection that ServiceBinder binds and unbinds.
 */
public final class ConnectionCallback implements ServiceConnection {
    public final Object owner;
    public final byte kind;

    public ConnectionCallback(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public void onBillingSetupFinished(ResponseStatus status) {
        ((CoffeePurchaseManager) owner).runOnMainThread(new ActionRunnable3(this, status, (byte) 2));
    }

    public void onBillingServiceDisconnected() {
        ((CoffeePurchaseManager) owner).runOnMainThread(new TaskRunnable(this, (byte) 6));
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

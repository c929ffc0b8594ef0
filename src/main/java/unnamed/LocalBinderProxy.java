/*
 * Concrete binder proxy that adds nothing to the base transaction helpers.
 */
package unnamed;

import android.os.IBinder;

public final class LocalBinderProxy extends BinderProxy {
    public LocalBinderProxy(IBinder remote, String string, byte mode) {
        super(remote, string, mode);
    }
}

/*
 * Holds one PackageManagerWrapper shared by all callers, created on the first getHelper call under
 * the singleton's lock.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.wrappers.PackageManagerWrapper;

public final class HelperHolder {
    public static final HelperHolder instance;
    public PackageManagerWrapper helper;

    public HelperHolder() {
        this.helper = null;
    }

    public static PackageManagerWrapper getHelper(Context context) {
        synchronized (instance) {
            if (instance.helper == null) {
                // Prefers the application context. The wrapper is built from the context of the
                // first call, and contexts from later calls are ignored.
                Context context2 = context.getApplicationContext() != null ? context.getApplicationContext() : (null != context ? context : null);
                instance.helper = new PackageManagerWrapper(context2);
            }

            return instance.helper;
        }
    }

    static {
        instance = new HelperHolder();
    }
}

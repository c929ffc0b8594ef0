package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.WallTimeClock;
import com.google.android.gms.common.wrappers.PackageManagerWrapper;

/**
 * Multi-purpose helper: binds and unbinds services, creates instances by
 * reflection, supplies message info for generated message types and builds
 * a per-priority configuration. Only the kinds, toString and getSignatures are used by the app;
 * the binding, message-info and configuration methods have no callers.
 */
public class ServiceBinder {

    /**
     * Written and read across threads without locking, so the field is volatile and other threads
     * see the latest reference.
     */
    public static volatile ServiceBinder instance;
    public static ServiceBinder cachedInstance;
    public static final Object LOCK = new Object();
    /**
     * Kind 2 is the only kind that changes toString, which then returns "kotlin.Unit".
     */
    public static final ServiceBinder UNIT = new ServiceBinder((byte) 2);
    public static final ServiceBinder SHARED = new ServiceBinder((byte) 3);
    public final byte kind;

    /**
     * Instances made with no arguments always carry kind 1.
     */
    public ServiceBinder() {
        kind = 1;
        new ConcurrentHashMap<>();
    }

    public ServiceBinder(byte kind) {
        this.kind = kind;
    }

    public Signature[] getSignatures(PackageManager manager, String packageName)
            throws PackageManager.NameNotFoundException {
        // 64 is PackageManager.GET_SIGNATURES, so the returned PackageInfo has its signatures
        // filled in.
        return manager.getPackageInfo(packageName, 64).signatures;
    }

  @Override
  public String toString() {
    switch (this.kind) {
      case 2:
        return "kotlin.Unit";
      default:
        break;
    }

    return super.toString();
  }

  /**
   * Always reports false, whatever reason is passed.
   */
  public boolean isAvailable(CharSequence reason) {
    return false;
  }

    /**
     * Unbinding a connection that was never bound, or was already unbound, ends here without an
     * exception reaching the caller.
     */
    public void unbind(Context context, ConnectionCallback connection) {
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
            // Swallow failures of already-unbound or invalid connections.
        }
    }

    /**
     * Binds to a service unless its package is stopped.
     *
     * @param context    Context used to resolve packages and bind.
     * @param tag        Not used.
     * @param intent     Service intent.
     * @param connection Service connection callback.
     * @param executor   Optional executor, used on API 29 and above.
     * @return true if bind was initiated, false otherwise.
     */
    public boolean bindService(
            Context context,
            String tag,
            Intent intent,
            ConnectionCallback connection,
            Executor executor) {
        final ComponentName component = intent.getComponent();
        if (component != null) {
            final String pkgName = component.getPackageName();

            "com.google.android.gms".equals(pkgName);

            PackageManagerWrapper pm = HelperHolder.getHelper(context);
            // Don't bind to service with stopped package
            try {
                // 2097152 is ApplicationInfo.FLAG_STOPPED. A stopped package is refused with false
                // before any bind is attempted.
                if ((pm.getApplicationInfo(pkgName, 0).flags & 2097152) != 0) {
                    Log.w(
                            "ConnectionTracker",
                            "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Package not found: be permissive and continue
            }
        }

        // 4225 is BIND_AUTO_CREATE (1), BIND_ADJUST_WITH_ACTIVITY (128) and
        // BIND_INCLUDE_CAPABILITIES (4096). Only the plain bindService call below passes them.
        int flags = 4225;

        Executor effectiveExecutor = executor != null ? executor : null;
        // Context.bindService with an Executor exists only from API 29. Below that, or with no
        // executor, the flag-based call is used and the executor is ignored.
        if (Build.VERSION.SDK_INT >= 29 && effectiveExecutor != null) {
            return ForegroundServiceCompat.bindWithExecutor(context, intent, executor, connection);
        } else {
            return context.bindService(intent, connection, flags);
        }
    }

    /**
     * Returns the message info of a generated message type.
     *
     * @param type the generated message type to resolve info for
     */
    public Object getMessageInfo(Class type) {
        // Nothing calls this: message info of generated protobuf-lite types needs the protobuf-lite
        // runtime, which is not on the class path.
        throw new UnsupportedOperationException("Unsupported message type: ".concat(type.getName()) + " (protobuf-lite runtime not available)");
    }

    /**
     * Builds the per-priority configuration: the transport runtime's default scheduler config
     * (DEFAULT 30 s, HIGHEST 1 s, VERY_LOW one day on device idle; all capped at one day).
     */
    public Object get() {
        return SchedulerConfig.getDefault(new WallTimeClock());
    }

    public Object newInstance2(Class type, Object extensionRegistry) {
        // The extension registry is not used. Creation is the same as createInstance.
        return createInstance(type);
    }

    public boolean isMessageType(Class type) {
        // Generated protobuf-lite message types are not on the class path, so no type is one.
        return false;
    }

    /**
     * Creates an instance of the given type via its no-argument constructor.
     */
    public Object createInstance(Class type) {
        try {
            try {
                // Needs a declared no-argument constructor. No setAccessible call is made, so a
                // constructor the caller cannot access fails with IllegalAccessException.
                Constructor<?> constructor = type.getDeclaredConstructor();
                Object instance = constructor.newInstance();
                return instance;
            } catch (NoSuchMethodException e) {
                StyleFormatter.throwRuntimeWithCause(
                        "Cannot create an instance of ",
                        type,
                        e);
                return null;
            } catch (InstantiationException e) {
                StyleFormatter.throwRuntimeWithCause(
                        "Cannot create an instance of ",
                        type,
                        e);
                return null;
            } catch (IllegalAccessException e) {
                StyleFormatter.throwRuntimeWithCause(
                        "Cannot create an instance of ",
                        type,
                        e);
                return null;
            }
        } catch (Throwable thrown) {
            // Exceptions thrown by the constructor arrive as InvocationTargetException, which only
            // this outer catch sees. They, and anything the helper throws, are rethrown unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so checked exceptions pass without a throws
        // clause. The RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}

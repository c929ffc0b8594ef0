/*
 * Gathers several small service roles in one class whose behaviour, apart from toString, does not
 * depend on its type byte. These roles are reflective creation of model instances, binding and
 * unbinding Android services with a stopped-package check, looking up message layouts for message
 * classes, and building a fixed delay schedule per priority. Two shared instances, of types 2 and
 * 3, are created when the class loads. The no-argument constructor gives type 1.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class MultiProvider implements ComponentFactory, ServiceProvider, ConnectionPolicy {

    public static final Object lock;
    public static MultiProvider lastInstance;
    public static volatile MultiProvider instance;
    public static final MultiProvider typeTwoInstance;
    public static final MultiProvider typeThreeInstance;


    public final byte type;

    static {
        lock = new Object();
        typeTwoInstance = new MultiProvider((byte) 2);
        typeThreeInstance = new MultiProvider((byte) 3);
    }

    public MultiProvider(final byte b) {
        this.type = b;
    }

    public MultiProvider() {
        this.type = 1;
        new ConcurrentHashMap<>();
    }

    /**
     * Returns the signatures array of the package info fetched with flag 64; a missing package
     * reaches the caller as NameNotFoundException.
     */
    public Signature[] getSignatures(final PackageManager packageManager, final String s) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(s, 64).signatures;
    }

    @Override
    public ScopedModel createInstance(final Class clazz) {
        try {
            return (ScopedModel) clazz.getDeclaredConstructor((Class<?>[]) null).newInstance((Object[]) null);
        } catch (final NoSuchMethodException ex) {
            ErrorReporter.reportCreateFailure("Cannot create an instance of ", clazz, ex);
        } catch (final InstantiationException ex2) {
            ErrorReporter.reportCreateFailure("Cannot create an instance of ", clazz, ex2);
        } catch (final IllegalAccessException ex3) {
            ErrorReporter.reportCreateFailure("Cannot create an instance of ", clazz, ex3);
        } catch (final InvocationTargetException ex4) {
            throw sneakyThrow(ex4);
        }
        return null;
    }

    public boolean isEnabled(final CharSequence charSequence) {
        return false;
    }

    /**
     * IllegalArgumentException, NoSuchElementException and IllegalStateException from unbinding
     * are swallowed, so callers can unbind without knowing whether the connection is still bound.
     */
    public void unbindQuietly(final Context context, final BoundConnection connection) {
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException | NoSuchElementException ex) {
            // The connection may already be gone.
        } catch (final IllegalStateException ex2) {}
    }

    public boolean bindService(final Context context, final String label, final Intent intent, final BoundConnection connection, Executor executor) {
        // Only an explicit component gets the stopped-package check; an implicit intent goes
        // straight to binding.
        final ComponentName component = intent.getComponent();
        if (component != null) {
            final String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            int flags;
            try {
                flags = PackageWrappers.forContext(context).context.getPackageManager().getApplicationInfo(packageName, 0).flags;
            } catch (final PackageManager.NameNotFoundException ex) {
                // An unknown package counts as not stopped, so binding is still attempted.
                flags = 0;
            }
            // Services of a package in the stopped state are not bound.
            if ((flags & 0x200000) != 0x0) {
                Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                return false;
            }
        }
        if (executor == null) {
            executor = null;
        }
        // API 29 and later with an executor bind through BindCompat; every other case uses
        // Context.bindService with flags 4225.
        return Build.VERSION.SDK_INT >= 29 && executor != null
                ? BindCompat.bindWithExecutor(context, intent, executor, connection)
                : context.bindService(intent, connection, 4225);
    }

    @Override
    public MessageLayout getMessageInfo(final Class clazz) {
        // Classes outside LiteMessage are reported and yield null, provided the report returns.
        if (!LiteMessage.class.isAssignableFrom((Class)clazz)) {
            ErrorReporter.reportUnsupported("Unsupported message type: " + clazz.getName());
            return null;
        }
        try {
            // Reads the layout from the class's default instance through invokeMethod(3). Any
            // failure, including a failed cast, is rethrown as a RuntimeException naming the
            // class.
            return (MessageLayout)LiteMessage.defaultInstanceOf((Class)clazz.asSubclass(LiteMessage.class)).invokeMethod(3);
        }
        catch (Exception ex) {
            throw new RuntimeException("Unable to get message info for " + clazz.getName(), ex);
        }
    }

    @Override
    public Object get() {
        final ClockSource clock = new ClockSource((byte) 18);
        final HashMap hashMap = new HashMap();
        final Set flags = Collections.EMPTY_SET;
        if (flags == null) {
            ErrorReporter.reportNull("Null flags");
            return null;
        }
        final DelayConfig defaultConfig = new DelayConfig(30000L, 86400000L, flags);
        hashMap.put(g20.DEFAULT, defaultConfig);
        if (flags == null) {
            ErrorReporter.reportNull("Null flags");
            return null;
        }
        final DelayConfig highestConfig = new DelayConfig(1000L, 86400000L, flags);
        hashMap.put(g20.HIGHEST, highestConfig);
        if (flags == null) {
            ErrorReporter.reportNull("Null flags");
            return null;
        }
        // DEVICE_IDLE is the only flag of the VERY_LOW entry, and wrapping it as unmodifiable
        // keeps that entry's flags from being changed through this set.
        final HashSet<ScheduleFlag> set = new HashSet<>(Arrays.asList(ScheduleFlag.DEVICE_IDLE));
        final Set unmodifiableSet = Collections.unmodifiableSet(set);
        if (unmodifiableSet == null) {
            ErrorReporter.reportNull("Null flags");
            return null;
        }
        final DelayConfig veryLowConfig = new DelayConfig(86400000L, 86400000L, unmodifiableSet);
        hashMap.put(g20.VERY_LOW, veryLowConfig);
        // Every g20 value needs an entry. With only DEFAULT, HIGHEST and VERY_LOW put, any further
        // g20 constant makes this report and return null instead of a config.
        if (hashMap.keySet().size() < g20.values().length) {
            ErrorReporter.reportIncomplete("Not all priorities have been configured");
            return null;
        }
        new HashMap<>();
        return new DelayScheduleConfig(clock, hashMap);
    }

    @Override
    public ScopedModel createInstance(final Class clazz, CreationParams extras) {
        // The extras are ignored, so creation is identical to the one-argument form.
        return this.createInstance(clazz);
    }

    @Override
    public boolean isMessageType(final Class clazz) {
        return LiteMessage.class.isAssignableFrom((Class)clazz);
    }

    @Override
    public String toString() {
        // Type 2 prints kotlin.Unit; types 1, 3 and any other value fall back to Object.toString.
        switch (this.type) {
            default: {
                return super.toString();
            }
            case 2: {
                return "kotlin.Unit";
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}

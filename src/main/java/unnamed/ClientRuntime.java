/*
 * Holds a process-wide RuntimeComponent and hands out the ClientRuntime it provides; initialize
 * must run before getInstance. Each runtime keeps two SchemaHolder clocks, an event store and an
 * uploader. At construction it submits a TaskRunnable to the worker pool's executor. buildRequest
 * pairs a destination's encodings with a TransportContext whose backend is "cct" and whose extras
 * carry the endpoint and API key.
 */
package unnamed;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

public final class ClientRuntime {
    /**
     * Volatile so the unlocked reads in initialize and getInstance see a component fully published
     * by another thread.
     */
    public static volatile RuntimeComponent instance;
    public final SchemaHolder wallClock;
    public final SchemaHolder monotonicClock;
    public final SchedulerComponents eventStore;
    public final EventUploader uploader;

    public ClientRuntime(SchemaHolder wallClock, SchemaHolder monotonicClock, SchedulerComponents eventStore, EventUploader uploader, ProfileSettings workerPool) {
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
        this.eventStore = eventStore;
        this.uploader = uploader;
        ((Executor) workerPool.executor).execute(new TaskRunnable(workerPool, (byte) 29));
    }

    public static ClientRuntime getInstance() {
        RuntimeComponent component = instance;
        if (component != null) {
            // The runtime comes from the component's runtimeProvider, not from a static field of
            // this class.
            return (ClientRuntime) component.runtimeProvider.get();
        }
        StyleFormatter.throwIllegalState("Not initialized!");
        return null;
    }

    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (ClientRuntime.class) {
                // Checked again under the class lock so two threads racing past the first check
                // build only one component.
                if (instance == null) {
                    RuntimeComponentBuilder builder = new RuntimeComponentBuilder();
                    // Fails with NullPointerException on a null context before the builder is
                    // touched.
                    context.getClass();
                    builder.context = context;
                    instance = builder.build();
                }
            }
        }
    }

    public final ChildManager buildRequest(EncodedDestination destination) {
        Set unmodifiableSet;
        if (destination instanceof EncodedDestination) {
            unmodifiableSet = Collections.unmodifiableSet(EncodedDestination.supportedEncodings);
        } else {
            unmodifiableSet = Collections.singleton(new EventEncoding("proto"));
        }
        ChildManager builder = TransportContext.builder();
        destination.getClass();
        builder.backendName = "cct";
        String endpoint = destination.endpoint;
        String apiKey = destination.apiKey;
        // A missing key becomes empty. With endpoint "E" and no key, the extras are the UTF-8
        // bytes of 1$E followed by one backslash.
        if (apiKey == null) {
            apiKey = "";
        }
        builder.extras = ("1$" + endpoint + "\\" + apiKey).getBytes(Charset.forName("UTF-8"));
        return new ChildManager(unmodifiableSet, builder.build(), this, (byte) 15);
    }
}

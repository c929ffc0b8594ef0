package unnamed;

import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * The fields of the transport runtime's default scheduler: the executor, the backend registry, the
 * work scheduler, and the event store, which serves both as store and as synchronization guard.
 */
public final class SchedulerComponents
{
    /**
     * One logger, shared by all instances and named after the transport runtime.
     */
    public static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());
    public final Executor executor;
    public final BackendRegistry backend;
    public final WorkScheduler config;
    public final SQLiteEventStore wallClock;
    public final SQLiteEventStore uptimeClock;

    public SchedulerComponents(Executor executor, BackendRegistry backend, WorkScheduler config, SQLiteEventStore wallClock, SQLiteEventStore uptimeClock)
    {
        this.executor = executor;
        this.backend = backend;
        this.config = config;
        this.wallClock = wallClock;
        this.uptimeClock = uptimeClock;
    }
}

package unnamed;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * Holds the executor, backend, config, and the wall and uptime clocks used by the scheduler.
 */
public final class SchedulerComponents
{
    /**
     * One logger, shared by all instances and named after ClientRuntime.
     */
    public static final Logger logger = Logger.getLogger(ClientRuntime.class.getName());
    public final Executor executor;
    public final Backend backend;
    public final ChildManager config;
    public final Clock wallClock;
    public final Clock uptimeClock;

    public SchedulerComponents(Executor executor, Backend backend, ChildManager config, Clock wallClock, Clock uptimeClock)
    {
        this.executor = executor;
        this.backend = backend;
        this.config = config;
        this.wallClock = wallClock;
        this.uptimeClock = uptimeClock;
    }
}

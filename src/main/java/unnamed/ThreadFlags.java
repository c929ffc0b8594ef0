/*
 * Holds two process-wide atomic flags, both false when the class loads, plus a constant zero.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ThreadFlags {
    public static final int DEFAULT_STATE = 0;
    public static final AtomicBoolean initialized = new AtomicBoolean();
    public static final AtomicBoolean running = new AtomicBoolean();
}

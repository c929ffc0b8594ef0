/*
 * Singly linked node pairing a runnable with its executor through next; SENTINEL is one shared
 * instance whose two fields are both null.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class PendingExecution {
    public static final PendingExecution SENTINEL = new PendingExecution();
    public final Runnable runnable;
    public final Executor executor;
    public PendingExecution next;

    public PendingExecution() {
        this.runnable = null;
        this.executor = null;
    }

    public PendingExecution(Runnable runnable, Executor executor) {
        this.runnable = runnable;
        this.executor = executor;
    }
}

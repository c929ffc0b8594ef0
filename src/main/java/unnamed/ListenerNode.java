package unnamed;

import java.util.concurrent.Executor;

/**
 * One completion listener of a StateHolder, in a linked list. TOMBSTONE replaces the list once
 * the listeners have been taken to run.
 */
public final class ListenerNode {
    public static final ListenerNode TOMBSTONE = new ListenerNode(null, null);

    public final Runnable task;
    public final Executor executor;
    public ListenerNode next;

    public ListenerNode(Runnable task, Executor executor) {
        this.task = task;
        this.executor = executor;
    }
}

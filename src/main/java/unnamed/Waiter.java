package unnamed;

/**
 * A thread waiting for a StateHolder's result, in a linked list.
 */
public final class Waiter {
    public volatile Thread thread;
    public volatile Waiter next;
}

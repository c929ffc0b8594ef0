/*
 * Lock-based implementation of the atomic helper operations. Each compare-and-set or swap runs
 * inside a synchronized block on the holder object, so all updates to one holder are serialized by
 * its monitor. Comparisons are by reference, not equals. The two node setters write their fields
 * directly, without locking.
 */
package unnamed;

public final class SynchronizedAtomicHelper extends ProfileUtils {
    @Override
    public final PendingExecution clearWaiters(WaiterHolder holder) {
        // Swaps in the shared sentinel and returns the previous value, so after the first call
        // every later call returns the sentinel itself.
        PendingExecution waiters;
        PendingExecution sentinel = PendingExecution.SENTINEL;
        synchronized (holder) {
            waiters = holder.waiters;
            if (waiters != sentinel) {
                holder.waiters = sentinel;
            }
        }
        return waiters;
    }

    @Override
    public final CompletionNode clearCompletion(WaiterHolder holder) {
        CompletionNode completion;
        CompletionNode sentinel = CompletionNode.SENTINEL;
        synchronized (holder) {
            completion = holder.completion;
            if (completion != sentinel) {
                holder.completion = sentinel;
            }
        }
        return completion;
    }

    /**
     * Returns false and leaves the field unchanged when the current value is not the same
     * reference as expected.
     */
    @Override
    public final boolean casWaiters(WaiterHolder holder, PendingExecution expected, PendingExecution update) {
        synchronized (holder) {
            if (holder.waiters != expected) {
                return false;
            }
            holder.waiters = update;
            return true;
        }
    }

    @Override
    public final boolean casValue(ValueHolder holder, Object expected, Object update) {
        synchronized (holder) {
            if (holder.value != expected) {
                return false;
            }
            holder.value = update;
            return true;
        }
    }

    @Override
    public final void setNextWaiter(CompletionNode node, CompletionNode next) {
        node.next = next;
    }

    @Override
    public final void setWaiterThread(CompletionNode node, Thread thread) {
        node.thread = thread;
    }

    @Override
    public final boolean casWaiter(ValueHolder holder, CompletionNode expected, CompletionNode update) {
        synchronized (holder) {
            if (holder.waiter != expected) {
                return false;
            }
            holder.waiter = update;
            return true;
        }
    }
}

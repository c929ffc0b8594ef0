/*
 * Walks a LinkedMap's entries from start along next links, returning each entry itself, and stays
 * usable when the current entry is removed by falling back to its predecessor.
 */
package unnamed;

import java.util.Iterator;

public final class NodeIterator extends RemovalObserver implements Iterator {
    public final LinkedMap list;
    public LinkedEntry current;
    public boolean atStart;

    public NodeIterator(LinkedMap list) {
        this.list = list;
        atStart = true;
    }

    @Override
    public final void onNodeRemoved(LinkedEntry removed) {
        if (removed == current) {
            // If the removed entry had no predecessor, atStart turns true again so the following
            // next restarts at list.start.
            atStart = (current = current.previous) == null;
        }
    }

    @Override
    public final boolean hasNext() {
        return atStart ? list.start != null : current != null && current.next != null;
    }

    @Override
    public final Object next() {
        if (atStart) {
            atStart = false;
            current = list.start;
        } else {
            // Once current is null, next keeps returning null.
            current = current != null ? current.next : null;
        }
        return current;
    }
}

/*
 * Iterator that yields exactly one value, which may be null, and then reports exhaustion.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SingleValueIterator implements Iterator {
    public final Object value;
    public boolean consumed;

    public SingleValueIterator(Object value) {
        this.value = value;
    }

    @Override
    public final boolean hasNext() {
        return !consumed;
    }

    @Override
    public final Object next() {
        // A second call throws NoSuchElementException, as the Iterator contract requires.
        if (consumed) {
            throw new NoSuchElementException();
        }
        consumed = true;
        return value;
    }
}

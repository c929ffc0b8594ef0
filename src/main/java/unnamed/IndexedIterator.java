/*
 * Walks an IndexedList by position from 0 up to a size read at construction, returning each
 * element through get and refusing removal.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexedIterator implements Iterator {
    public final IndexedList source;
    public final int size;
    public int position;

    public IndexedIterator(IndexedList source) {
        this.source = source;
        position = 0;
        // The size is captured once, so later changes to the list's length do not move the
        // iteration bound.
        size = source.size();
    }

    @Override
    public final boolean hasNext() {
        return position < size;
    }

    @Override
    public final Object next() {
        int index = position;
        // Past the end, next throws NoSuchElementException and leaves the position unchanged.
        if (index >= size) {
            throw new NoSuchElementException();
        }
        position = index + 1;
        return source.get(index);
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}

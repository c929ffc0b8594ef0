/*
 * Read-only ListIterator over an ImmutableList, with the cursor between elements, from 0 to size.
 * add and set always throw, so only movement and reads work.
 */
package unnamed;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class ListElementIterator extends AbstractImmutableList implements ListIterator {
    public int cursor;
    public final ImmutableList list;
    public final int size;

    public ListElementIterator(ImmutableList immutableList, int i) {
        super((byte) 0);
        int size = immutableList.size();
        // The start index may equal size, which places the cursor after the last element.
        if (i < 0 || i > size) {
            throw new IndexOutOfBoundsException(AudioUtils.badPositionIndex(i, size, "index"));
        }
        // Size is read once here and reused by hasNext.
        this.size = size;
        this.cursor = i;
        this.list = immutableList;
    }

    public final Object getItem(int index) {
        return this.list.get(index);
    }

    @Override // java.util.ListIterator
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.ListIterator, java.util.Iterator
    public final boolean hasNext() {
        return this.cursor < this.size;
    }

    @Override // java.util.ListIterator
    public final boolean hasPrevious() {
        return this.cursor > 0;
    }

    @Override // java.util.ListIterator, java.util.Iterator
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Reads at the cursor, then advances: with size 3 and cursor 2, it returns element 2 and
        // leaves the cursor at 3, where hasNext is false.
        int i = this.cursor;
        this.cursor = i + 1;
        return getItem(i);
    }

    @Override // java.util.ListIterator
    public final int nextIndex() {
        return this.cursor;
    }

    @Override // java.util.ListIterator
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // Steps back first, then reads, so it returns the element that next just returned.
        int i = this.cursor - 1;
        this.cursor = i;
        return getItem(i);
    }

    @Override // java.util.ListIterator
    public final int previousIndex() {
        // Gives -1 at the start of the list.
        return this.cursor - 1;
    }

    @Override // java.util.ListIterator
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }
}

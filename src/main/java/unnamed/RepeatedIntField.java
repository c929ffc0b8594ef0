/*
 * Keeps ints unboxed in an array that grows as needed, and shows them as a List: get boxes each
 * value, add unboxes it.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Arrays;

/**
 * A repeated int field, kept as a growable int array.
 */
public final class RepeatedIntField extends AbstractList<Object> implements RepeatedField {
    private int[] values = new int[10];
    private int size;

    public void addInt(int value) {
        if (size == values.length) {
            // Grows by half plus one, e.g. 10 to 16, then 16 to 25.
            values = Arrays.copyOf(values, size * 3 / 2 + 1);
        }
        values[size++] = value;
        // Counted so AbstractList iterators fail fast when the list changes during iteration.
        modCount++;
    }

    public int getInt(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index:" + index + ", Size:" + size);
        }
        return values[index];
    }

    @Override
    public Object get(int index) {
        return getInt(index);
    }

    @Override
    public boolean add(Object value) {
        addInt((Integer) value);
        return true;
    }

    @Override
    public int size() {
        return size;
    }
}

/*
 * Base for read-only collections: add, addAll, remove, removeAll, retainAll and clear throw
 * UnsupportedOperationException, and subclasses supply size, iteration and array filling through
 * b. toArray follows the Collection contract, reusing a large enough caller array and otherwise
 * returning a new one of the same component type.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Spliterator;

public abstract class ImmutableCollection extends AbstractCollection implements Serializable {
    public static final Object[] EMPTY_ARRAY = new Object[0];

    public final void clear() {
        throw new UnsupportedOperationException();
    }

    public abstract int b(Object[] array);

    public Object[] internalArray() {
        return null;
    }

    public int internalArrayEnd() {
        throw new UnsupportedOperationException();
    }

    public int internalArrayStart() {
        throw new UnsupportedOperationException();
    }

    public abstract boolean isPartialView();

    public abstract java.util.Iterator e();

    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    public final boolean remove(Object obj) {
        throw new UnsupportedOperationException();
    }

    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Spliterator spliterator() {
        return CompatUtils.spliteratorOf(this);
    }

    @Override
    public final Object[] toArray() {
        return toArray(EMPTY_ARRAY);
    }

    @Override
    public final Object[] toArray(Object[] array) {
        array.getClass();
        int size = size();
        int length = array.length;
        Object[] result = array;
        if (length < size) {
            // A subclass exposing a backing array is copied straight from its start to end bounds,
            // skipping b.
            Object[] internalArray = internalArray();
            if (internalArray != null) {
                return Arrays.copyOfRange(internalArray, internalArrayStart(), internalArrayEnd(), array.getClass());
            }
            // Shrinking to zero length first keeps the component type but leaves none of the
            // caller's elements in the copy; e.g. a String[2] for 5 elements becomes String[0],
            // then an all-null String[5].
            if (length != 0) {
                array = Arrays.copyOf(array, 0);
            }
            result = Arrays.copyOf(array, size);
        } else if (length > size) {
            // Null marks the end of the elements, e.g. size 3 into length 5 sets index 3.
            array[size] = null;
        }
        b(result);
        return result;
    }
}

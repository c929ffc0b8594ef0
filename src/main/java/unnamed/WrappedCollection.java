/*
 * Implements Collection by switching on a mode byte: mode 0 reads an Object array, and any other
 * mode works on a ListMap's keys through indexOf, keyAt, removeAt and its size field. Array mode
 * rejects every mutating method; map mode supports remove, removeAll, retainAll and clear, which
 * change the map itself, but rejects adding. Methods cast backing on each call, so it must be the
 * type its mode expects or a ClassCastException follows.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * Collection view over either an array (mode 0, read-only) or the keys of a ListMap.
 */
public final class WrappedCollection<E> implements Collection<E> {

    /**
     * Each switch has only case 0 and default, so any nonzero value selects the map behaviour.
     */
    public final byte mode;

    /**
     * Held by reference, so later changes to the array or map show through this view.
     */
    public final Object backing;

    public WrappedCollection(Object backing, byte mode) {
        super();
        this.mode = mode;
        this.backing = backing;
    }

    @Override
    public final boolean contains(Object o) {
        byte bMode = mode;
        switch (bMode) {
            case 0: {
                final Object[] contents = (Object[]) backing;
                // Null is matched by identity since calling equals on a null probe would throw;
                // non-null probes call o.equals(item), so the probe's equals decides.
                if (o == null) {
                    for (Object item : contents) {
                        if (item == null) {
                            return true;
                        }
                    }
                } else {
                    for (Object item : contents) {
                        if (o.equals(item)) {
                            return true;
                        }
                    }
                }
                return false;
            }
            default: {
                final ListMap mapBacking = (ListMap) backing;
                // A key is present when the map reports a non-negative index for it.
                return mapBacking.indexOf(o) >= 0;
            }
        }
    }

    @Override
    public final Iterator<E> iterator() {
        switch (mode) {
            case 0: {
                final Object[] array = (Object[]) backing;
                return new ArrayIterator(array);
            }
            default: {
                final ListMap array = (ListMap) backing;
                return new ListMapIterator(array, (byte) 1);
            }
        }
    }

    @Override
    public final int size() {
        switch (mode) {
            case 0: {
                return ((Object[]) backing).length;
            }
            default: {
                // Reads the map's size field directly rather than calling a method.
                return ((ListMap) backing).size;
            }
        }
    }

    @Override
    public final Object[] toArray() {
        switch (mode) {
            case 0: {
                final Object[] array = (Object[]) backing;
                // Copies into a fresh array whose runtime type is Object[], so writes to the
                // result never reach the backing array.
                return Arrays.copyOf(array, array.length, Object[].class);
            }
            default: {
                final ListMap array = (ListMap) backing;
                // Keys are copied in the map's index order.
                final Object[] out = new Object[array.size];
                final int size = array.size;
                for (int i = 0; i < size; i++) {
                    final Object key = array.keyAt(i);
                    out[i] = key;
                }
                return out;
            }
        }
    }

    @Override
    public final <T> T[] toArray(T[] a) {
        switch (mode) {
            case 0: {
                return (T[]) AudioUtils.toTypedObjectArray(this, a);
            }
            default: {
                final ListMap array = (ListMap) backing;
                final Object[] out;
                final int size = array.size;
                // Follows the Collection.toArray(T[]) contract: a too-small array is replaced by a
                // new one of its component type, otherwise a is filled in place. With a of length
                // 2 and three keys a new length-3 array is returned.
                if (a.length < size) {
                    final Class<?> componentType = a.getClass().getComponentType();
                    final T[] outNew = (T[]) Array.newInstance(componentType, size);
                    out = outNew;
                } else {
                    out = a;
                }
                int i = 0;
                for (; i < size; i++) {
                    final Object key = array.keyAt(i);
                    out[i] = key;
                }
                // When a has spare room, one null marks the end: three keys into length 5 fill
                // slots 0 to 2, set slot 3 to null and leave slot 4 unchanged.
                if (out.length > i) {
                    out[i] = null;
                }
                return (T[]) out;
            }
        }
    }

    @Override
    public final boolean add(E e) {
        switch (mode) {
            case 0: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
            default: {
                // Adding is rejected in map mode as well; only the array mode gives a message.
                throw new UnsupportedOperationException();
            }
        }
    }

    @Override
    public final boolean remove(Object o) {
        switch (mode) {
            case 0: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
            default: {
                final ListMap mapBacking = (ListMap) backing;
                // Only the first index the map finds for o is removed; true means exactly one key
                // went.
                int index = mapBacking.indexOf(o);
                if (index >= 0) {
                    mapBacking.removeAt(index);
                    return true;
                }
                return false;
            }
        }
    }

    @Override
    public final boolean containsAll(Collection<?> c) {
        byte bMode = mode;
        switch (bMode) {
            case 0: {
                // An empty argument is contained trivially; the loop below would give the same
                // answer.
                if (c.isEmpty()) {
                    return true;
                }
                Iterator<?> i = c.iterator();
                while (i.hasNext()) {
                    if (!this.contains(i.next())) {
                        return false;
                    }
                }
                return true;
            }
            default: {
                // Each element goes through contains, so null elements use the map's indexOf
                // lookup.
                for (Object item : c) {
                    if (!contains(item)) return false;
                }
                return true;
            }
        }
    }

    @Override
    public final boolean addAll(Collection<? extends E> c) {
        switch (mode) {
            case 0: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }

    @Override
    public final boolean removeAll(Collection<?> c) {
        switch (mode) {
            case 0: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
            default: {
                final ListMap mapBacking = (ListMap) backing;
                boolean modified = false;
                int size = mapBacking.size;
                // After a removal the loop steps i back and shrinks size so the same slot is
                // checked again, which relies on removeAt moving later keys down one place. Keys
                // [a, b, c] with c holding a and b: index 0 removes a, then b, and c stays.
                for (int i = 0; i < size; i++) {
                    final Object key = mapBacking.keyAt(i);
                    if (c.contains(key)) {
                        mapBacking.removeAt(i);
                        i--;
                        size--;
                        modified = true;
                    }
                }
                return modified;
            }
        }
    }

    @Override
    public final boolean retainAll(Collection<?> c) {
        switch (mode) {
            case 0: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
            default: {
                final ListMap mapBacking = (ListMap) backing;
                boolean modified = false;
                int size = mapBacking.size;
                for (int i = 0; i < size; i++) {
                    final Object key = mapBacking.keyAt(i);
                    // Mirror of removeAll: keys that c does not contain are dropped, with the same
                    // index step-back after each removal.
                    if (!c.contains(key)) {
                        mapBacking.removeAt(i);
                        i--;
                        size--;
                        modified = true;
                    }
                }
                return modified;
            }
        }
    }

    @Override
    public final void clear() {
        switch (mode) {
            case 0: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
            // Empties the underlying ListMap itself, not just this view.
            default: {
                ((ListMap) backing).clear();
                break;
            }
        }
    }

    @Override
    public final boolean isEmpty() {
        byte bMode = mode;
        switch (bMode) {
            case 0: {
                return ((Object[]) backing).length == 0;
            }
            default: {
                final ListMap array = (ListMap) backing;
                // Delegates to the map's own emptiness check.
                return array.isEmpty();
            }
        }
    }
}

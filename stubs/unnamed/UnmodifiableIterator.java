// Stand-in for Play Billing (not served here): the read-only list that the billing library bundles.
package unnamed;

import java.util.AbstractList;

/**
 * Read-only list of a fixed array; any change throws UnsupportedOperationException.
 */
public class UnmodifiableIterator extends AbstractList {
    public final Object[] items;

    public UnmodifiableIterator(Object[] items) {
        this.items = items;
    }

    @Override
    public Object get(int index) {
        if (index < 0 || index >= items.length) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + items.length);
        }
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}

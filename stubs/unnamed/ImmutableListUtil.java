// Stand-in for Play Billing (not served here): the bundled immutable-list helpers.
package unnamed;

import java.util.Collection;

public final class ImmutableListUtil {
    /** The shared empty list. */
    public static final ListCursor EMPTY = new ListCursor(new Object[0]);

    private ImmutableListUtil() {
    }

    /**
     * A read-only copy of the collection; null elements are refused like the library does.
     */
    public static UnmodifiableIterator copyOf(Collection collection) {
        Object[] items = collection.toArray();
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
        return items.length == 0 ? EMPTY : new ListCursor(items);
    }
}

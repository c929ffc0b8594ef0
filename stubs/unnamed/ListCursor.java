// Stand-in for Play Billing (not served here): the bundled read-only list type of ImmutableListUtil.EMPTY.
package unnamed;

/**
 * A read-only list; ImmutableListUtil.EMPTY is the empty one.
 */
public final class ListCursor extends UnmodifiableIterator {
    public ListCursor(Object[] items) {
        super(items);
    }
}

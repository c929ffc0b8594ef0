package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A thin {@link Iterable} over a list of items owned by an activity.
 */
public final class ItemCollection implements Iterable {

    /**
     * The owner is only stored; the iterator never reads it.
     */
    public final BaseActivity owner;
    public final ArrayList items = new ArrayList();

    public ItemCollection(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public final Iterator iterator() {
        // Iterates the live backing list, not a copy.
        return items.iterator();
    }
}

/*
 * Immutable settings: a list of items plus two boolean switches.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListConfig {
    public final List items;

    public final boolean useGzip;

    public final boolean useColumnRequestor;

    public ListConfig(List items,
        boolean useGzip,
        boolean useColumnRequestor) {

        // Copying before wrapping means later changes to the caller's list do not show here.
        this.items = Collections.unmodifiableList(new ArrayList(items));
        this.useGzip = useGzip;
        this.useColumnRequestor = useColumnRequestor;
    }
}

// Stand-in for Play Billing (not served here): the empty purchase list handed to listeners on error.
package unnamed;

import java.util.Collections;
import java.util.List;

public final class ResultLists {
    /** No purchases. */
    public static final List EMPTY = Collections.emptyList();

    private ResultLists() {
    }
}

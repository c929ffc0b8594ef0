/*
 * Groups a lock object, a raw callback list and a ready flag, all set up at construction with
 * ready false.
 */
package unnamed;

import java.util.ArrayList;

public final class WorkQueue {
    public final Object lock = new Object();
    public final ArrayList callbacks
            = new ArrayList();
    public boolean ready;

    public WorkQueue(androidx.activity.a activity, FullyDrawnCallback callback) {
    }

}

package unnamed;

import android.view.View;

/** An abstraction for looking up views by their ids. */

public abstract class ViewLookup {
    /**
     * Holds no state; subclasses supply both lookups.
     */
    public ViewLookup() {
        // Nothing to do
    }

    /**
     * Retrieve a view using a specified resource ID.
     *
     * @param id The ID to search for.
     */

    public abstract View getViewById(int id);

    public abstract boolean isShown();
}

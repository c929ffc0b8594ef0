/*
 * Pairs a LayoutHost with an initially empty, untyped list of listeners.
 */
package unnamed;

import java.util.ArrayList;

public final class ViewHolderList {
    public final LayoutHost host;
    public final ArrayList listeners;

    public ViewHolderList(LayoutHost runnable) {
        this.host = runnable;
        this.listeners = new ArrayList();
    }
}

package unnamed;

import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Removes an ended entry from its container's list and stops listening to it.
 */
public final class HolderDetachListener extends ListenerAdapter {

    public final HolderCallbacks host;
    public final ListMap map;

    public HolderDetachListener(HolderCallbacks host, ListMap map) {
        this.host = host;
        this.map = map;
    }

    @Override
    public final void onEntryChanged(Transition2 animator) {
        ViewGroup key = host.container;
        // A container with no list in the map throws NullPointerException here.
        ArrayList list = (ArrayList) map.get(key);
        list.remove(animator);
        // The listener removes itself, so it runs once per animator.
        animator.removeListener(this);
    }
}

/*
 * Holds two transition implementations and a helper that sets one visibility value on a list of
 * views.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

public abstract class ViewVisibilityUtils {
    public static final FragmentTransitionSet defaultImpl = new FragmentTransitionSet();
    public static final FragmentTransitionBase platformImpl;

    static {
        FragmentTransitionBase fragmentTransition = null;
        try {
            // The reflective no-argument construction may fail; platformImpl then stays null, so
            // callers must check it.
            fragmentTransition = (FragmentTransitionBase) FragmentTransitionImpl2.class.getDeclaredConstructor(null).newInstance(null);
        } catch (Exception ignored) {
        }
        platformImpl = fragmentTransition;
    }

    public static void setViewsVisibility(ArrayList arrayList, int i) {
        // Walks the list from its end; every element must be a View.
        for (int size = arrayList.size() - 1; size >= 0; size--) {
            ((View) arrayList.get(size)).setVisibility(i);
        }
    }
}

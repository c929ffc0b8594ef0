/*
 * Searches a view tree depth-first for views registered in listenedViews, and calls
 * UnhandledKeyHelper.dispatchUnhandled for a visited view whose tag_unhandled_key_listeners list
 * is non-empty. The static pendingKeyListeners list is shared by all instances.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

import galrotix.volumepanel.R;

public final class UnhandledKeyDispatcher {
    public static final ArrayList pendingKeyListeners = new ArrayList();

    public WeakHashMap listenedViews;
    public SparseArray keyListenerTags;
    public WeakReference rootRef;

    public final View findUnhandledTarget(View view) {
        // An unregistered view ends the descent at once, so a subtree is searched only when its
        // root is in listenedViews.
        if (this.listenedViews == null || !this.listenedViews.containsKey(view)) {
            return null;
        }

        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            // Children are visited from the highest index down to 0.
            int i = parent.getChildCount() - 1;
            while (i >= 0) {
                View child = findUnhandledTarget(parent.getChildAt(i));
                if (child != null) {
                    return child;
                }
                --i;
            }
        }

        if (view.getTag(R.id.tag_unhandled_key_listeners) != null) {
            ArrayList listeners = (ArrayList) view.getTag(R.id.tag_unhandled_key_listeners);
            int size = listeners.size() - 1;
            if (size >= 0) {
                // null check on the last registered listener
                listeners.get(size).getClass();
                UnhandledKeyHelper.dispatchUnhandled();
            }
        }
        return null;
    }

}

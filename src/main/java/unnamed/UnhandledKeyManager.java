/*
 * Holds state for dispatching unhandled key events: a static listener list shared by every
 * instance, a weak map of views, a sparse array of captured views and a weak reference to the last
 * event. findKeyHandler searches the view tree but descends only through views that are keys in
 * viewMap.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

import galrotix.volumepanel.R;

public final class UnhandledKeyManager {
    public static final ArrayList listeners = new ArrayList();
    public WeakHashMap viewMap;
    public SparseArray capturedKeyViews;
    public WeakReference lastEventRef;

    public final View findKeyHandler(View view) {
        WeakHashMap weakHashMap = this.viewMap;
        // A null map or an unregistered view ends the search with null, which also skips that
        // view's whole subtree.
        if (weakHashMap == null || !weakHashMap.containsKey(view)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Children are tried from the highest index down, and the first non-null result wins.
            for (int childCount = viewGroup.getChildCount() - 1; childCount >= 0; childCount--) {
                View findKeyHandler = findKeyHandler(viewGroup.getChildAt(childCount));
                if (findKeyHandler != null) {
                    return findKeyHandler;
                }
            }
        }
        ArrayList arrayList = (ArrayList) view.getTag(R.id.tag_unhandled_key_listeners);
        if (arrayList != null) {
            int size = arrayList.size() - 1;
            if (size >= 0) {
                // Stored listeners are of a type not available here.
                arrayList.get(size).getClass();
                PanelItemAdapter2.throwClassCast();
            }
        }
        return null;
    }
}

/*
 * Assigns transition names to pairs of views. For each index below count, it names the view in the
 * first list from the first name list and the view in the second list from the second name list.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class TransitionNameSetter implements Runnable {

    public final int count;

    public final ArrayList views;

    public final ArrayList names;

    public final ArrayList otherViews;

    public final ArrayList otherNames;

    public TransitionNameSetter(final int count, final ArrayList views, final ArrayList names, final ArrayList otherViews, final ArrayList otherNames) {

        this.count = count;

        this.views = views;

        this.names = names;

        this.otherViews = otherViews;

        this.otherNames = otherNames;

    }

    @Override
    public final void run() {

        // All four lists must hold at least count entries, with Views and Strings at matching
        // positions; otherwise get or the casts throw.
        for (int sharedElementIndex = 0; sharedElementIndex < count; ++sharedElementIndex) {

            final View sharedView = (View) views.get(sharedElementIndex);

            final String sharedTransitionName = (String) names.get(sharedElementIndex);

            final WeakHashMap viewTags = ViewTagStore.viewMap;

            // Both views of a pair are named before the loop moves to the next index.
            ViewCompat.setTransitionName(sharedView, sharedTransitionName);

            final View otherSharedView = (View) otherViews.get(sharedElementIndex);

            final String otherTransitionName = (String) otherNames.get(sharedElementIndex);

            ViewCompat.setTransitionName(otherSharedView, otherTransitionName);

        }

    }

}

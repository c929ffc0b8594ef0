/*
 * Runnable that walks four lists by index for the first count positions. At each position it
 * passes a view from views with its name from names, then a view from targetViews with its name
 * from targetNames, to ViewTransitionNames.setTransitionName.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

public final class ViewNameApplier implements Runnable {
        public final int count;
        public final ArrayList views;
        public final ArrayList names;
        public final ArrayList targetViews;
        public final ArrayList targetNames;

        public ViewNameApplier(int count, ArrayList views, ArrayList names, ArrayList targetViews, ArrayList targetNames) {
            this.count = count;
            this.views = views;
            this.names = names;
            this.targetViews = targetViews;
            this.targetNames = targetNames;
        }

        @Override
        public final void run() {
            // All four lists need at least count entries, or get(i) throws
            // IndexOutOfBoundsException.
            for (int i = 0; i < count; ++i) {
                View view = (View) views.get(i);
                String name = (String) names.get(i);
                ViewTransitionNames.setTransitionName(view, name);
                View target = (View) targetViews.get(i);
                ViewTransitionNames.setTransitionName(target, (String) targetNames.get(i));

            }
        }
}

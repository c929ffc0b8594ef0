/*
 * Contract for producing RemoteViews from a given WidgetRenderBudget value.
 */
package unnamed;

import android.widget.RemoteViews;

public interface RemoteViewsProvider {
    RemoteViews createRemoteViews(WidgetRenderBudget budget);
}

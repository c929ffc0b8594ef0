/*
 * Static helpers that resize or shift views inside a widget's RemoteViews. Each call records one
 * layout change in dp, applied when the host inflates the views.
 */
package unnamed;

import android.util.TypedValue;
import android.widget.RemoteViews;

import galrotix.volumepanel.R;

public abstract class RemoteViewLayoutHelper {
    /**
     * These RemoteViews layout setters exist only from API 31, so callers need that level before
     * calling.
     */
    public static void resetDynamicShortcutRowMargin(final RemoteViews rv) {
        rv.setViewLayoutMargin(R.id.widgetDynamicShortcutRow, RemoteViews.MARGIN_TOP, 0.0F, TypedValue.COMPLEX_UNIT_DIP);
    }

    public static void setShortcutRowHeight(final RemoteViews rv, final float heightDp) {
        rv.setViewLayoutHeight(R.id.widgetShortcutRow, heightDp, TypedValue.COMPLEX_UNIT_DIP);
    }

    /**
     * Example: heightDp 48 becomes 48 dp, scaled to pixels by the host's display density.
     */
    public static void setViewHeight(final RemoteViews rv, final int id, final float heightDp) {
        rv.setViewLayoutHeight(id, heightDp, TypedValue.COMPLEX_UNIT_DIP);
    }

    public static void setVolumePanelContainerHeight(final RemoteViews rv, final float heightDp) {
        rv.setViewLayoutHeight(R.id.widgetVolumePanelContainer, heightDp, TypedValue.COMPLEX_UNIT_DIP);
    }

    public static void setViewWidth(final RemoteViews rv, final int id, final float widthDp) {
        rv.setViewLayoutWidth(id, widthDp, TypedValue.COMPLEX_UNIT_DIP);
    }
}

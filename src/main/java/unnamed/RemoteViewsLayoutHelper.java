/*
 * Static setters that resize views inside a RemoteViews or change their margins. Each call passes
 * unit 1, TypedValue.COMPLEX_UNIT_DIP, so every size is in dp. These RemoteViews methods exist
 * only from API 31.
 */
package unnamed;

import android.widget.RemoteViews;

import galrotix.volumepanel.R;

public abstract class RemoteViewsLayoutHelper
{
    public static void resetDynamicShortcutMargin(RemoteViews remoteViews)
    {
        // Margin type 1 is RemoteViews.MARGIN_TOP, so this sets the top margin of the dynamic
        // shortcut row to 0 dp.
        remoteViews.setViewLayoutMargin(R.id.widgetDynamicShortcutRow, 1, 0.0f, 1);
    }

    public static void setShortcutRowHeight(RemoteViews remoteViews, float heightDp)
    {
        remoteViews.setViewLayoutHeight(R.id.widgetShortcutRow, heightDp, 1);
    }

    public static void setViewHeight(RemoteViews remoteViews, int viewId, float heightDp)
    {
        remoteViews.setViewLayoutHeight(viewId, heightDp, 1);
    }

    public static void setVolumePanelContainerHeight(RemoteViews remoteViews, float heightDp)
    {
        remoteViews.setViewLayoutHeight(R.id.widgetVolumePanelContainer, heightDp, 1);
    }

    public static void setViewWidth(RemoteViews remoteViews, int viewId, float widthDp)
    {
        remoteViews.setViewLayoutWidth(viewId, widthDp, 1);
    }
}

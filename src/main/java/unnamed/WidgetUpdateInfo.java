/*
 * Groups the app widget manager, a widget id and a kind byte so they travel together as one value.
 */
package unnamed;

import android.appwidget.AppWidgetManager;

public final class WidgetUpdateInfo {
    public final AppWidgetManager appWidgetManager;
    public final int appWidgetId;
    public final byte kind;

    public WidgetUpdateInfo(AppWidgetManager appWidgetManager, int appWidgetId, byte kind) {
        this.kind = kind;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetId = appWidgetId;
    }
}

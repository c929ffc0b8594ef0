/*
 * Holder with final fields that pairs an AppWidgetManager with one widget id and a kind byte.
 */
package unnamed;

import android.appwidget.AppWidgetManager;

public final class WidgetUpdateData
{
	public final AppWidgetManager widgetManager;

	public final int widgetId;
	
	public final byte kind;
	
	public WidgetUpdateData(final AppWidgetManager p, final int p1, final byte kind)
	{
		super();
		this.kind = kind;
		this.widgetManager = p;
		this.widgetId = p1;
	}
}

/*
 * Serves two roles through the same three fields. Built from a Context, widget id and options
 * Bundle, it creates the widget's RemoteViews. Built from an EventUploader, TransportContext and
 * attempt number, it runs as a SynchronizationGuard critical section that reschedules upload work.
 * Each method casts the fields to its own role's types, so calling the other role's method fails
 * with ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.SizeF;
import android.widget.RemoteViews;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class WidgetRemoteViewsProvider implements SynchronizationGuard.CriticalSection, RemoteViewsProvider {
    public final Object context;
    public final int appWidgetId;
    public final Object options;

    public WidgetRemoteViewsProvider(Context context, int appWidgetId, Bundle options) {
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.options = options;
    }

    public WidgetRemoteViewsProvider(EventUploader uploader, TransportContext transportContext, int attempt) {
        this.context = uploader;
        this.options = transportContext;
        this.appWidgetId = attempt;
    }

    @Override
    public RemoteViews createRemoteViews(WidgetRenderBudget theme) {
        Context context = (Context) this.context;
        Bundle options = (Bundle) this.options;
        List sizes = VolumePanelWidget.getSizes(options);
        int appWidgetId = this.appWidgetId;
        // Below API 31, or with no sizes in the options, falls back to the min and max width and
        // height options, defaulting to 250 and 112.
        if (Build.VERSION.SDK_INT < 31 || sizes.isEmpty()) {
            int minWidth = VolumePanelWidget.getIntOption(options, "appWidgetMinWidth", 250);
            int maxWidth = VolumePanelWidget.getIntOption(options, "appWidgetMaxWidth", minWidth);
            int minHeight = VolumePanelWidget.getIntOption(options, "appWidgetMinHeight", 112);
            int maxHeight = VolumePanelWidget.getIntOption(options, "appWidgetMaxHeight", minHeight);
            // Portrait uses the narrow, tall size and landscape the wide, short one. Widths 250 to
            // 400 and heights 112 to 300 give 250 by 300 and 400 by 112; identical bounds skip the
            // landscape pair.
            RemoteViews portraitRemoteViews = VolumePanelWidget.buildRemoteViews(context, appWidgetId, minWidth, maxHeight, theme);
            if (minWidth == maxWidth && minHeight == maxHeight) {
                return portraitRemoteViews;
            }
            return new RemoteViews(VolumePanelWidget.buildRemoteViews(context, appWidgetId, maxWidth, minHeight, theme), portraitRemoteViews);
        }
        LinkedHashMap hashMap = new LinkedHashMap();
        Iterator it = sizes.iterator();
        while (it.hasNext()) {
            SizeF size = (SizeF) it.next();
            // Each size is rounded and kept at least 1, so a width of 0.4 builds views 1 wide; the
            // linked map keeps the sizes' order.
            hashMap.put(size, VolumePanelWidget.buildRemoteViews(context, appWidgetId, Math.max(1, Math.round(size.getWidth())), Math.max(1, Math.round(size.getHeight())), theme));
        }
        return MediaRecorderFactory.fromSizeMap(hashMap);
    }

    @Override
    public Object execute() {
        EventUploader uploader = (EventUploader) this.context;
        TransportContext transportContext = (TransportContext) this.options;
        // Schedules the next run with the attempt number plus one; the critical section returns no
        // value.
        uploader.workScheduler.schedule(transportContext, this.appWidgetId + 1, false);
        return null;
    }
}

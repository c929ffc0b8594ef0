/*
 * Pushes widget RemoteViews to AppWidgetManager while keeping their bitmap bytes under a limit
 * taken from the display size. updateWidgetWithinBudget asks the provider to build views against a
 * fresh budget at the current scale, then reads bytesUsed back. Views that fit are sent; if they
 * do not fit or the host rejects them, the scale drops and it tries again, up to four times.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.IdentityHashMap;

public final class WidgetRenderBudget {
    public final float scale;
    /**
     * Keyed by identity, so equal but distinct keys get separate entries.
     */
    public final IdentityHashMap bitmapCache = new IdentityHashMap<>();
    public long bytesUsed;

    public WidgetRenderBudget(float scale) {
        this.scale = scale;
    }

    public static RemoteViews newRemoteViews(RemoteViews templateViews, String packageName, int layoutId) {
        if (templateViews instanceof ScaledRemoteViews) {
            // Keeps the template's ScaledRemoteViews type and hands on its bitmap cache, so views
            // built from it share that cache.
            return new ScaledRemoteViews(packageName, layoutId, ((ScaledRemoteViews) templateViews).bitmapCache);
        }
        return new RemoteViews(packageName, layoutId);
    }

    public static void updateWidgetWithinBudget(Context context, RemoteViewsProvider provider, WidgetUpdateInfo updateData) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The limit is three bytes per screen pixel, capped at 8 MiB. A 1080 by 2400 display gives
        // 7,776,000, just under 8,388,608.
        long maxBytes = 3L * Math.max(1, metrics.widthPixels) * Math.max(1, metrics.heightPixels);
        maxBytes = Math.min(8 * 1024 * 1024, maxBytes);
        float scale = 1.0f;
        // Render again at a smaller scale until the bitmaps fit the budget the host accepts
        for (int i = 0; i < 4; i++) {
            WidgetRenderBudget budget = new WidgetRenderBudget(scale);
            RemoteViews remoteViews = provider.createRemoteViews(budget);
            if (budget.bytesUsed <= maxBytes) {
                try {
                    switch (updateData.kind) {
                        case 0: {
                            AppWidgetManager appWidgetManager = updateData.appWidgetManager;
                            int appWidgetId = updateData.appWidgetId;
                            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                            return;
                        }
                        default: {
                            AppWidgetManager appWidgetManager = updateData.appWidgetManager;
                            int appWidgetId = updateData.appWidgetId;
                            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                            return;
                        }
                    }
                } catch (IllegalArgumentException e) {
                    String message = e.getMessage();
                    // Only the host's bitmap-memory rejection leads to a retry; any other
                    // IllegalArgumentException propagates.
                    if (message == null || !message.contains("exceeds maximum bitmap memory usage")) {
                        throw e;
                    }
                    Log.w("WidgetBitmapBudget", "Widget host rejected bitmap payload; retrying at lower resolution");
                    // The new limit is half the smaller of the old limit and what this attempt
                    // used, and never below 1.
                    maxBytes = Math.max(1L, Math.min(maxBytes, budget.bytesUsed) / 2L);
                }
            }
            // The scale shrinks by the square root of the byte ratio times 0.9, because bytes grow
            // with area, and the factor never exceeds 0.8. Example: 10,000,000 bytes used against
            // 7,776,000 gives sqrt(0.7776)*0.9, about 0.79.
            scale *= Math.min(0.80f, (float) Math.sqrt(maxBytes / (double) Math.max(1L, budget.bytesUsed)) * 0.9f);
        }
        // Reached after four attempts without a successful update; no update is sent this time.
        Log.w("WidgetBitmapBudget", "Widget bitmap update could not fit; skipping this refresh");
    }
}

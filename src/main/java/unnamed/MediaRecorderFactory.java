package unnamed;

import android.util.SizeF;
import android.widget.RemoteViews;

import java.util.Map;

/**
 * Constructors that exist only from API 31 (Android 12), kept apart so older releases never load
 * them.
 */
public abstract class MediaRecorderFactory {

    /**
     * One RemoteViews that holds a layout per size; the launcher shows the one that fits the
     * widget's current size best.
     */
    public static RemoteViews fromSizeMap(Map<SizeF, RemoteViews> layouts) {
        return new RemoteViews(layouts);
    }
}

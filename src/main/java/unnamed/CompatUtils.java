/*
 * Thin static wrappers around Android framework calls: starting a drag, the ICU UTC time zone,
 * quick-settings tile lookups, the first locale of a list, a collection spliterator, launching an
 * activity from a tile and standalone date capitalization. Each wrapper forwards its arguments to
 * one framework call and returns that call's result unchanged. Only awaitShutdown has real logic.
 * It skips the common ForkJoinPool on newer SDKs, requests shutdown, then waits in day-long slices
 * until termination. On the first interrupt it escalates to shutdownNow, and it restores the
 * thread's interrupt flag before returning.
 */
package unnamed;

import android.content.ClipData;
import android.content.Intent;
import android.icu.text.DateFormat;
import android.icu.text.DisplayContext;
import android.icu.util.TimeZone;
import android.os.Build;
import android.os.LocaleList;
import android.service.quicksettings.Tile;
import android.view.View;

import java.util.Locale;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import galrotix.volumepanel.services.MediaBoostTile;
import galrotix.volumepanel.services.MuteMediaTile;
import galrotix.volumepanel.services.RingModeTile;
import galrotix.volumepanel.services.VolumeUITile;

/**
 * Utility class for handling compatibility across different Android versions
 */
public abstract class CompatUtils {

    public static boolean startDragAndDropView(final View hostView, final ClipData data,
            final View.DragShadowBuilder shadowBuilder, final View attachedView) {
        // A flags value of 0 sets no DRAG_FLAG_* options, so the drag is local to this window and
        // grants no URI permissions.
        return hostView.startDragAndDrop(data, shadowBuilder, attachedView, 0);
    }

    public static boolean startDragAndDropObject(final View hostView, final ClipData data,
            final View.DragShadowBuilder shadowBuilder, final Object myLocalState) {
        // Same call as startDragAndDropView, but the local state can be any object rather than a
        // view; it is handed back through DragEvent.getLocalState.
        return hostView.startDragAndDrop(data, shadowBuilder, myLocalState, 0);
    }

    public static TimeZone utcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }
    public static Tile mediaBoostQsTile(MediaBoostTile host) {
        return host.getQsTile();
    }

    public static Tile muteMediaQsTile(MuteMediaTile host) {
        return host.getQsTile();
    }

    public static Tile ringModeQsTile(RingModeTile host) {
        return host.getQsTile();
    }

    public static Tile volumeUiQsTile(VolumeUITile host) {
        return host.getQsTile();
    }

    public static Locale firstLocale(final LocaleList list) {
        // Index 0 is the highest-priority locale in the user's preference order.
        return list.get(0);
    }

    public static Spliterator spliteratorOf(final ImmutableCollection collection) {
        // Spliterators.spliterator(Collection, int) also adds SIZED and SUBSIZED from the
        // collection's size, so these three flags are combined with those two.
        return Spliterators.spliterator(collection, Spliterator.ORDERED
                | Spliterator.NONNULL | Spliterator.IMMUTABLE);
    }

    public static Tile qsTileOf(final FavoriteAppTile tileHost) {
        return tileHost.getQsTile();
    }

    public static void startActivityCollapsed(final FavoriteAppTile host, final Intent intent) {
        host.startActivityAndCollapse(intent);
    }

    public static void setStandaloneCapitalization(final DateFormat formatter) {
        // Formatted output is capitalized for standalone use, such as a month name shown on its
        // own rather than inside a sentence.
        formatter.setContext(DisplayContext.CAPITALIZATION_FOR_STANDALONE);
    }

    public static void awaitShutdown(ExecutorService executor) {
        // Calling shutdown does not terminate the common pool, so waiting on it below would never
        // end; on those SDKs the method returns at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M &&
                executor == ForkJoinPool.commonPool()) {
            return;
        }
        if (executor.isTerminated()) {
            return; // already finished
        }
        executor.shutdown();
        boolean interrupted = false;
        while (true) {
            try {
                // The one-day timeout only bounds each wait; a false result loops again, so the
                // total wait is unbounded until the executor terminates.
                boolean terminated = executor.awaitTermination(1, TimeUnit.DAYS);
                if (terminated) {
                    break;
                }
            } catch (InterruptedException e) {
                // Only the first interrupt escalates to shutdownNow, which interrupts running
                // tasks; later interrupts just resume waiting.
                if (!interrupted) {
                    executor.shutdownNow();
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            // The catch above swallowed the interrupt, so it is re-asserted here to keep it
            // visible to the caller after termination.
            Thread.currentThread().interrupt();
        }
    }
}

package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

/**
 * Small helpers shared by the quick settings tiles: reading the tile and setting its state.
 */
public abstract class TileHelper {

    /**
     * The tile of a listening tile service, or null when the service is not bound to one.
     */
    public static Tile getTile(TileService service) {
        return service.getQsTile();
    }

    public static Tile getQsTile(TileService service) {
        return service.getQsTile();
    }

    /**
     * Starts an activity from the tile and collapses the shade; before API 34 the Intent form is
     * the one to use.
     */
    public static void startActivityAndCollapse(TileService service, Intent intent) {
        service.startActivityAndCollapse(intent);
    }

    /**
     * The API 34 form: the activity starts through a PendingIntent. (TileActivityLauncher has the
     * same for the profile and equalizer tiles.)
     */
    public static void startActivityAndCollapse(TileService service, PendingIntent pendingIntent) {
        service.startActivityAndCollapse(pendingIntent);
    }

    public static void setActive(Tile tile) {
        tile.setState(Tile.STATE_ACTIVE);
    }

    public static void setInactive(Tile tile) {
        tile.setState(Tile.STATE_INACTIVE);
    }

    public static void setOn(Tile tile) {
        tile.setState(Tile.STATE_ACTIVE);
    }

    public static void setOff(Tile tile) {
        tile.setState(Tile.STATE_INACTIVE);
    }

    /**
     * Unavailable tiles are greyed out and ignore clicks.
     */
    public static void setUnavailable(Tile tile) {
        tile.setState(Tile.STATE_UNAVAILABLE);
    }

    /**
     * A locked feature shows as an inactive tile that still takes clicks (they open the main
     * screen), without a subtitle.
     */
    public static void applyLockedStyle(Tile tile) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            tile.setSubtitle(null);
        }
        tile.setState(Tile.STATE_INACTIVE);
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a non-null are not.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == second || (first != null && first.equals(second));
    }
}

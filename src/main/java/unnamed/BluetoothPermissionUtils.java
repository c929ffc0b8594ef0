package unnamed;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers shared by several screens.
 */
public final class BluetoothPermissionUtils {
    private BluetoothPermissionUtils() {
    }

    /**
     * The main colours of the home-screen wallpaper (primary, then secondary and tertiary when
     * the system reports them) as opaque ARGB ints; empty when the system has none. API 27+.
     */
    public static List getWallpaperColors(Context context) {
        ArrayList colours = new ArrayList();
        WallpaperManager manager = WallpaperManager.getInstance(context);
        WallpaperColors wallpaperColors = manager == null ? null : manager.getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
        if (wallpaperColors == null) {
            return colours;
        }
        Color[] parts = {wallpaperColors.getPrimaryColor(), wallpaperColors.getSecondaryColor(), wallpaperColors.getTertiaryColor()};
        for (Color part : parts) {
            if (part != null) {
                int colour = part.toArgb() | 0xFF000000;
                if (!colours.contains(colour)) {
                    colours.add(colour);
                }
            }
        }
        return colours;
    }

    /**
     * Panel shortcuts that the theme wizard's own list of "show..." keys does not name: the
     * favourite-app shortcuts, the recording shortcut and the volume up / down shortcuts
     * (all off by default, as on the shortcut sort screen).
     */
    public static int countBaseShortcuts(SharedPreferences prefs) {
        int count = PathUtils.getShortcutCount(prefs);
        String[] keys = {"showRecordingShortcut", "showVolumeUpShortcut", "showVolumeDownShortcut"};
        for (String key : keys) {
            if (prefs.getBoolean(key, false)) count++;
        }
        return count;
    }

    /** A favourite slot holding this app itself opens its settings screen. */
    public static boolean isSettingsSlot(Context context, SharedPreferences prefs, int slot) {
        return context.getPackageName().equals(PathUtils.getSlotValue(slot, prefs));
    }

    /** A favourite slot holding the volume panel shortcut ("vp") hides the panel that is open already. */
    public static boolean isHideSlot(Context context, SharedPreferences prefs, int slot) {
        return "system".equals(PathUtils.getSlotType(slot, prefs)) && "vp".equals(PathUtils.getSlotValue(slot, prefs));
    }

    public static boolean isFavoriteUnavailable(int slot, SharedPreferences prefs) {
        return !PathUtils.hasFavoriteApp(slot, prefs);
    }
}

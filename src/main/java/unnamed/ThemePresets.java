package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The design presets the theme wizard offers (ids as SettingsUtil.presetForIndex and presetName
 * know them) and the checks its preset and shortcut pages need.
 */
public final class ThemePresets {
    /** Every preset, 1 to 28, in the order the "browse all" page lists them. */
    public static final int[] presetIds = {
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28
    };

    private ThemePresets() {
    }

    /**
     * The media boost shortcut can be offered when the device has a working loudness effect and
     * no imported configuration is restarting the app.
     */
    public static boolean isMediaBoostAvailable(Context context, SharedPreferences prefs) {
        return prefs != null && !DeviceUtils.isMediaBoostBlocked(context);
    }
}

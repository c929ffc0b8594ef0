package unnamed;

import android.app.Activity;

/**
 * API 27+ window flags.
 */
public final class WallpaperColorHelper {
    private WallpaperColorHelper() {
    }

    /**
     * Lets the activity show above the lock screen.
     */
    public static void showWhenLocked(Activity activity) {
        activity.setShowWhenLocked(true);
    }
}

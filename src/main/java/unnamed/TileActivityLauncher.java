/*
 * Static helpers that set the PendingIntent background activity start mode on ActivityOptions and
 * launch a PendingIntent from one of three tile classes. The two setters with mode 1 differ only
 * in whether they return the options for chaining. The three launchers each pass the intent to the
 * tile's startActivityAndCollapse.
 */
package unnamed;

import android.app.ActivityOptions;
import android.app.PendingIntent;

import galrotix.volumepanel.services.AudioProfilesTile;
import galrotix.volumepanel.services.EqualizerTile;

public abstract class TileActivityLauncher {
    public static void applyAllowedStartMode(ActivityOptions activityOptions) {
        // Mode 1 is ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED; the returned options
        // are discarded.
        activityOptions.setPendingIntentBackgroundActivityStartMode(1);
    }

    public static ActivityOptions withAllowedStartMode(ActivityOptions activityOptions) {
        return activityOptions.setPendingIntentBackgroundActivityStartMode(1);
    }

    public static ActivityOptions withCompatibleStartMode(ActivityOptions activityOptions) {
        // Uses mode 3 instead of 1 and returns the same options object for chaining.
        return activityOptions.setPendingIntentBackgroundActivityStartMode(3);
    }

    public static void startActivityFromTile(FavoriteAppTile favoriteAppTile, PendingIntent pendingIntent) {
        // Delegates to the tile's startActivityAndCollapse with the PendingIntent, with nothing
        // added around the call.
        favoriteAppTile.startActivityAndCollapse(pendingIntent);
    }

    public static void startAudioProfilesActivity(AudioProfilesTile audioProfilesTile, PendingIntent pendingIntent) {
        audioProfilesTile.startActivityAndCollapse(pendingIntent);
    }

    public static void startEqualizerActivity(EqualizerTile equalizerTile, PendingIntent pendingIntent) {
        equalizerTile.startActivityAndCollapse(pendingIntent);
    }
}

package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * API 26 calls used by MediaBoostService: the silent, hidden channel settings and the foreground
 * start.
 */
public final class OreoApiHelper {
    private OreoApiHelper() {
    }

    /**
     * Called before the channel is built. The channel needs no earlier set-up, since creating an
     * existing channel again only updates its name and description.
     */
    public static void prepareChannel() {
    }

    public static void configureChannelBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static void configureChannelSound(NotificationChannel channel) {
        channel.setSound(null, null);
    }

    public static void configureChannelVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void configureChannelLights(NotificationChannel channel) {
        channel.enableLights(false);
    }

    public static void configureChannelLockscreen(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
    }

    public static ComponentName startForegroundService(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }
}

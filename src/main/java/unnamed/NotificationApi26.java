package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * The media boost's notification channel (API 26+). Both methods use the same channel id.
 */
public final class NotificationApi26 {
    public static final String CHANNEL_ID = "vp_media_boost";

    private NotificationApi26() {
    }

    /**
     * Minimum importance: the ongoing notification only holds the foreground state.
     */
    public static NotificationChannel createChannel(CharSequence name) {
        return new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_MIN);
    }

    public static Notification.Builder createBuilder(Context context) {
        return new Notification.Builder(context, CHANNEL_ID);
    }
}

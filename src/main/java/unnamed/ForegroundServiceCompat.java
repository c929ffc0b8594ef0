package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.view.Window;

import java.util.concurrent.Executor;

/**
 * Calls that exist only from a given API level (foreground services, keyguard, vibration,
 * window contrast, executor binding). Callers check the API level first.
 */
public final class ForegroundServiceCompat {
    /** Request code of the floating trigger's restart intents. */
    public static final int RESTART_REQUEST_CODE = 175864;
    /** Notification ids of the foreground services. */
    public static final int TRIGGER_NOTIFICATION_ID = 36898;
    public static final int EQUALIZER_NOTIFICATION_ID = 35900;
    /** Channel of the floating trigger's "resume" notification. */
    public static final String RESUME_CHANNEL_ID = "volume_panel_bubble_resume_v1";

    private ForegroundServiceCompat() {
    }

    /** API 26: a service started from the background must enter the foreground. */
    public static ComponentName startForegroundService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 26) {
            return context.startForegroundService(intent);
        }
        return context.startService(intent);
    }

    public static ComponentName startForegroundServiceCompat(Context context, Intent intent) {
        return startForegroundService(context, intent);
    }

    public static ComponentName startServiceCompat(Context context, Intent intent) {
        return startForegroundService(context, intent);
    }

    /** API 26: a PendingIntent that starts the service in the foreground. */
    public static PendingIntent getServicePendingIntent(Context context, Intent intent, int flags) {
        return PendingIntent.getForegroundService(context, RESTART_REQUEST_CODE, intent, flags);
    }

    public static NotificationChannel getResumeChannel(NotificationManager manager) {
        return manager.getNotificationChannel(RESUME_CHANNEL_ID);
    }

    /**
     * Called before the equalizer's notification channel is made; channels need nothing more
     * than the notification manager, so there is nothing to prepare.
     */
    public static void prepareForeground() {
    }

    /** API 34: the floating trigger in the foreground, typed "specialUse". */
    public static void startForeground(Service service, Notification notification) {
        service.startForeground(TRIGGER_NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
    }

    /** API 34: the equalizer in the foreground, typed "mediaPlayback" as in the manifest. */
    public static void startTypedForeground(Service service, Notification notification) {
        service.startForeground(EQUALIZER_NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }

    /** API 26: the callback as the platform type AudioManager takes. */
    public static AudioManager.AudioPlaybackCallback asPlatformCallback(AudioManager.AudioPlaybackCallback callback) {
        return callback;
    }

    /** API 26: a one-shot vibration at the default strength. */
    public static VibrationEffect createOneShot(long durationMs) {
        return VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    /** API 26: asks the system to dismiss the keyguard over this activity. */
    public static void dismissKeyguard(KeyguardManager keyguardManager, Activity activity) {
        keyguardManager.requestDismissKeyguard(activity, null);
    }

    /** API 29: bars drawn without the system's contrast scrim. */
    public static void disableContrastEnforcement(Window window) {
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(false);
    }

    /**
     * API 29: binds with callbacks delivered on the executor, with the same flags as the
     * executor-less binding of ServiceBinder (4225: auto create, include capabilities,
     * not foreground).
     */
    public static boolean bindWithExecutor(Context context, Intent intent, Executor executor, ServiceConnection connection) {
        return context.bindService(intent, 4225, executor, connection);
    }
}

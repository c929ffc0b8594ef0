/*
 * Broadcast receiver that, on any broadcast it gets, restores the app's background parts from
 * flags stored in VolPanelSettings. It does nothing while PanelUtils reports an import restart.
 * Otherwise it resyncs EqualizerService, and it re-enables the QS accessibility service when both
 * stored flags ask for it. It refreshes QSAccService if that service is running, and it starts the
 * Trigger service in refresh mode when the floating trigger is enabled and its permissions hold.
 */
package galrotix.volumepanel.services;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import unnamed.ForegroundServiceCompat;
import unnamed.PanelUtils;
import unnamed.ProfileUtils;
import unnamed.VolumePanelUtils;

public class RestartServices extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            intent.getAction();
        } catch (Exception ignored) {
        }
        SharedPreferences prefs = context.getSharedPreferences("VolPanelSettings", 0);
        if (!PanelUtils.isImportRestarting(context)) {
            final boolean floatingTrigger = prefs.getBoolean("floatingTrigger", false);
            final boolean wasAccessibilityEnabled = prefs.getBoolean("setSecure", false);
            final boolean wasOverrideEnabled = prefs.getBoolean("buttonOverrideEnabled", false);
            final boolean canWriteSettings = ProfileUtils.canDrawAnyOverlay(context);
            boolean dndGranted = false;
            // Do Not Disturb policy access is checked only when canDrawAnyOverlay holds; otherwise
            // dndGranted stays false and Trigger is not started.
            if (canWriteSettings) {
                final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                dndGranted = notificationManager != null && notificationManager.isNotificationPolicyAccessGranted();
            }
            // Falls back to the received context when there is no application context.
            Context appContext = context.getApplicationContext();
            if (appContext == null) {
                appContext = context;
            }
            // Checked again with the application context before the equalizer is synced.
            if (!PanelUtils.isImportRestarting(appContext)) {
                EqualizerService.sync(appContext, prefs);
            }
            // Needs both stored flags; for example, setSecure true with buttonOverrideEnabled
            // false skips this step.
            if (wasAccessibilityEnabled && wasOverrideEnabled) {
                VolumePanelUtils.enableQsAccessibilityService(context);
            }
            if (ProfileUtils.isAccessibilityServiceRunning(context)) {
                try {
                    // A failure here is logged and does not stop the trigger step below.
                    context.startService(new Intent(context, QSAccService.class));
                } catch (RuntimeException e) {
                    Log.w("RestartServices", "Unable to refresh accessibility service", e);
                }
            }
            // All four conditions must hold; a missing permission or preference store leaves the
            // trigger stopped without logging.
            if (floatingTrigger && canWriteSettings && dndGranted && ProfileUtils.hasPreferenceStore(context)) {
                final Context triggerContext = context.getApplicationContext();
                if (triggerContext != null) {
                    context = triggerContext;
                }
                Log.d("Volume Panel Restart", "Starting Trigger service");
                final Intent serviceIntent = new Intent(context, Trigger.class);
                serviceIntent.setAction("refresh");
                try {
                    // From Android 8, a start from the background must go through the
                    // foreground-service path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ForegroundServiceCompat.startForegroundService(context, serviceIntent);
                    } else {
                        context.startService(serviceIntent);
                    }
                } catch (RuntimeException e) {
                    // A failed start is logged and the broadcast still completes normally.
                    Log.w("RestartServices", "Unable to start floating trigger", e);
                }
            }
        }
    }
}

/*
 * Runs a foreground service that keeps media boost active only while it is enabled in preferences
 * and not blocked on the device. The static starter checks device state and preferences, then
 * either starts the service or releases the boost and asks the service to stop. Before a
 * foreground start it records a pending flag and timestamp, so stop requests arriving within ten
 * seconds are deferred. Once started, onStartCommand posts a hidden ongoing notification, promotes
 * the service to foreground, clears the pending state and syncs the boost from preferences. Every
 * failure path releases MediaBoost and stops the service.
 */
package galrotix.volumepanel.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.content.ContextCompat;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

import unnamed.DeviceUtils;
import unnamed.ForegroundServiceApi34;
import unnamed.MediaBoost;
import unnamed.NotificationApi26;
import unnamed.OreoApiHelper;
import unnamed.SettingsChangeListener;

public class MediaBoostService extends Service {

    private static final String TAG = "VPMediaBoostService";
    /**
     * Length of the window, in milliseconds, during which stop requests are ignored after a
     * foreground start request.
     */
    private static final long FOREGROUND_START_STOP_DEFER_MS = 10_000L;

    /**
     * Static and volatile because the static starter sets it and the service instance clears it,
     * so writes must be visible across threads. It is cleared in onStartCommand, in onDestroy and
     * on every start failure.
     */
    public volatile static boolean foregroundStartPending = false;
    /**
     * Taken from elapsedRealtime, so device clock changes do not affect it. 0 means no pending
     * start, and the deferral check also requires it to be above 0.
     */
    public volatile static long foregroundStartTime = 0L;

    public SharedPreferences preferences;
    public boolean listenerRegistered = false;
    /**
     * Set only after startForeground succeeds, so repeat start commands skip rebuilding the
     * notification. It is reset only in stopMediaBoost.
     */
    public boolean foregroundRunning = false;

    public final SettingsChangeListener preferenceListener = new SettingsChangeListener(this, 1);

    public static void startMediaBoostService(Context context, SharedPreferences preferences) {
        // With no context or preferences the service cannot be addressed, so only the boost is
        // released.
        if (context == null || preferences == null) {
            MediaBoost.release();
            return;
        }

        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, MediaBoostService.class)
                .setAction("galrotix.volumepanel.action.SYNC_MEDIA_BOOST");

        // The blocked and disabled paths both release before requesting a stop. The stop itself
        // may still be deferred if a start is pending.
        if (DeviceUtils.isMediaBoostBlocked(appContext)) {
            MediaBoost.release();
            stopMediaBoostService(appContext, intent);
            return;
        }

        if (!MediaBoost.isEnabled(preferences)) {
            MediaBoost.release();
            stopMediaBoostService(appContext, intent);
            return;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The flag is set before the start call, so a stop arriving meanwhile is deferred.
                // For example, a start at 1000 ms followed by a stop at 5000 ms gives a gap of
                // 4000, which is under 10000, so the stop is skipped.
                foregroundStartPending = true;
                foregroundStartTime = SystemClock.elapsedRealtime();
                OreoApiHelper.startForegroundService(appContext, intent);
            } else {
                appContext.startService(intent);
            }
        } catch (RuntimeException e) {
            // If the start throws, the pending state is undone so later stops are not deferred,
            // and the boost is applied directly without the service.
            foregroundStartPending = false;
            foregroundStartTime = 0L;
            Log.w(TAG, "Unable to start media boost service", e);
            MediaBoost.apply(appContext, preferences);
        }
    }

    public static void stopMediaBoostService(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // Stop requests are ignored for a short time after a foreground start was requested
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && foregroundStartPending
                && foregroundStartTime > 0L
                && SystemClock.elapsedRealtime() - foregroundStartTime < FOREGROUND_START_STOP_DEFER_MS) {
            Log.d(TAG, "Deferring media boost stop while foreground start is pending");
            return;
        }
        // Reached with a gap of, for example, 12000 ms, which is 10000 or more, or when no start
        // is pending.
        context.stopService(intent);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
        // The listener stays registered for the service's lifetime. listenerRegistered guards the
        // single unregister in onDestroy.
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        listenerRegistered = true;
    }

    @Override
    public final void onDestroy() {
        // Clearing this means stop requests after destruction are never deferred.
        foregroundStartPending = false;
        foregroundStartTime = 0L;
        if (listenerRegistered && preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
            listenerRegistered = false;
        }
        MediaBoost.release();
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (!foregroundRunning) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // If NotificationManager is null, no channel is created and the notification is
                // still built.
                if (notificationManager != null) {
                    OreoApiHelper.prepareChannel();
                    NotificationChannel channel = NotificationApi26.createChannel(getString(R.string.media_boost));
                    channel.setDescription(getString(R.string.media_boost_notification_text));
                    OreoApiHelper.configureChannelBadge(channel);
                    OreoApiHelper.configureChannelSound(channel);
                    OreoApiHelper.configureChannelVibration(channel);
                    OreoApiHelper.configureChannelLights(channel);
                    OreoApiHelper.configureChannelLockscreen(channel);
                    notificationManager.createNotificationChannel(channel);
                }
            }

            Intent activityIntent = new Intent(this, VolumePanelMain.class);
            // Tapping the notification brings up the main activity, reusing an existing instance
            // instead of stacking a new one.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? NotificationApi26.createBuilder(this)
                    : new Notification.Builder(this);

            // Ongoing, alert-once, secret visibility and minimum priority keep the required
            // foreground notification unobtrusive.
            builder.setContentTitle(getString(R.string.media_boost_notification_title))
                    .setSmallIcon(R.drawable.ic_speaker_plus_24)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setLocalOnly(true)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setShowWhen(false)
                    .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                    .setVisibility(Notification.VISIBILITY_SECRET)
                    .setPriority(Notification.PRIORITY_MIN);

            Notification notification = builder.build();
            try {
                // API 34 and above use a typed foreground start through the helper. If that
                // throws, an untyped start is tried with the same id and notification.
                if (Build.VERSION.SDK_INT >= 34) {
                    ForegroundServiceApi34.startForegroundWithType(this, notification);
                } else {
                    startForeground(35899, notification);
                }
                foregroundRunning = true;
            } catch (RuntimeException e) {
                if (Build.VERSION.SDK_INT >= 34) {
                    try {
                        startForeground(35899, notification);
                        foregroundRunning = true;
                        Log.w(TAG, "Started media boost foreground service without explicit type after typed start failed", e);
                    } catch (RuntimeException fallbackException) {
                        Log.w(TAG, "Unable to start media boost foreground service", fallbackException);
                        // Both failure branches release, clear the pending state and stop only
                        // this start ID. START_NOT_STICKY tells the system not to recreate the
                        // service.
                        MediaBoost.release();
                        foregroundStartPending = false;
                        foregroundStartTime = 0L;
                        stopSelf(startId);
                        return START_NOT_STICKY;
                    }
                } else {
                    Log.w(TAG, "Unable to start media boost foreground service", e);
                    MediaBoost.release();
                    foregroundStartPending = false;
                    foregroundStartTime = 0L;
                    stopSelf(startId);
                    return START_NOT_STICKY;
                }
            }
        }

        // Foreground is now established, so stop requests take effect immediately from here on.
        foregroundStartPending = false;
        foregroundStartTime = 0L;
        if (DeviceUtils.isMediaBoostBlocked(this)) {
            stopMediaBoost();
            return START_NOT_STICKY;
        }

        syncMediaBoost(preferences);
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    /**
     * Checks run in order: blocked device, then null or disabled preferences, then apply returning
     * false. Any of these ends the service through stopMediaBoost.
     */
    public final void syncMediaBoost(SharedPreferences preferences) {
        if (DeviceUtils.isMediaBoostBlocked(this)) {
            stopMediaBoost();
            return;
        }

        if (preferences == null || !MediaBoost.isEnabled(preferences)) {
            stopMediaBoost();
            return;
        }

        if (!MediaBoost.apply(this, preferences)) {
            stopMediaBoost();
        }
    }

    public final void stopMediaBoost() {
        MediaBoost.release();
        try {
            // stopForeground(true) also removes the notification. Its exceptions are swallowed so
            // the flag reset and stopSelf still run.
            stopForeground(true);
        } catch (RuntimeException ignored) {
        }
        foregroundRunning = false;
        stopSelf();
    }
}

/*
 * Posts a high-priority warning notification whose text comes from the killed string resource. It
 * offers two actions: one opens the system accessibility settings, the other sends a stop intent
 * back to this same service. On Android O and later it registers a notification channel and runs
 * in the foreground with the notification. On older versions it posts the notification through
 * NotificationManager. Both paths use id 6682, so the stop path removes the notification it
 * posted.
 */
package galrotix.volumepanel.services;

import androidx.core.content.ContextCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import galrotix.volumepanel.R;

public class ThrowKilled extends Service {
    /**
     * channelId is the channel registered on O and later, and stopAction is the action carried by
     * the dismiss intent and checked in onStartCommand.
     */
    public String channelId = "volume_panel_warn", stopAction = "StopSelf";

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service only runs through start intents.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On O and later the notification belongs to the foreground state, so passing true removes
        // it when the service is destroyed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final NotificationManager notifManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // The dismiss PendingIntent built below restarts this service with stopAction, so this
        // branch handles that button press instead of posting again.
        if (stopAction.equals(intent.getAction())) {
            // Before O the notification was posted with notify rather than startForeground, so it
            // has to be cancelled by its id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                stopForeground(true);
            else
                notifManager.cancel(6682);
            stopSelf();
            return START_NOT_STICKY;
        }

        final Notification.Builder builder;
        final Notification notification;
        // importance stays 0 below N, but it is only read when creating the channel on O and
        // later, where it is always IMPORTANCE_HIGH.
        int importance = 0;

        final String appInfo = getString(R.string.app_name) + " " + getString(R.string.mapper);
        final String appInfo_base = getString(R.string.app_name);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            importance = NotificationManager.IMPORTANCE_HIGH;
        }

        Intent accessibility = new Intent(
                Settings.ACTION_ACCESSIBILITY_SETTINGS);
        accessibility.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0 for this
        // intent, so the action always carries the current one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                accessibility, PendingIntent.FLAG_CANCEL_CURRENT);
        final Notification.Action reAction;
        final Notification.Action remAction;
        reAction = new Notification.Action.Builder(Icon.createWithResource(this, R.drawable.ic_refresh_black_24dp),
                getResources().getString(R.string.reenable), pendingIntent).build();

        Intent dismiss_pi = new Intent(this, ThrowKilled.class);
        dismiss_pi.setAction(stopAction);
        // The request code matches the one above, but the two do not collide because one targets
        // an activity and the other a service.
        PendingIntent dismiss = PendingIntent.getService(this, 0, dismiss_pi, PendingIntent.FLAG_CANCEL_CURRENT);
        remAction = new Notification.Action.Builder(Icon.createWithResource(this, R.drawable.ic_refresh_black_24dp),
                getResources().getString(R.string.dismiss), dismiss).build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notifChannel = new NotificationChannel(channelId,
                    appInfo, importance);
            notifChannel.setDescription(appInfo_base);
            notifChannel.enableLights(true);
            notifChannel.setShowBadge(true);
            notifChannel.enableVibration(true);
            notifManager.createNotificationChannel(notifChannel);
            // On O and later the channel importance governs how the notification alerts, and
            // setPriority only matters on older versions.
            builder = new Notification.Builder(this)
                    .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                    .setContentTitle(getString(R.string.mapper))
                    .setStyle(new Notification.BigTextStyle())
                    .setContentText(getString(R.string.killed))
                    .setSmallIcon(R.drawable.ic_warning_black_24dp)
                    .addAction(reAction)
                    .addAction(remAction)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setAutoCancel(true)
                    .setChannelId(channelId)
                    .setBadgeIconType(Notification.BADGE_ICON_SMALL);
        } else {
            builder = new Notification.Builder(this)
                    .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                    .setContentTitle(getString(R.string.mapper))
                    .addAction(reAction)
                    .setPriority(Notification.PRIORITY_MAX)
                    .addAction(remAction)
                    .setAutoCancel(true)
                    .setStyle(new Notification.BigTextStyle())
                    .setContentText(getString(R.string.killed))
                    .setSmallIcon(R.drawable.ic_warning_black_24dp);
        }

        notification = builder.build();

        // Both branches use id 6682, which the stop branch relies on to remove this same
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForeground(6682, notification);
        else
            notifManager.notify(6682, notification);
        // START_NOT_STICKY stops the system from recreating the service after it is killed, so the
        // warning is not reposted without a new start.
        return START_NOT_STICKY;
    }
}

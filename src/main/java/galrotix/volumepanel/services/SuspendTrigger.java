package galrotix.volumepanel.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ForegroundServiceCompat;

/**
 * The "Suspend" action of the floating trigger's notification: the triggers stay hidden until the
 * user resumes them from the resume notification (id notificationId) that Trigger then shows.
 */
public class SuspendTrigger extends BroadcastReceiver {
    /** Id of Trigger's resume notification. */
    public static final int notificationId = 36899;

    @Override
    public void onReceive(Context context, Intent intent) {
        context.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("floatingTriggerSuspended", true).apply();
        // "refresh" makes Trigger rebuild its windows (none while suspended) and its notification.
        Intent refresh = new Intent(context, Trigger.class).setAction("refresh");
        ForegroundServiceCompat.startForegroundService(context, refresh);
    }
}

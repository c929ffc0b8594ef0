package galrotix.volumepanel.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The "Disable" action of the floating trigger's notification: turns the floating trigger off in
 * the settings and stops the Trigger service (its onDestroy removes the windows).
 */
public class DisableTrigger extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.getSharedPreferences("VolPanelSettings", 0).edit()
                .putBoolean("floatingTrigger", false)
                .putBoolean("floatingTriggerSuspended", false)
                .apply();
        context.stopService(new Intent(context, Trigger.class));
    }
}

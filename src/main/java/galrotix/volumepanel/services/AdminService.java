/*
 * Relays device-admin state changes to the app: each enable or disable callback from the system
 * becomes a local broadcast sent through LocalBroadcastHelper.
 */
package galrotix.volumepanel.services;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.LocalBroadcastHelper;

public class AdminService extends DeviceAdminReceiver {
    @Override
    public final void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        // The action string is the broadcast's only payload, so listeners must match
        // "device_admin_action_disabled" and "device_admin_action_enabled" exactly.
        Intent i = new Intent("device_admin_action_disabled");
        LocalBroadcastHelper.getInstance(context).sendBroadcast(i);
    }

    @Override
    public final void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        Intent i = new Intent("device_admin_action_enabled");
        LocalBroadcastHelper.getInstance(context).sendBroadcast(i);
    }
}

/*
 * Checks that AdminService, as a device-admin receiver, turns the system's enable and disable
 * broadcasts into local broadcasts with its own action names. A receiver registered through
 * LocalBroadcastHelper records each relayed action in arrival order. The main looper is idled
 * after each system broadcast so that delivery and relay finish before the next one is sent.
 */
package galrotix.volumepanel.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.LocalBroadcastHelper;

/** Enabling and disabling the device admin are relayed as local broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class AdminServiceTest {

    @Test
    public void adminEventsAreRelayedLocally() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> relayed = new ArrayList<>();
        // One filter covers both relayed action names, so a single receiver sees the two events in
        // order.
        IntentFilter filter = new IntentFilter("device_admin_action_enabled");
        filter.addAction("device_admin_action_disabled");
        LocalBroadcastHelper.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relayed.add(intent.getAction());
            }
        }, filter);
        ComponentName admin = new ComponentName(app, AdminService.class);

        // setComponent makes the broadcast explicit, so it reaches AdminService without a manifest
        // filter match.
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
        // Robolectric queues broadcast delivery on the main looper; without idling, relayed would
        // still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED).setComponent(admin));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly two entries, so duplicate relays would fail as well as missing ones.
        assertEquals(2, relayed.size());
        assertEquals("device_admin_action_enabled", relayed.get(0));
        assertEquals("device_admin_action_disabled", relayed.get(1));
    }
}

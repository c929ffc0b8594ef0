/*
 * Robolectric tests that send the boot broadcast to the application and check whether the floating
 * trigger service is started. The check is made once normally and once with the import-restart
 * flag set in preferences. Before each test the trigger preference, overlay permission and
 * notification policy access are all granted, so the import flag is the only difference between
 * the two cases.
 */
package galrotix.volumepanel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** At boot RestartServices brings back the floating trigger, except during an import restart. */
@RunWith(RobolectricTestRunner.class)
public class RestartServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantTriggerNeeds() {
        // Enabling the trigger and granting both permissions means only the import flag can stop
        // the start.
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("floatingTrigger", true).commit();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
    }

    private Intent nextStarted(Class<?> service) {
        Intent intent;
        // Drains the started-service queue until the named service appears. Each skipped intent is
        // consumed, and the method returns null if the service never appears.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void bootStartsTheFloatingTrigger() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered through the main looper, so it must be idled before any
        // started service is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent trigger = nextStarted(Trigger.class);
        // The trigger must be started with the "refresh" action.
        assertEquals("refresh", trigger.getAction());
    }

    @Test
    public void nothingStartsDuringAnImportRestart() {
        // Marks an import restart as in progress, stamped with the current time, before boot is
        // broadcast.
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("importRestartInProgress", true)
                .putLong("importRestartStartedAt", System.currentTimeMillis()).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted(Trigger.class));
    }
}

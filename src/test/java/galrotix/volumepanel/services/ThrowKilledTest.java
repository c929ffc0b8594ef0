/*
 * A single Robolectric test that starts the ThrowKilled service and reads the foreground
 * notification it posts. It checks the notification's two actions: the first opens accessibility
 * settings and the second is aimed back at ThrowKilled. Passing the second action's intent back to
 * the service must stop the service and take it out of the foreground.
 */
package galrotix.volumepanel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The warning shown when the accessibility service was killed. */
@RunWith(RobolectricTestRunner.class)
public class ThrowKilledTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void throwKilledWarnsWithSettingsAndDismissActions() {
        ServiceController<ThrowKilled> warn = Robolectric.buildService(ThrowKilled.class, new Intent(app, ThrowKilled.class));
        // The notification is checked only after the start command, which is where the service
        // puts itself in the foreground.
        ThrowKilled service = warn.create().startCommand(0, 1).get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        // Action order matters here: index 0 must be the settings action and index 1 the dismiss
        // action.
        assertEquals(2, notification.actions.length);
        Intent settings = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());
        Intent dismiss = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        assertEquals(ThrowKilled.class.getName(), dismiss.getComponent().getClassName());

        // The dismiss action stops the warning service.
        service.onStartCommand(dismiss, 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
        // Destroying the controller finishes the service's lifecycle after the stop has been
        // checked.
        warn.destroy();
    }
}

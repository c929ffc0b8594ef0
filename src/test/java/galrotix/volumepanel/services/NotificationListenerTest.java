/*
 * Checks that NotificationListener keeps posted notifications in its static cachedNotifications
 * array and drops them on removal. The listener callbacks are called directly on a
 * Robolectric-built service, using a StatusBarNotification built by hand.
 */
package galrotix.volumepanel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Posted notifications are kept in NotificationListener's snapshot until removed. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {

    @Test
    public void postedNotificationIsInTheSnapshot() {
        // The service is only created, not bound; the callbacks are invoked directly.
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setContentTitle("Hello").build();
        // Id 7, a tag and this process's uid and user make it look like an ordinary posted record.
        StatusBarNotification sbn = new StatusBarNotification("com.example.chat", "com.example.chat", 7, "tag",
                Process.myUid(), 0, 0, notification, Process.myUserHandle(), System.currentTimeMillis());

        listener.onNotificationPosted(sbn);
        assertEquals(1, NotificationListener.cachedNotifications.length);
        // assertSame: the snapshot holds the very record that was posted.
        assertSame(sbn, NotificationListener.cachedNotifications[0]);

        listener.onNotificationRemoved(sbn);
        // Removing the only record leaves an empty array, not null.
        assertEquals(0, NotificationListener.cachedNotifications.length);
    }
}

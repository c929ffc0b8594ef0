/*
 * Robolectric tests for the Trigger service, which adds overlay views to the WindowManager
 * according to the "VolPanelSettings" preferences: edge handles, or a bubble. Each test seeds
 * preferences, builds the service with create and startCommand, and reads the shadow
 * WindowManager's list of added views through windows(). Tests destroy the service to check that
 * every window is removed. The others drive a tap that must start the VolumePanel service, the
 * poll thread that hides handles while an excluded app is in front, and the notification action
 * that suspends the trigger and then offers resume.
 */
package galrotix.volumepanel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import galrotix.volumepanel.R;

/** The floating trigger's handles open the panel. */
@RunWith(RobolectricTestRunner.class)
public class TriggerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Overlay permission is granted in every test, so the service is able to add its windows.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private List<View> windows() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists the views currently added, so removed windows no longer appear in the
        // list.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    private static void tap(View view) {
        // Both events carry the same gesture start time and point, with the up event 50 ms after
        // the down event.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 50f, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5f, 50f, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    @Test
    public void handlesFollowSettingsAndTapOpensPanel() {
        // Handles on both edges (triggerSide 1), opened by a tap (clickTrig).
        app.getSharedPreferences("VolPanelSettings", 0).edit()
                .putBoolean("floatingTrigger", true).putInt("triggerSide", 1)
                .putBoolean("clickTrig", true).commit();
        ServiceController<Trigger> controller =
                Robolectric.buildService(Trigger.class, new Intent(app, Trigger.class));
        Trigger trigger = controller.create().startCommand(0, 1).get();
        // Lets any work the service posted during start run before its windows are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(trigger.sideTrigger);
        assertNotNull(trigger.secondTrigger);
        List<View> shown = windows();
        // triggerSide 1 must add exactly two windows, one handle for each edge.
        assertEquals(2, shown.size());
        assertTrue(shown.contains(trigger.sideTrigger));
        assertTrue(shown.contains(trigger.secondTrigger));

        tap(trigger.sideTrigger);
        // Other services may be started first, so the queue is drained until a VolumePanel intent
        // appears or the queue runs out.
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !VolumePanel.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);

        // Destroying the service must remove both handle windows.
        controller.destroy();
        assertTrue(windows().isEmpty());
    }

    @Test
    public void bubbleOnlyAddsOneBubbleWindow() {
        // Side handles are turned off and the bubble on, so the bubble must be the only window.
        app.getSharedPreferences("VolPanelSettings", 0).edit()
                .putBoolean("floatingTrigger", true).putBoolean("sideTriggerEnabled", false)
                .putBoolean("bubbleTriggerEnabled", true).commit();
        ServiceController<Trigger> controller =
                Robolectric.buildService(Trigger.class, new Intent(app, Trigger.class));
        Trigger trigger = controller.create().startCommand(0, 1).get();

        assertEquals(1, windows().size());
        assertTrue(windows().contains(trigger.bubble));
        controller.destroy();
        assertTrue(windows().isEmpty());
    }

    @Test
    public void handlesHideWhileABlacklistedAppIsInFront() {
        // App exclusions are a pro feature: unlocked here by a rewarded unlock.
        app.getSharedPreferences("VolPanelSettings", 0).edit()
                .putBoolean("floatingTrigger", true).putBoolean("blackListEnable", true)
                .putStringSet("volBlacklist", Collections.singleton("com.example.game"))
                .putLong("rewardedUnlockUntil_app_exclusions", System.currentTimeMillis() + 3_600_000L)
                .commit();
        // Usage-stats access is allowed for the app's own uid and package, so the service may read
        // which app is in front.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        // The game is resumed one second before start, so it is the latest app in front at the
        // first poll.
        usage.addEvent("com.example.game", System.currentTimeMillis() - 1000, UsageEvents.Event.ACTIVITY_RESUMED);
        ServiceController<Trigger> controller =
                Robolectric.buildService(Trigger.class, new Intent(app, Trigger.class));
        Trigger trigger = controller.create().startCommand(0, 1).get();
        // The handle is shown first, before any poll has run.
        assertEquals(1, windows().size());

        // The poll thread reads the app in front; the main thread takes the handle away.
        shadowOf(trigger.pollHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows().isEmpty());

        // Another app comes to the front (stamped no later than the poll reads the clock): on the
        // next poll the handle is back.
        usage.addEvent("com.example.notes", System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED);
        // Advances the poll looper's clock by 800 ms, so its next delayed poll runs and sees the
        // notes app.
        shadowOf(trigger.pollHandler.getLooper()).idleFor(Duration.ofMillis(800));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, windows().size());
        controller.destroy();
    }

    @Test
    public void suspendActionLeavesTheNotificationOfferingResume() throws Exception {
        // Only the trigger preference is set, so the service runs with its default handle layout.
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("floatingTrigger", true).commit();
        ServiceController<Trigger> controller =
                Robolectric.buildService(Trigger.class, new Intent(app, Trigger.class));
        Trigger trigger = controller.create().startCommand(0, 1).get();
        // The notification's Suspend action (SuspendTrigger) asks the service to refresh.
        Notification.Action suspend = shadowOf(trigger).getLastForegroundNotification().actions[1];
        assertEquals(app.getString(R.string.suspend), suspend.title.toString());
        // Sending the PendingIntent and idling the main looper delivers it; the service it asks
        // for is then recorded as started.
        suspend.actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The next started intent is taken as the refresh request and fed to the same service
        // instance as start id 2.
        Intent refresh = shadowOf(app).getNextStartedService();
        controller.withIntent(refresh).startCommand(0, 2);
        // After the refresh, no handle window remains, and the same action slot now offers resume.
        assertTrue(windows().isEmpty());
        Notification shown = shadowOf(trigger).getLastForegroundNotification();
        assertEquals(app.getString(R.string.resume_floating_trigger), shown.actions[1].title.toString());
        controller.destroy();
    }
}

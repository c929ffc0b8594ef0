/*
 * Drives the Permissions activity under Robolectric using intents from start, whose four boolean
 * extras choose which accesses the screen should ask for. Before building the activity, each test
 * sets grant state through shadows of system services so that state is already in place when the
 * screen reads it. The first test compares the slide layouts reported by WelcomeTest.slideLayouts
 * with the expected list. It then calls each access handler directly and inspects the settings
 * intent that handler started. The second test grants overlay and do-not-disturb access and
 * expects the activity to start VolumePanelMain and finish.
 */
package galrotix.volumepanel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.services.NotificationListener;
import galrotix.volumepanel.services.QSAccService;

/** The permission screen shows a slide per missing access; each slide opens its settings screen. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    /**
     * Robolectric's application for the test, used both as the context for intents and to reach
     * the shadowed system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * NEW, CAST, OVERRIDE and BLACKLIST are the extra keys given to Permissions. For example,
     * start(true, false, false, false) is a first-time setup that asks for no optional feature.
     */
    private Intent start(boolean isNew, boolean cast, boolean override, boolean blacklist) {
        return new Intent(app, Permissions.class).putExtra("NEW", isNew).putExtra("CAST", cast)
                .putExtra("OVERRIDE", override).putExtra("BLACKLIST", blacklist);
    }

    @Test
    public void eachSlideAsksForTheAccessItNames() {
        // A new setup without any access: welcome, overlay and do-not-disturb slides.
        Permissions setup = Robolectric.buildActivity(Permissions.class, start(true, false, false, false)).setup().get();
        // List equality is checked element by element, so the slides must appear in exactly this
        // order, not merely be present.
        assertEquals(Arrays.asList(R.layout.welcome, R.layout.welcome1, R.layout.welcome5), WelcomeTest.slideLayouts(setup));

        // Sets usage-stats access to ignored for this app's uid and package, so the blacklist
        // request in the second case finds that access not granted.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // Override, cast and blacklist requested later: accessibility, notification listener and usage slides.
        Permissions features = Robolectric.buildActivity(Permissions.class, start(false, true, true, true)).setup().get();
        // Three features are requested but four layouts are expected: welcome5, also in the first
        // list, stays because nothing in this test grants the access behind it.
        assertEquals(Arrays.asList(R.layout.welcome2, R.layout.welcome5, R.layout.welcome3, R.layout.welcome4),
                WelcomeTest.slideLayouts(features));

        // The per-app settings screens expect a data URI made of the package: scheme followed by
        // this app's package name.
        String pkg = "package:" + app.getPackageName();
        // Each handler is called with a null view because no click is simulated.
        // getNextStartedActivity pops intents in the order they were started, so each check reads
        // the intent from the call just before it.
        features.overlays(null);
        Intent overlay = shadowOf(features).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals(pkg, overlay.getDataString());
        features.accAccess(null);
        Intent acc = shadowOf(features).getNextStartedActivity();
        // The accessibility detail screen is reached through a raw action string and identifies
        // the service by its flattened ComponentName in EXTRA_COMPONENT_NAME.
        assertEquals("android.settings.ACCESSIBILITY_DETAILS_SETTINGS", acc.getAction());
        assertEquals(new ComponentName(app, QSAccService.class).flattenToString(), acc.getStringExtra(Intent.EXTRA_COMPONENT_NAME));
        features.dndAccess(null);
        Intent dnd = shadowOf(features).getNextStartedActivity();
        assertEquals("android.settings.NOTIFICATION_POLICY_ACCESS_DETAIL_SETTINGS", dnd.getAction());
        assertEquals(pkg, dnd.getDataString());
        features.notifAccess(null);
        Intent notif = shadowOf(features).getNextStartedActivity();
        assertEquals("android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS", notif.getAction());
        // The notification listener screen instead carries its component in the listener-specific
        // extra from Settings.
        assertEquals(new ComponentName(app, NotificationListener.class).flattenToString(),
                notif.getStringExtra(Settings.EXTRA_NOTIFICATION_LISTENER_COMPONENT_NAME));
        features.usageAccess(null);
        Intent usage = shadowOf(features).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usage.getAction());
        assertEquals(pkg, usage.getDataString());
        features.writeSettingsAccess(null);
        Intent write = shadowOf(features).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.getAction());
        assertEquals(pkg, write.getDataString());
    }

    @Test
    public void grantedAccessReturnsToMainScreen() {
        // Grants overlay and notification-policy access, the two accesses the first test showed
        // slides for when nothing was granted.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        // A launch from the main screen (no feature requested, not new) with everything granted leaves at once.
        ActivityController<Permissions> controller = Robolectric.buildActivity(Permissions.class, start(false, false, false, false)).create();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(VolumePanelMain.class.getName(), next.getComponent().getClassName());
        // isFinishing shows the activity called finish, rather than staying on the stack behind
        // the main screen.
        assertTrue(controller.get().isFinishing());
    }
}

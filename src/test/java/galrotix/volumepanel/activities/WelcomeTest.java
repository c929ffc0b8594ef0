/*
 * Robolectric test of the first-start flow. Launching VolumePanelMain must start Welcome, whose
 * slide list shows which accesses are still missing. The test calls Welcome's button handlers and
 * checks the settings intents they start. It then mimics returning from settings by pausing and
 * resuming the activity controller after changing the overlay, accessibility and
 * notification-listener settings. Each resume must either restart Welcome with fewer slides or
 * start VolumePanelMain, and in both cases finish.
 */
package galrotix.volumepanel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import unnamed.LayoutSlide;

/** The first start leads through the intro (Welcome) to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    /**
     * Robolectric's application supplies the package name and the content resolver for the
     * settings writes below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Casts every slide to LayoutSlide, so any other fragment type in the intro throws
     * ClassCastException. The list keeps getSlides order, and the equality assertions compare
     * against that order.
     */
    static List<Integer> slideLayouts(com.github.paolorotolo.appintro.AppIntro intro) {
        List<Integer> layouts = new ArrayList<>();
        for (Fragment slide : intro.getSlides()) layouts.add(((LayoutSlide) slide).getLayoutResId());
        return layouts;
    }

    @Test
    public void firstStartShowsIntroSlidesThenMainScreenOnceAllAccessIsGranted() {
        // setup() runs create, start and resume. With nothing granted, the main activity is
        // expected to hand off to Welcome.
        VolumePanelMain main = Robolectric.buildActivity(VolumePanelMain.class).setup().get();
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(Welcome.class.getName(), intro.getComponent().getClassName());

        // Building Welcome from the captured intent carries its extras over, as a real launch
        // would.
        ActivityController<Welcome> controller = Robolectric.buildActivity(Welcome.class, intro).setup();
        Welcome welcome = controller.get();
        // Welcome, overlay, accessibility and notification listener slides: nothing is granted yet.
        assertEquals(Arrays.asList(R.layout.welcome, R.layout.welcome1, R.layout.welcome2, R.layout.welcome3),
                slideLayouts(welcome));

        // Each slide's button opens the settings screen for its access.
        welcome.overlays(null);
        // getNextStartedActivity removes the intent it returns from the queue, so each check reads
        // only the start caused by the handler just called.
        Intent overlay = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // A package: data URI scopes the overlay settings screen to this app.
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());
        welcome.accAccess(null);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(welcome).getNextStartedActivity().getAction());
        welcome.notifAccess(null);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(welcome).getNextStartedActivity().getAction());

        // Back from settings with only the overlay granted: the intro restarts without the welcome slide.
        ShadowSettings.setCanDrawOverlays(true);
        // Pause then resume stands in for coming back from a settings screen; the restart check
        // below depends on this resume.
        controller.pause().resume();
        Intent restart = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Welcome.class.getName(), restart.getComponent().getClassName());
        // The default here is true, so the assertion passes only if NEW was explicitly put as
        // false.
        assertFalse(restart.getBooleanExtra("NEW", true));
        assertTrue(welcome.isFinishing());
        ActivityController<Welcome> second = Robolectric.buildActivity(Welcome.class, restart).setup();
        // Both the welcome slide (NEW is false) and the overlay slide (now granted) are gone,
        // leaving the accessibility and notification-listener slides.
        assertEquals(Arrays.asList(R.layout.welcome2, R.layout.welcome3), slideLayouts(second.get()));

        // All access granted: the next resume goes to the main screen.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, QSAccService.class).flattenToString());
        // Written under its raw key name; like the accessibility entry, the value is the flattened
        // component name of the app's own service.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        second.pause().resume();
        Intent next = shadowOf(second.get()).getNextStartedActivity();
        assertEquals(VolumePanelMain.class.getName(), next.getComponent().getClassName());
        // After starting the main screen the intro closes itself.
        assertTrue(second.get().isFinishing());
    }
}

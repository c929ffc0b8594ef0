/*
 * Robolectric tests of the main settings screen, all sharing the "VolPanelSettings" preferences
 * and a fixed first-install time set in setUp. The intro tests check how the screen decides
 * whether to start the Welcome intro. It stores "introSeen" together with the install time it saw,
 * and shows the intro again when the stored time differs from this install's. Other tests check
 * the static settingsActive flag, which is set while the screen is shown and cleared on pause. The
 * remaining tests drive the switches and a seek bar and check the preferences, the row text and
 * the window of a running VolumePanel service.
 */
package galrotix.volumepanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolumePanelMainTest {
    /**
     * Known first-install time, so the intro tests can compare the stored "introSeenInstallTime"
     * against an exact value.
     */
    private static final long INSTALL_TIME = 1_700_000_000_000L;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("VolPanelSettings", 0);
        // Overwrites the install time the package manager reports for this package, so the
        // activity reads INSTALL_TIME as this install's first-install time.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = INSTALL_TIME;
    }

    @Test
    public void launcherIntentOpensTheMainScreen() {
        // getLaunchIntentForPackage returns null when the package declares no launcher activity,
        // so the next assertion checks the manifest entry as well.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("galrotix.volumepanel");
        assertNotNull(launch);
        VolumePanelMain main = Robolectric.buildActivity(VolumePanelMain.class, launch).setup().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // settingsActive is static, so it is read through the class rather than through the
        // activity instance.
        assertTrue(VolumePanelMain.settingsActive);
    }

    @Test
    public void firstStartOfAnInstallLeadsToTheIntroOnce() {
        VolumePanelMain main = Robolectric.buildActivity(VolumePanelMain.class).setup().get();
        // getNextStartedActivity removes and returns the oldest intent this activity started, and
        // the test expects that intent to be the intro.
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertNotNull(intro);
        assertEquals("galrotix.volumepanel.activities.Welcome", intro.getComponent().getClassName());
        assertTrue(intro.getBooleanExtra("NEW", false));
        assertTrue(prefs.getBoolean("introSeen", false));
        // The install time is saved next to the flag, so a later start can tell whether the flag
        // belongs to this install.
        assertEquals(INSTALL_TIME, prefs.getLong("introSeenInstallTime", 0L));

        // A second start reads the same preferences, and the flag and the time now match this
        // install, so it starts no activity at all.
        VolumePanelMain again = Robolectric.buildActivity(VolumePanelMain.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void introStateImportedFromAnotherInstallShowsTheIntroAgain() {
        // "introSeen" survives a config import, but the install time tells the installs apart.
        prefs.edit().putBoolean("introSeen", true).putLong("introSeenInstallTime", 42L).commit();
        // The stored 42 differs from INSTALL_TIME, so the intro is shown again and the stored time
        // is replaced with this install's value.
        VolumePanelMain main = Robolectric.buildActivity(VolumePanelMain.class).setup().get();
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertNotNull(intro);
        assertEquals("galrotix.volumepanel.activities.Welcome", intro.getComponent().getClassName());
        assertEquals(INSTALL_TIME, prefs.getLong("introSeenInstallTime", 0L));

        // Seen on this install: no intro, and leaving the screen clears the settings flag.
        prefs.edit().putLong("introSeenInstallTime", INSTALL_TIME).commit();
        // The controller is kept so the test can drive pause after setup; get() alone would give
        // no way to move the lifecycle on.
        org.robolectric.android.controller.ActivityController<VolumePanelMain> c =
                Robolectric.buildActivity(VolumePanelMain.class).setup();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        // Pausing is what clears the flag; the screen does not need to be destroyed.
        c.pause();
        assertFalse(VolumePanelMain.settingsActive);
    }

    @Test
    public void perAppProfilesSwitchNamesTheQuickProfilesRowOnAndOff() {
        VolumePanelMain main = Robolectric.buildActivity(VolumePanelMain.class).setup().get();
        android.widget.TextView quick = main.findViewById(R.id.quickAudioProfiles);
        // Clicking the row opens the options group, whose first child the test takes to be the
        // per-app profiles switch.
        quick.performClick();
        android.widget.CompoundButton perApp = (android.widget.CompoundButton)
                ((android.view.ViewGroup) main.findViewById(R.id.audioProfilesOpts)).getChildAt(0);
        perApp.setChecked(true); // SettingsCheckListener 0
        assertEquals(main.getString(R.string.system_default), quick.getText().toString()); // the active profile
        // Switching off replaces the profile name with the "off" label.
        perApp.setChecked(false);
        assertEquals(main.getString(R.string.audio_profiles_shortcut_off), quick.getText().toString());
    }

    @Test
    public void iconsApartSwitchShowsAndStoresItsSettingFromTheScreensOpen() {
        VolumePanelMain main = Robolectric.buildActivity(VolumePanelMain.class).setup().get();
        android.widget.CompoundButton split = main.findViewById(R.id.splitIcons);
        assertTrue(split.isChecked()); // the vertical panel's default, as the panel and the wizard read it
        // A single click flips the switch, and the value is written at once; the default of true
        // in getBoolean means the check passes only if false was actually stored.
        split.performClick();
        assertFalse(prefs.getBoolean("splitIcons", true));
    }

    @Test
    public void marginDragAfterTheLeftSwitchMovesTheShownPanelToTheLeftEdge() {
        VolumePanelMain main = Robolectric.buildActivity(VolumePanelMain.class).setup().get();
        // The service is created and started once (startId 1) with "down" set, so that panelView
        // is attached and its window layout params can be read.
        org.robolectric.android.controller.ServiceController<galrotix.volumepanel.services.VolumePanel> panel = Robolectric.buildService(
                galrotix.volumepanel.services.VolumePanel.class, new Intent().putExtra("down", true)).create().startCommand(0, 1);
        android.view.WindowManager.LayoutParams window = (android.view.WindowManager.LayoutParams) panel.get().panelView.getLayoutParams();
        // The mask keeps only the left/right gravity bits, so vertical gravity flags do not affect
        // the comparison; the panel starts on the right.
        assertEquals(android.view.Gravity.RIGHT, window.gravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK);
        // The left switch alone is not checked here; the test then moves the margin seek bar and
        // expects the live window to follow.
        main.findViewById(R.id.left).performClick();
        android.widget.SeekBar margin = main.findViewById(R.id.panelMargin);
        margin.setProgress(20);
        // setProgress by itself reports fromUser as false, so the listener is called directly with
        // fromUser true, as a drag by the user would call it.
        shadowOf(margin).getOnSeekBarChangeListener().onProgressChanged(margin, 20, true);
        assertEquals(android.view.Gravity.LEFT, window.gravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK);
        // Destroying the service removes its window, so the panel does not outlive this test.
        panel.destroy();
    }
}

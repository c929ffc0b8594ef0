/*
 * Robolectric tests of the equalizer screen, run with the five-band equalizer shadow from
 * EqualizerServiceTest. One test unlocks the feature through a future
 * "rewardedUnlockUntil_equalizer" time and opens the screen. It then drags band 0 and picks the
 * Rock preset, checking both the stored "equalizerBandLevelN" value and the band level of
 * EqualizerController.primaryEqualizer. The other test opens the screen without an unlock and
 * expects it to finish in onCreate and switch the equalizer off. Shared equalizer state is reset
 * before and after each test.
 */
package galrotix.volumepanel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.EqualizerServiceTest;
import unnamed.EqualizerController;

/** The equalizer screen: moving a band and choosing a preset. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerServiceTest.FiveBandEqualizer.class)
public class EqualizerActivityTest {
    private Application app;
    private SharedPreferences prefs;
    private ActivityController<EqualizerActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
        reset();
    }

    @After
    public void tearDown() {
        // The controller is null when a test built the activity without keeping it, as the locked
        // test does; otherwise the activity is taken down in lifecycle order.
        if (controller != null) controller.pause().stop().destroy();
        reset();
    }

    private static void reset() {
        // The equalizer controller state is static and would otherwise carry over from one test
        // into the next.
        EqualizerServiceTest.resetController();
    }

    private EqualizerActivity open() {
        controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        // Running one second of main-looper time lets posted and delayed start-up work finish
        // before the test reads equalizerState or the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller.get();
    }

    @Test
    public void bandAndPresetChangeStoredLevelsAndEffect() {
        // The unlock ends one hour (3,600,000 ms) from now, so the screen opens unlocked for the
        // whole test.
        prefs.edit().putLong("rewardedUnlockUntil_equalizer", System.currentTimeMillis() + 3_600_000L)
                .putBoolean("equalizerEnabled", true).commit();
        EqualizerActivity activity = open();
        assertTrue(activity.equalizerState.supported);
        int min = activity.equalizerState.minLevel;

        // Child 0 of the band list is the boost card; child 1 is band 0 (label row, seek bar).
        LinearLayout bands = activity.findViewById(R.id.equalizerBandContainer);
        LinearLayout band0 = (LinearLayout) bands.getChildAt(1);
        SeekBar seek = (SeekBar) band0.getChildAt(1);
        // Seek bar progress is offset by minLevel, so progress 0 stands for minLevel; for example,
        // if minLevel were -1500, level 300 would be progress 1800.
        seek.setProgress(300 - min);
        // setProgress alone reports fromUser as false, so the listener is called with true, as a
        // drag would call it.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 300 - min, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The preference holds the band level itself (300), not the seek bar progress.
        assertEquals(300, prefs.getInt("equalizerBandLevel0", 0));
        assertNotNull(EqualizerController.primaryEqualizer);
        assertEquals(300, EqualizerController.primaryEqualizer.getBandLevel((short) 0));

        // Presets are laid out two per row; row 0 holds Flat and Rock.
        LinearLayout presets = activity.findViewById(R.id.equalizerPresetContainer);
        TextView rock = (TextView) ((LinearLayout) presets.getChildAt(0)).getChildAt(1);
        assertEquals(activity.getString(R.string.equalizer_profile_rock), rock.getText().toString());
        rock.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int stored = prefs.getInt("equalizerBandLevel0", 0);
        // The expected value is computed with the same settings, equalizer state and Rock profile
        // (index 1) for band 0, so the test does not fix a number.
        int expected = EqualizerController.computeBandLevel(prefs, activity.equalizerState,
                EqualizerController.PRESET_PROFILES[1], 0);
        assertEquals(expected, stored);
        // This check shows that the preset really replaced the dragged level rather than leaving
        // it as it was.
        assertTrue(stored != 300);
        assertEquals(stored, EqualizerController.primaryEqualizer.getBandLevel((short) 0));
    }

    @Test
    public void lockedEqualizerClosesScreenAndStaysOff() {
        prefs.edit().putBoolean("equalizerEnabled", true).commit();
        // No unlock time is stored here, so only create runs and the screen finishes during it.
        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class).create().get();
        assertTrue(activity.isFinishing());
        // The default of true means this check passes only if false was actually written.
        assertTrue(!prefs.getBoolean("equalizerEnabled", true));
    }
}

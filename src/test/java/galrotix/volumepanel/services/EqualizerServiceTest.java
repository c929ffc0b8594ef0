/*
 * Exercises the equalizer path under Robolectric. EqualizerSessionReceiver reacts to audio-effect
 * session broadcasts by starting EqualizerService, which attaches effects kept in
 * EqualizerController's static fields. MediaBoostService brings up a boost effect from a stored
 * gain. A custom Equalizer shadow supplies the parameter answers the controller reads. setUp and
 * tearDown clear those statics and destroy every service a test started, so no state carries over
 * between tests. Each test writes preferences to VolPanelSettings, sends a broadcast or starts a
 * service, idles the main looper, then checks the controller's fields and the stored preferences.
 */
package galrotix.volumepanel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Optional;

import unnamed.EqualizerController;
import unnamed.SettingsUtil;

/** Jobs 10 and 11 from their Android entries: the session receiver, EqualizerService, MediaBoostService. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerServiceTest.FiveBandEqualizer.class)
public class EqualizerServiceTest {
    /**
     * Robolectric's ShadowEqualizer only knows the band count; this gives the device answers a
     * real five-band equalizer gives before any level is set: range -1500..1500 mB, flat bands
     * (as 16-bit values, which Equalizer.getBandLevel reads) and the usual center frequencies.
     */
    @Implements(Equalizer.class)
    public static class FiveBandEqualizer extends ShadowEqualizer {
        /**
         * Center frequencies per band in milliHertz, the unit Equalizer.getCenterFreq uses; 60000
         * is 60 Hz.
         */
        private static final int[] CENTERS_MHZ = {60000, 230000, 910000, 3600000, 14000000};

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // duplicate() leaves the caller's buffer position untouched; native order matches how
            // the framework packs parameter ids.
            ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
            // The first int is the parameter id. Per-band parameters carry the band index as a
            // second int at offset 4, which is why those branches require limit >= 8.
            int id = key.getInt(0);
            if (id == Equalizer.PARAM_LEVEL_RANGE) {
                // The level range is two shorts, min then max, in millibels.
                return Optional.of(shorts((short) -1500, (short) 1500));
            }
            if (id == Equalizer.PARAM_BAND_LEVEL && key.limit() >= 8) {
                // Every band reads as flat, 0 mB, until a level is set.
                return Optional.of(shorts((short) 0));
            }
            if (id == Equalizer.PARAM_CENTER_FREQ && key.limit() >= 8) {
                int band = key.getInt(4);
                ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
                // The band is clamped to 0..4, so an index such as 7 reads 14000000 instead of
                // going out of bounds.
                value.putInt(0, CENTERS_MHZ[Math.max(0, Math.min(4, band))]);
                return Optional.of(value);
            }
            // Any other parameter gets Robolectric's own default answer.
            return super.getDefaultParameter(parameter);
        }

        /**
         * Puts each short at a 2-byte stride; for example (-1500, 1500) yields a 4-byte buffer.
         */
        private static ByteBuffer shorts(short... values) {
            ByteBuffer value = ByteBuffer.allocate(values.length * 2).order(ByteOrder.nativeOrder());
            for (int i = 0; i < values.length; i++) value.putShort(i * 2, values[i]);
            return value;
        }
    }

    private Application app;
    private SharedPreferences prefs;
    /**
     * Every service a test started is kept here so tearDown can destroy it.
     */
    private final ArrayList<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
        // Resetting before each test as well guards against statics left behind by another test
        // class in the same process.
        resetController();
    }

    @After
    public void tearDown() {
        // Services are destroyed before the statics are wiped, so their teardown still runs
        // against the controller's current state.
        for (ServiceController<?> controller : services) controller.destroy();
        resetController();
    }

    /** The controller keeps its effects in statics; each test starts from nothing attached. */
    public static void resetController() {
        // Holds the class monitor so the reset does not interleave with code that synchronizes on
        // the same class.
        synchronized (EqualizerController.class) {
            EqualizerController.resetAll();
            ((ArrayList<?>) EqualizerController.sessionHistory.recentLevels).clear();
            ((ArrayList<?>) EqualizerController.sessionHistory.fallbackLevels).clear();
            EqualizerController.sessionHistory.selectedLevel = 0;
            EqualizerController.cachedState = null;
        }
    }

    /** A user who unlocked the equalizer (rewarded unlock still running) and switched it on. */
    private void enableEqualizer() {
        // The unlock expires one hour from now, long enough to outlast the test.
        prefs.edit().putLong("rewardedUnlockUntil_equalizer", System.currentTimeMillis() + 3_600_000L)
                .putBoolean("equalizerEnabled", true).commit();
    }

    /**
     * Creates and starts the service with flags 0 and startId 1. It then advances the main looper
     * by one second so delayed work, such as the level fade, has run before the assertions.
     */
    private <T extends android.app.Service> T run(Class<T> cls, Intent intent) {
        ServiceController<T> controller = Robolectric.buildService(cls, intent);
        services.add(controller);
        controller.create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller.get();
    }

    private static Intent sessionBroadcast(String action, int session) {
        // The session id goes in the same extra the framework uses for these broadcasts.
        return new Intent(action).putExtra(AudioEffect.EXTRA_AUDIO_SESSION, session);
    }

    @Test
    public void sessionOpenBroadcastAttachesEqualizerToThatSession() {
        enableEqualizer();
        // Band 0 is stored at 500 mB; the shadow reports 0, so a later 500 proves the stored level
        // was applied.
        prefs.edit().putInt("equalizerBandLevel0", 500).commit();
        new EqualizerSessionReceiver().onReceive(app,
                sessionBroadcast(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION, 77));

        // The receiver only starts the service; nothing is attached until run() starts
        // EqualizerService below.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals("galrotix.volumepanel.action.EQ_OPEN_SESSION", started.getAction());
        assertEquals(77, started.getIntExtra("session_id", 0));

        run(EqualizerService.class, started);
        assertEquals(77, EqualizerController.activeSessionId);
        assertNotNull(EqualizerController.primaryEqualizer);
        assertTrue(EqualizerController.primaryEqualizer.getEnabled());
        // The stored level of band 0 has been faded onto the attached effect.
        assertEquals(500, EqualizerController.primaryEqualizer.getBandLevel((short) 0));
        // The attached session id is also persisted in preferences.
        assertEquals(77, prefs.getInt("equalizerActiveSessionId", 0));

        // Closing the session forgets it again.
        new EqualizerSessionReceiver().onReceive(app,
                sessionBroadcast(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION, 77));
        // The default is -1 so a stored 0 is told apart from a missing key.
        assertEquals(0, prefs.getInt("equalizerActiveSessionId", -1));
    }

    @Test
    public void sessionBroadcastWhileDisabledStartsNothing() {
        new EqualizerSessionReceiver().onReceive(app,
                sessionBroadcast(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION, 77));
        Intent started = shadowOf(app).getNextStartedService();
        // Only a stop may be sent, never a start of the equalizer.
        assertTrue(started == null || !"galrotix.volumepanel.action.EQ_OPEN_SESSION".equals(started.getAction()));
        // With equalizerEnabled never written, no effect is created.
        assertNull(EqualizerController.primaryEqualizer);
    }

    @Test
    public void enablingMediaBoostStartsServiceWithChosenGain() {
        // Stores a gain of 9 dB.
        SettingsUtil.setSharedBoostGain(9, prefs);
        MediaBoostService.startMediaBoostService(app, prefs);

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(MediaBoostService.class.getName(), started.getComponent().getClassName());

        MediaBoostService service = run(MediaBoostService.class, started);
        // The service reports itself in the foreground after its start command.
        assertTrue(service.foregroundRunning);
        assertNotNull(EqualizerController.boostEffect);
        // 9 dB is set as 900 mB once the fade-in has run.
        assertEquals(900f, EqualizerController.boostEffect.getTargetGain(), 0.5f);
        assertTrue(EqualizerController.boostEffect.getEnabled());

        // Turning the boost off releases the effect through the service's preference listener.
        SettingsUtil.setSharedBoostGain(0, prefs);
        // Lets the preference listener's release run before checking that the effect is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(EqualizerController.boostEffect);
    }
}

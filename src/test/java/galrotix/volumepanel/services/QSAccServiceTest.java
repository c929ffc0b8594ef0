/*
 * Tests QSAccService, the accessibility service that handles volume keys and foreground-window
 * changes. connect() creates it and calls onServiceConnected. press() delivers a down/up pair,
 * then drains the service's start-handler looper and the main looper, in that order, so a panel
 * start made off the main thread reaches the started-service queue. setUp sets the override and
 * firstClick flags, notification-policy access and overlay permission. It also puts music volume
 * at 5, the value the step assertions count from. Profile tests drain audioHandler's looper
 * instead, where volume levels are applied.
 */
package galrotix.volumepanel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

/** Volume keys reach QSAccService, which opens the panel. */
@RunWith(RobolectricTestRunner.class)
public class QSAccServiceTest {
    private Application app;
    private AudioManager audio;
    private SharedPreferences prefs;
    private ServiceController<QSAccService> controller;
    private ServiceController<VolumePanel> panel;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Music starts at 5, so one step down reads 4 and a second reads 3.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        prefs = app.getSharedPreferences("VolPanelSettings", 0);
        // The user has turned on the volume-key override and granted what it needs.
        prefs.edit().putBoolean("buttonOverrideEnabled", true).putBoolean("firstClick", true).commit();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        // The panel is destroyed before the service that started it.
        if (panel != null) panel.destroy();
        if (controller != null) controller.destroy();
    }

    /** The service as the system binds it: created, then connected. */
    private QSAccService connect() {
        // The system would call onServiceConnected after binding; here the service is created and
        // that callback is called directly.
        controller = Robolectric.buildService(QSAccService.class).create();
        QSAccService service = controller.get();
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private boolean press(QSAccService service, int keyCode) {
        // Only the down event's return value is reported; the up event completes the press.
        boolean consumed = service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // The panel start runs on the service's start thread.
        shadowOf(service.startHandler.getLooper()).idle();
        // The main looper is drained after the start thread because work there can post back to
        // the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return consumed;
    }

    /**
     * Consumes started-service intents and skips other starts, such as MediaBoostService. It
     * returns the first VolumePanel or VolumePanelHorizontal start, or null once the queue is
     * empty.
     */
    private Intent nextPanelStart() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Intents without a component count as an empty name and are skipped.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : "";
            if (name.endsWith(".VolumePanel") || name.endsWith(".VolumePanelHorizontal")) return intent;
        }
        return null;
    }

    @Test
    public void volumeDownOpensVerticalPanelWhichLowersMusicVolume() {
        QSAccService service = connect();

        assertTrue(press(service, KeyEvent.KEYCODE_VOLUME_DOWN));
        Intent start = nextPanelStart();
        assertNotNull(start);
        assertEquals(VolumePanel.class.getName(), start.getComponent().getClassName());
        // The down extra carries the direction of the key that opened the panel.
        assertTrue(start.getBooleanExtra("down", false));

        // The panel started from that intent steps the music stream down once (firstClick).
        panel = Robolectric.buildService(VolumePanel.class, start);
        // Starting the panel with the key's intent applies the first step, because firstClick is
        // set.
        panel.create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // 5 stepped down once gives 4.
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // With the panel up, another press steps the panel down directly.
        assertTrue(VolumePanel.showing);
        assertTrue(press(service, KeyEvent.KEYCODE_VOLUME_DOWN));
        // 4 stepped down once more gives 3, this time without a new panel start.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void horizontalSettingOpensHorizontalPanel() {
        // The horizontal flag switches which panel class is started.
        prefs.edit().putBoolean("horizontal", true).commit();
        QSAccService service = connect();

        assertTrue(press(service, KeyEvent.KEYCODE_VOLUME_DOWN));
        Intent start = nextPanelStart();
        assertNotNull(start);
        assertEquals(VolumePanelHorizontal.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra("down", false));
    }

    @Test
    public void serviceStartSyncsAnEnabledMediaBoost() {
        // The boost gain is stored before connect so the service finds it enabled when connected.
        unnamed.SettingsUtil.setSharedBoostGain(9, prefs);
        connect();
        Intent started;
        // Skips unrelated starts; started ends as null if MediaBoostService was never started,
        // which the assertion catches.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !MediaBoostService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);
    }

    @Test
    public void appWithoutOwnLevelsGetsTheActiveProfilesLevels() {
        // Keys for the default profile's levels are built from these prefixes. Media is managed at
        // 7 there, useAppLevels is on, and com.example.game has its own media override at 3.
        String levels = unnamed.ProfileUtils.profilePrefix("default");
        String game = unnamed.ProfileUtils.overridePrefix("default", "com.example.game");
        prefs.edit().putBoolean("perAppProfilesEnabled", true)
                // per-app profiles are a pro feature: unlocked here by a rewarded unlock
                .putLong("rewardedUnlockUntil_per_app_profiles", System.currentTimeMillis() + 3_600_000L)
                .putBoolean(levels + "media_managed", true).putInt(levels + "media", 7)
                .putBoolean(unnamed.ProfileUtils.profileBucketMetaKey("default") + "useAppLevels", true)
                .putBoolean(game + "exists", true).putBoolean(game + "media_override", true).putInt(game + "media", 3).commit();
        QSAccService service = connect();
        // A window-state change with a package name tells the service which app is now in front.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.example.reader");
        service.onAccessibilityEvent(event);
        // Two seconds on audioHandler's looper leave time for the levels to be applied.
        shadowOf(service.audioHandler.getLooper()).idleFor(java.time.Duration.ofSeconds(2));

        // The reader has no entry of its own, so the profile's media level of 7 is applied.
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The profile's own levels went in, not an app profile of that app.
        assertEquals("", prefs.getString("lastAppliedProfilePackage", ""));

        // An app with its own levels gets them.
        event.setPackageName("com.example.game");
        service.onAccessibilityEvent(event);
        shadowOf(service.audioHandler.getLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The game has its own override, so media drops to 3.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void excludedForegroundAppKeepsStockVolumeKeys() {
        prefs.edit().putBoolean("blackListEnable", true)
                .putStringSet("volBlacklist", Collections.singleton("com.example.game"))
                // app exclusions are a pro feature: unlocked here by a rewarded unlock
                .putLong("rewardedUnlockUntil_app_exclusions", System.currentTimeMillis() + 3_600_000L)
                .commit();
        QSAccService service = connect();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.example.game");
        // Puts the excluded app in front before the key press.
        service.onAccessibilityEvent(event);

        // The key goes back to the system; the hint counter of that app goes up.
        assertFalse(service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        // Drained so any panel start would already be queued for nextPanelStart.
        shadowOf(service.startHandler.getLooper()).idle();
        assertNull(nextPanelStart());
        // The counter key is exc followed by the package name; one press gives 1.
        assertEquals(1, prefs.getInt("exccom.example.game", 0));
    }
}

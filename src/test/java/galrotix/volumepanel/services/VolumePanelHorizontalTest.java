/*
 * Robolectric tests for the VolumePanelHorizontal service. start() turns on the "horizontal"
 * preference, starts the service with a "down" extra and idles the main looper; each test then
 * presses views in panelView, sends broadcasts or writes system settings. Results are checked on
 * AudioManager, Settings.System, the started activities, or the static showing flag. Some tests
 * first click a control on the VolumePanelMain activity, so the setting it saves is in place
 * before the panel is built. Every test calls start(), since tearDown destroys the controller that
 * start() sets.
 */
package galrotix.volumepanel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import galrotix.volumepanel.R;

/** The horizontal panel's sliders, buttons, receivers and brightness observer run through the helpers. */
@RunWith(RobolectricTestRunner.class)
public class VolumePanelHorizontalTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private ServiceController<VolumePanelHorizontal> controller;

    @After
    public void tearDown() {
        // The controller is set only by start(), which is why every test calls it before this
        // runs.
        controller.destroy();
    }

    private VolumePanelHorizontal start() {
        // The preference is written before the service is built, so the panel reads it when it
        // starts.
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("horizontal", true).apply();
        controller = Robolectric.buildService(VolumePanelHorizontal.class,
                new Intent(app, VolumePanelHorizontal.class).putExtra("down", true));
        VolumePanelHorizontal panel = controller.create().startCommand(0, 1).get();
        // Idling lets the panel's posted layout and setup run before a test reads sizes or views.
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    @Test
    public void thePositionBarOfTheMainScreenPlacesTheHorizontalPanel() {
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("horizontal", true).apply();
        android.widget.SeekBar bar = Robolectric.buildActivity(galrotix.volumepanel.VolumePanelMain.class).setup().get().findViewById(R.id.vertpos);
        // Reports progress 50 as a user drag on the main screen's position bar, before the panel
        // exists.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
        VolumePanelHorizontal panel = start();
        // The expected y centres the panel in the space left over. For example, a 800 px screen
        // and a 200 px panel leave 600 px, so y is 300.
        int free = app.getResources().getDisplayMetrics().heightPixels - panel.panelView.getMeasuredHeight();
        assertEquals(Math.round(free / 2f), panel.layoutParams.y);
    }

    @Test
    public void startCollapsedNarrowsTheColumnsNotChosenUntilTheirExpandViewWidensThem() {
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("showSysPanel", true).apply();
        // The main screen's collapsed option is clicked before the panel starts, so the panel
        // starts with its extra columns narrowed.
        Robolectric.buildActivity(galrotix.volumepanel.VolumePanelMain.class).setup().get().findViewById(R.id.collapsed).performClick();
        View panel = start().panelView;
        ViewGroup sys = panel.findViewById(R.id.sysPanel);
        // The media column's width serves as the full width that a widened column must match.
        int full = panel.findViewById(R.id.mediaPanel).getWidth();
        assertTrue(sys.getWidth() < full);
        // The last child of the system column is its expand view; clicking it must widen the
        // column and then hide itself.
        sys.getChildAt(sys.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(full, sys.getWidth());
        assertEquals(View.GONE, sys.getChildAt(sys.getChildCount() - 1).getVisibility());
    }

    @Test
    public void settingsButtonOpensMainScreenAndHidesPanel() {
        VolumePanelHorizontal panel = start();
        // start() must leave the static flag set while the panel is shown.
        assertTrue(VolumePanelHorizontal.showing);

        panel.panelView.findViewById(R.id.opt).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("galrotix.volumepanel.VolumePanelMain", next.getComponent().getClassName());
        // The flag clears at once, while the panel view is still attached until the hide fade
        // ends.
        assertFalse(VolumePanelHorizontal.showing);
        // The hide fade's end removes the panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(null, panel.panelView.getParent());
    }

    @Test
    public void lockedScreenHidesThePanelUnlessItMayShowThere() {
        // With showing on the lock screen disabled and the keyguard locked, start() must leave the
        // panel hidden.
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("showLock", false).apply();
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        start();
        assertFalse(VolumePanelHorizontal.showing);
    }

    @Test
    public void brightnessChangeMovesTheBrightnessSlider() {
        // WRITE_SETTINGS is granted so the panel may change brightness settings.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("showbrightPanel", true).apply();
        VolumePanelHorizontal panel = start();
        SeekBar bright = panel.panelView.findViewById(R.id.bright);

        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 77);
        // The observer is invoked by hand after the settings write, and must copy the new value 77
        // into the slider.
        panel.brightnessObserver.onChange(false);

        assertEquals(77, bright.getProgress());
    }

    @Test
    public void brightnessIconSwitchesAutomaticBrightnessOnAndOff() {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("showbrightPanel", true).apply();
        // Starting from manual mode, so the first icon click must switch to automatic and the
        // second must switch back.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        VolumePanelHorizontal panel = start();

        click(panel, R.id.brightClick);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        click(panel, R.id.brightClick);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    /** Touches the slider where the given level lies and lets go, as a finger does. */
    private static void drag(SeekBar bar, int progress) {
        // Aims at the middle of the step for the given level. For example, width 300, max 15 and
        // level 9 give x = 300 × 9.5 / 15 = 190.
        float x = bar.getWidth() * (progress + 0.5f) / bar.getMax();
        // Down and up at the same x, so the slider takes the touched level without a drag in
        // between.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
    }

    private void click(VolumePanelHorizontal panel, int id) {
        panel.panelView.findViewById(id).performClick();
        // Idles after the click, so any work the click posts has run before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachSliderSetsItsStream() {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        // Automatic brightness mode is set first, so the final checks can show that dragging
        // brightness switches it to manual.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // These flags make the notification, system, brightness and call sliders appear alongside
        // media, ring and alarm.
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("showNotif", true).putBoolean("showSysPanel", true)
                .putBoolean("showbrightPanel", true).putBoolean("alwaysCall", true).apply();
        VolumePanelHorizontal panel = start();
        // Each row is {slider id, stream, level}. Media comes back at the end with 4, to show that
        // dragging down works after it was set to 9.
        int[][] sliders = {{R.id.media, AudioManager.STREAM_MUSIC, 9}, {R.id.ring, AudioManager.STREAM_RING, 3},
                {R.id.notif, AudioManager.STREAM_NOTIFICATION, 2}, {R.id.alarm, AudioManager.STREAM_ALARM, 4},
                {R.id.sys, AudioManager.STREAM_SYSTEM, 5}, {R.id.call, AudioManager.STREAM_VOICE_CALL, 3},
                {R.id.media, AudioManager.STREAM_MUSIC, 4}};
        for (int[] slider : sliders) {
            SeekBar bar = panel.panelView.findViewById(slider[0]);
            drag(bar, slider[2]);
            // Both the stream volume and the slider must land on the touched level.
            assertEquals(slider[2], audio.getStreamVolume(slider[1]));
            assertEquals(slider[2], bar.getProgress());
        }
        // Dragging the call slider must not leave the audio mode changed from normal.
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());

        drag(panel.panelView.findViewById(R.id.bright), 100);
        // Dragging brightness to 100 must write 100 and switch the mode to manual.
        assertEquals(100, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    @Test
    public void broadcastsReachVolumeReceiver() {
        VolumePanelHorizontal panel = start();
        ImageView mic = panel.panelView.findViewById(R.id.micMute);
        // Mutes the microphone before the broadcast, so the receiver must redraw the mic icon as
        // muted.
        audio.setMicrophoneMute(true);
        app.sendBroadcast(new Intent(AudioManager.ACTION_MICROPHONE_MUTE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_mic_off_black_24dp, shadowOf(mic.getDrawable()).getCreatedFromResId());

        ImageView bluetooth = panel.panelView.findViewById(R.id.bt);
        // The drawable object itself is kept, so any replacement counts as a change.
        Object before = bluetooth.getDrawable();
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
        // Three seconds are advanced so that delayed work after the connect broadcast can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotSame(before, bluetooth.getDrawable());

        // Closing system dialogs must hide the panel.
        app.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VolumePanelHorizontal.showing);
    }

    @Test
    public void streamIconsMuteAndRestoreTheirStream() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 4, 0);
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("showNotif", true).apply();
        VolumePanelHorizontal panel = start();

        // Music goes 6 to 0 and then back to 6. Muting notifications in between must not affect
        // music, and unmuting music must leave notifications at 0.
        click(panel, R.id.musicClick);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, ((SeekBar) panel.panelView.findViewById(R.id.media)).getProgress());
        click(panel, R.id.notifclick);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(panel, R.id.musicClick);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
    }

    @Test
    public void ringIconAndRingerButtonCycleTheRingerMode() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        VolumePanelHorizontal panel = start();

        // The ring icon steps normal to vibrate, the ringer button vibrate to silent, and the ring
        // icon silent back to normal.
        click(panel, R.id.ringclick);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        click(panel, R.id.ringSettings);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        click(panel, R.id.ringclick);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void callIconTogglesTheSpeakerAndMicButtonTheMicrophone() {
        // A communication call mode is set before start, so the call icon acts on the
        // speakerphone.
        audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
        VolumePanelHorizontal panel = start();

        click(panel, R.id.callClick);
        assertTrue(audio.isSpeakerphoneOn());
        // The microphone is reset to unmuted, so only the click can leave it muted.
        audio.setMicrophoneMute(false);
        click(panel, R.id.micMute);
        assertTrue(audio.isMicrophoneMute());
    }

    @Test
    public void alarmIconOpensTheAlarmsAndBluetoothButtonItsSettings() {
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("showBluetooth", true).apply();
        VolumePanelHorizontal panel = start();

        click(panel, R.id.alarmClick);
        assertEquals("android.intent.action.SHOW_ALARMS", shadowOf(app).getNextStartedActivity().getAction());
        click(panel, R.id.blueTooth);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Opening Bluetooth settings must also hide the panel.
        assertFalse(VolumePanelHorizontal.showing);
    }

    @Test
    public void longPressesOpenMusicAppSoundSettingsAndMainScreen() {
        VolumePanelHorizontal panel = start();

        panel.panelView.findViewById(R.id.musicClick).performLongClick();
        // A long press on the music icon opens an activity through a selector that carries the
        // APP_MUSIC category.
        assertTrue(shadowOf(app).getNextStartedActivity().getSelector().hasCategory(Intent.CATEGORY_APP_MUSIC));
        panel.panelView.findViewById(R.id.ringSettings).performLongClick();
        assertEquals(Settings.ACTION_SOUND_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        panel.panelView.findViewById(R.id.opt).performLongClick();
        assertEquals("galrotix.volumepanel.VolumePanelMain", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shortcutsFollowTheStoredOrderAndLockScreenGoesThroughTheAccessibilityService() {
        // The stored order lists mute, lock, vp and volume_down. Only lock, vp and the volume-down
        // view must be visible, in that order.
        app.getSharedPreferences("VolPanelSettings", 0).edit().putString("volumeShortcuts", "mute,lock,vp,volume_down")
                .putBoolean("showLockA", true).putBoolean("showVolumeDownShortcut", true).apply();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        VolumePanelHorizontal panel = start();
        ViewGroup shortcuts = panel.panelView.findViewById(R.id.shortcutContainer);
        ArrayList<Integer> shown = new ArrayList<>();
        for (int i = 0; i < shortcuts.getChildCount(); i++) {
            if (shortcuts.getChildAt(i).getVisibility() == View.VISIBLE) shown.add(shortcuts.getChildAt(i).getId());
        }
        assertEquals(Arrays.asList(R.id.lock, R.id.vp, R.id.mediaVolumeDown), shown);

        click(panel, R.id.mediaVolumeDown);
        // The volume-down shortcut lowers media by one step, from 5 to 4.
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        ServiceController<QSAccService> accessibility = Robolectric.buildService(QSAccService.class).create();
        // The accessibility service is created and connected before the lock click, so the panel
        // has a connected service to send the lock action through.
        accessibility.get().onServiceConnected();
        click(panel, R.id.lock);
        // Advances 500 ms so that delayed work after the lock click runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN), shadowOf(accessibility.get()).getGlobalActionsPerformed());
        accessibility.destroy();
    }

    @Test
    public void themeChangeReachesTheShownHorizontalPanel() {
        VolumePanelHorizontal panel = start();
        app.getSharedPreferences("VolPanelSettings", 0).edit().putInt("slideTintLight", android.graphics.Color.MAGENTA).apply();
        // Tint is changed only after the panel is shown, so the notify call must push the new
        // colour into the panel already on screen.
        unnamed.VolumePanelUtils.notifyThemeChanged(app);
        assertEquals(android.graphics.Color.MAGENTA,
                VolumePanelTest.fillColour(panel.panelView.findViewById(R.id.media)));
    }

    @Test
    public void iconPaddingLargerOnTheMainScreenSizesTheStreamIcons() {
        // Clicking the larger-padding option on the main screen saves it before the panel starts.
        Robolectric.buildActivity(galrotix.volumepanel.VolumePanelMain.class).setup().get().findViewById(R.id.panelIconPaddingLarger).performClick();
        VolumePanelHorizontal panel = start();
        View icon = panel.panelView.findViewById(R.id.musicClick);
        // Padding 18: 18/14 of 56 dp (40 dp at the standard 10).
        assertEquals(panel.dp(72), icon.getWidth());
        // Width and height are both 72 dp, so the icon stays square.
        assertEquals(panel.dp(72), icon.getHeight());
    }
}

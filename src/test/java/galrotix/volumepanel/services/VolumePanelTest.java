/*
 * Robolectric checks of the floating volume panel services, the vertical VolumePanel and
 * VolumePanelHorizontal, covering what they show, what their sliders and buttons change in the
 * audio, settings and media session services, and how settings made on the main screen, the theme
 * wizard and the shortcut sorter reach them. Each check writes the "VolPanelSettings" preferences
 * or works those screens, then starts a panel through start or onBothPanels. The panel view and
 * its window parameters are then read back. The shared controller field holds the last started
 * service so tearDown can destroy it. Static flags such as VolumePanel.showing carry the panel's
 * visibility between the service and the assertions.
 */
package galrotix.volumepanel.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.os.Vibrator;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.PlaybackInfoBuilder;
import org.robolectric.shadows.ShadowMediaSessionManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.AudioOutputSwitcherActivity;
import galrotix.volumepanel.activities.SortShortcuts;
import galrotix.volumepanel.activities.ThemeWizardActivity;
import unnamed.IconItem;
import unnamed.RoundedGradientDrawable;
import unnamed.VolumePanelUtils;

/**
 * Runs on the Robolectric runner, so system services, settings, preferences and the main looper
 * are simulated in-process and stay under the tests' control; time on the main looper moves only
 * when a test idles it.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumePanelTest {

    /**
     * The Robolectric application context, used for preferences, system services, settings,
     * broadcasts and the shadow that records started activities.
     */
    private Application app;
    /**
     * The simulated audio service; its stream volumes and ringer mode are both set up as input and
     * read back as the effect of the panel's controls.
     */
    private AudioManager audio;
    /**
     * The last panel service built by start or a test; start overwrites it and onBothPanels
     * destroys the previous one first, so at most one panel is alive between tests and tearDown
     * ends it.
     */
    private ServiceController<? extends VolumePanel> controller;

    @Before
    public void setUp() {
        // Every check starts from the same music level of 5, a normal ringer and a device with a
        // vibrator; later expectations such as 6 after volume up, 4 after an inverted key or an
        // opening progress of 5 rely on this level.
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).setHasVibrator(true);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
    }

    @After
    public void tearDown() {
        // Null when a test never started a panel; destroying the service runs its teardown so the
        // panel's window and static state do not leak into the next test.
        if (controller != null) {
            controller.destroy();
        }
    }

    /** Starts a panel the way QSAccService does: an explicit intent with the key direction. */
    private <T extends VolumePanel> T start(Class<T> cls) {
        // The "down" extra is set to true, the same key direction every panel here opens with.
        Intent intent = new Intent(app, cls).putExtra("down", true);
        ServiceController<T> c = Robolectric.buildService(cls, intent);
        controller = c;
        // Create then one start command with flags 0 and start id 1, as the system would deliver
        // them; get returns the live service instance.
        T panel = c.create().startCommand(0, 1).get();
        // Runs work the panel posted to the main looper while opening (layout, listeners, first
        // level reads) so the returned panel is fully shown.
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    /** Runs the check on the vertical panel, then on the horizontal one, each started as the app starts it. */
    private void onBothPanels(Consumer<VolumePanel> check) {
        // The vertical class is checked first, then the horizontal one; state the first run leaves
        // behind, such as a slider moved to a new level, is what the second run opens with.
        for (Class<? extends VolumePanel> cls : Arrays.asList(VolumePanel.class, VolumePanelHorizontal.class)) {
            // Destroys the panel of the previous round so the two panels never show at once.
            if (controller != null) controller.destroy();
            // The "horizontal" preference is made to match the class about to be started, so each
            // panel finds itself the configured one.
            app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("horizontal", cls == VolumePanelHorizontal.class).apply();
            check.accept(start(cls));
        }
    }

    /**
     * Moves a slider as if a user did it, so the slider's change listener sees fromUser true and
     * acts on the stream or setting behind it.
     */
    private static void moveByUser(SeekBar slider, int progress) {
        // Sliders that are ProgressCallback instances are driven by real touch events: passing the
        // level twice makes a DOWN then an UP at that level.
        if (slider instanceof unnamed.ProgressCallback) {
            touch(slider, progress, progress);
            return;
        }
        // For other sliders the listener held by the Robolectric shadow is called directly after
        // setting the progress, because setProgress alone reports the change as not coming from
        // the user.
        ShadowSeekBar shadow = shadowOf(slider);
        slider.setProgress(progress);
        shadow.getOnSeekBarChangeListener().onProgressChanged(slider, progress, true);
    }

    /** A finger on a panel's slider at each level in turn, lifted at the last; the vertical panel's rises from its bottom. */
    private static void touch(SeekBar slider, int... levels) {
        // The first level is the DOWN, the last the UP and any between are MOVEs; with a single
        // level only DOWN is sent, since i == 0 wins.
        for (int i = 0; i < levels.length; i++) {
            // Instances of VerticalSeekBar run bottom to top, so the level maps to y and x is a
            // fixed point just inside the slider.
            boolean upright = slider instanceof galrotix.volumepanel.utilities.VerticalSeekBar;
            // The finger lands half a step past the level so the slider's rounding settles on it;
            // with a max of 15 and a width of 300, level 8 gives x = 8.5 / 15 × 300 = 170.
            float x = upright ? 1 : (levels[i] + 0.5f) / slider.getMax() * slider.getWidth();
            // Upright sliders count from the bottom: with a max of 15 and a height of 300, level 8
            // gives y = (1 − 7.5 / 15) × 300 = 150.
            float y = upright ? (1 - (levels[i] - 0.5f) / slider.getMax()) * slider.getHeight() : 1;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == levels.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
    }

    @Test
    public void panelSitsAtThePositionTheMainScreenShowsWhenNoneIsStored() {
        // No position is stored, so the panel must use the same default the main screen's position
        // bar starts at.
        VolumePanel panel = start(VolumePanel.class);
        // The main screen's position bar shows 40 (of 100, 50 = centred) until it is moved.
        assertEquals((int) (app.getResources().getDisplayMetrics().heightPixels * -10 / 100f),
                ((android.view.WindowManager.LayoutParams) panel.panelView.getLayoutParams()).y);
    }

    @Test
    public void startShowsPanelWithOneSliderPerEnabledStream() {
        // The system and alarm rows are set by preference, while media and ring rely on their
        // defaults.
        app.getSharedPreferences("VolPanelSettings", 0).edit()
                .putBoolean("showSysPanel", true).putBoolean("showAlarmPanel", false).apply();
        VolumePanel panel = start(VolumePanel.class);

        // showing is a static flag on VolumePanel, set while the panel is on screen.
        assertTrue(VolumePanel.showing);
        // A parent means the view was added to a window.
        assertNotNull(panel.panelView.getParent());
        // media always, ring and sys on, alarm off
        assertEquals(View.VISIBLE, panel.panelView.findViewById(R.id.mediaPanel).getVisibility());
        assertEquals(View.VISIBLE, panel.panelView.findViewById(R.id.ringPanel).getVisibility());
        assertEquals(View.VISIBLE, panel.panelView.findViewById(R.id.sysPanel).getVisibility());
        assertEquals(View.GONE, panel.panelView.findViewById(R.id.alarmPanel).getVisibility());
        // The media slider spans the whole music range and opens at the level of 5 set in setUp.
        SeekBar media = panel.panelView.findViewById(R.id.media);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), media.getMax());
        assertEquals(5, media.getProgress());
    }

    @Test
    public void mediaSliderSetsMusicVolumeAndFollowsOutsideChanges() {
        VolumePanel panel = start(VolumePanel.class);
        SeekBar media = panel.panelView.findViewById(R.id.media);

        // Raising the slider from 5 to 9 must set the music stream to 9.
        moveByUser(media, 9);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A change made elsewhere (kept in the system settings) moves the slider.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // The panel observes this system setting and refreshes the media slider when it changes.
        Settings.System.putInt(app.getContentResolver(), "volume_music_speaker", 2);
        // The observer's callback runs on the main looper, so it must be idled before the slider
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, media.getProgress());
    }

    @Test
    public void eachStreamSliderSetsItsStream() {
        // Writing screen brightness needs this permission; without it the bright slider could not
        // set the setting.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        // A device always holds a brightness mode.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // Turns on every optional row whose slider is checked below: system, notification, call
        // and brightness.
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("showSysPanel", true)
                .putBoolean("showNotif", true).putBoolean("alwaysCall", true).putBoolean("showbrightPanel", true).apply();
        VolumePanel panel = start(VolumePanel.class);
        // Pairs of slider id and the stream it must set; each is moved to 3 and the stream read
        // back.
        int[][] sliders = {{R.id.ring, AudioManager.STREAM_RING}, {R.id.notif, AudioManager.STREAM_NOTIFICATION},
                {R.id.alarm, AudioManager.STREAM_ALARM}, {R.id.sys, AudioManager.STREAM_SYSTEM}, {R.id.call, AudioManager.STREAM_VOICE_CALL}};
        for (int[] slider : sliders) {
            moveByUser(panel.panelView.findViewById(slider[0]), 3);
            assertEquals(3, audio.getStreamVolume(slider[1]));
        }
        // Brightness goes to the system setting, not to a stream, so it is read from Settings.
        moveByUser(panel.panelView.findViewById(R.id.bright), 99);
        assertEquals(99, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
    }

    @Test
    public void closingSystemDialogsHidesPanelUnlessIgnored() {
        start(VolumePanel.class);
        // The "IGNORE" extra marks a close-system-dialogs broadcast the panel must not hide for.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("IGNORE", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VolumePanel.showing);
        // A plain close-system-dialogs broadcast, as sent when the user leaves to home or recents,
        // must hide the panel.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VolumePanel.showing);
    }

    @Test
    public void shortcutButtonsToggleCaptionsAndMicrophoneAndOpenRecordings() {
        // Shows the live caption, microphone mute and recording shortcut buttons.
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("showLiveCap", true)
                .putBoolean("showMute", true).putBoolean("showRecordingShortcut", true).apply();
        VolumePanel panel = start(VolumePanel.class);
        panel.panelView.findViewById(R.id.liveCap).performClick();
        // Live captions are read from the secure setting the button writes, 1 meaning on.
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "odi_captions_enabled", 0));
        panel.panelView.findViewById(R.id.micMute).performClick();
        assertTrue(audio.isMicrophoneMute());

        // The recording shortcut opens an activity and hides the panel first.
        panel.panelView.findViewById(R.id.record).performClick();
        assertFalse(VolumePanel.showing);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void ringerButtonCyclesNormalVibrateSilent() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        VolumePanel panel = start(VolumePanel.class);
        // The ringer button in the ring row steps normal → vibrate → silent.
        View ringer = panel.panelView.findViewById(R.id.ringSettings);

        // From the normal mode set in setUp, one tap leads to vibrate.
        ringer.performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        // Silent needs notification-policy access: without it ToggleRingMode opens to ask.
        shadowOf(nm).setNotificationPolicyAccessGranted(false);
        // With policy access denied the mode stays at vibrate and the panel opens ToggleRingMode
        // instead, whose class is checked by name.
        ringer.performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("galrotix.volumepanel.activities.ToggleRingMode", next.getComponent().getClassName());
    }

    @Test
    public void ringRowIconGoesSilentWithPolicyAccessThenNormal() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Access granted, so silent can be set directly, with no activity between.
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        VolumePanel panel = start(VolumePanel.class);
        // The ring row's icon, distinct from the ringSettings button checked above; from vibrate
        // it goes to silent, then to normal.
        View ringer = panel.panelView.findViewById(R.id.ringclick);

        ringer.performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        ringer.performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void panelHidesAfterTimeout() {
        // A timeout of 2 seconds: still shown after 1.5 s, gone by 2.1 s.
        app.getSharedPreferences("VolPanelSettings", 0).edit().putInt("volTimeout", 2).apply();
        VolumePanel panel = start(VolumePanel.class);
        assertTrue(VolumePanel.showing);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(VolumePanel.showing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(VolumePanel.showing);
        // The timer removes the view from its window and stops the service.
        assertEquals(null, panel.panelView.getParent());
        assertTrue(shadowOf(panel).isStoppedBySelf());
    }

    @Test
    public void outsideTouchFadesThePanelOutAndTheFadeRemovesIt() {
        VolumePanel panel = start(VolumePanel.class);
        long now = SystemClock.uptimeMillis();
        // ACTION_OUTSIDE is what the window delivers for a touch outside the panel.
        MotionEvent outside = MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 0f, 0f, 0);
        panel.panelView.dispatchTouchEvent(outside);
        // The flag drops as soon as the fade starts, before the view leaves the window.
        assertFalse(VolumePanel.showing);
        // The panel fades out first; the end of the fade removes it and stops the service.
        assertNotNull(panel.panelView.getParent());
        assertFalse(shadowOf(panel).isStoppedBySelf());
        // 250 ms is enough for the fade to end, and with it the removal and stopSelf.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(null, panel.panelView.getParent());
        assertTrue(shadowOf(panel).isStoppedBySelf());
    }

    @Test
    public void themeChangeRebuildsThePanelWithItsColoursAndBorderGradient() {
        VolumePanel panel = start(VolumePanel.class);
        // The time-limited unlock is set to the maximum value so the gradient border is available;
        // the colours are then stored for the light theme the test runs in.
        app.getSharedPreferences("VolPanelSettings", 0).edit().putLong("rewardedUnlockUntil_theme_gradients", Long.MAX_VALUE)
                .putBoolean("addBoarder", true).putBoolean("gradientBack", true)
                .putInt("backGradStartLight", Color.RED).putInt("backGradMidLight", Color.GREEN).putInt("backGradEndLight", Color.BLUE)
                .putInt("slideTintLight", Color.MAGENTA).apply(); // the accent as the main screen stores it for the light theme
        // Tells the shown panel to rebuild from the preferences, which replaces its views and
        // drawables.
        VolumePanelUtils.notifyThemeChanged(app);
        assertEquals(Color.MAGENTA, fillColour(panel.panelView.findViewById(R.id.media)));
        View surface = (View) panel.panelView.findViewById(R.id.slidersContainer).getParent();
        // The surface's background is a LayerDrawable: layer 0 is the fill, layer 1 the gradient
        // border.
        RoundedGradientDrawable border = (RoundedGradientDrawable) ((LayerDrawable) surface.getBackground()).getDrawable(1);
        assertArrayEquals(new int[]{Color.RED, Color.GREEN, Color.BLUE}, border.colors);
        // The rebuilt panel still takes touches.
        assertFalse(panel.panelView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0)));
    }

    @Test
    public void sliderColourAppliedOnTheMainScreenRecoloursTheShownPanel() {
        VolumePanel panel = start(VolumePanel.class);
        // The row id names the main screen's colour row; the colour is typed into its picker and
        // applied.
        applyColourOnTheMainScreen(R.id.slider, "#ff336699");
        assertEquals(0xff336699, fillColour(panel.panelView.findViewById(R.id.media)));
    }

    private void applyColourOnTheMainScreen(int row, String hex) {
        // Builds and opens a fresh main screen activity and taps the row, which opens the colour
        // picker dialog.
        Robolectric.buildActivity(VolumePanelMain.class).setup().get().findViewById(row).performClick();
        // The picker is the newest dialog Robolectric has seen; ColorPickerDialog is used as it
        // stands.
        unnamed.ColorPickerDialog picker = (unnamed.ColorPickerDialog) ShadowDialog.getLatestDialog();
        picker.hexField.setText(hex);
        ArrayList<View> apply = new ArrayList<>();
        // Apply is found by its text in the dialog's view tree instead of by id.
        picker.getWindow().getDecorView().findViewsWithText(apply, app.getString(R.string.apply), View.FIND_VIEWS_WITH_TEXT);
        apply.get(0).performClick();
        // Lets the panel receive and handle the change before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textColourAppliedOnTheMainScreenColoursThePanelsLevelNumbers() {
        VolumePanel panel = start(VolumePanel.class);
        applyColourOnTheMainScreen(R.id.levelColour, "#ff202020");
        assertEquals(0xff202020, ((TextView) panel.panelView.findViewById(R.id.mediaLevel)).getCurrentTextColor());
    }

    @Test
    public void backgroundColourPickedOnTheMainScreenReachesTheShownPanel() {
        VolumePanel panel = start(VolumePanel.class);
        // Unlike applyColourOnTheMainScreen, only the hex is typed and Apply is never tapped; the
        // panel must already follow the picker's colour.
        VolumePanelMain main = Robolectric.buildActivity(VolumePanelMain.class).setup().get();
        main.findViewById(R.id.background).performClick();
        ((unnamed.ColorPickerDialog) ShadowDialog.getLatestDialog()).hexField.setText("#3F51B5");
        shadowOf(Looper.getMainLooper()).idle();
        View surface = (View) panel.panelView.findViewById(R.id.slidersContainer).getParent();
        android.graphics.drawable.GradientDrawable fill = (android.graphics.drawable.GradientDrawable) ((LayerDrawable) surface.getBackground()).getDrawable(0);
        // The "#3F51B5" text carries no alpha, so the colour read back is fully opaque.
        assertEquals(0xff3f51b5, fill.getColor().getDefaultColor());
    }

    @Test
    public void startCollapsedShowsTheChosenSlidersUntilTheExpandIconShowsTheRest() {
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("showSysPanel", true).apply();
        VolumePanelMain main = Robolectric.buildActivity(VolumePanelMain.class).setup().get();
        // Turns on start-collapsed, then opens the dialog that chooses which extra rows show while
        // collapsed.
        main.findViewById(R.id.collapsed).performClick();
        main.findViewById(R.id.collapsedExtraPanels).performClick();
        ArrayList<View> alarm = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(alarm, "Alarm", View.FIND_VIEWS_WITH_TEXT);
        // Alarm is chosen by its label and the choice confirmed with the dialog's yes button.
        alarm.get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();

        View panel = start(VolumePanel.class).panelView;
        // Collapsed: media and ring as usual, plus the alarm chosen above.
        for (int row : new int[]{R.id.mediaPanel, R.id.ringPanel, R.id.alarmPanel}) {
            assertEquals(View.VISIBLE, panel.findViewById(row).getVisibility());
        }
        // The system row is enabled but not chosen, so it waits until the expand icon is tapped.
        assertEquals(View.GONE, panel.findViewById(R.id.sysPanel).getVisibility());
        panel.findViewById(R.id.expandPanels).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.sysPanel).getVisibility());
        // Once everything shows, the expand icon is hidden.
        assertEquals(View.GONE, panel.findViewById(R.id.expandPanels).getVisibility());
    }

    @Test
    public void favoriteShortcutButtonOpensItsTargetAndHidesPanel() {
        // The target is stored as an intent URI; the panel must parse it back with its action and
        // data intact.
        Intent target = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://example.com/x"));
        app.getSharedPreferences("VolPanelSettings", 0).edit()
                .putInt("favoriteAppShortcutCount", 1).putString("favoriteAppShortcutPackage1", "com.example")
                .putString("favoriteAppShortcutIntent1", target.toUri(0)).apply();
        VolumePanel panel = start(VolumePanel.class);
        // The favourite buttons carry their index as tag, 1 for the first.
        panel.panelView.findViewWithTag(1).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/x", started.getDataString());
        assertFalse(VolumePanel.showing);
    }

    @Test
    public void snapshotOnlyStartDrawsPanelOffscreenWithoutShowingIt() {
        // The theme wizard marks its request before it starts the panel.
        VolumePanelMain.snapshotRequested = true;
        VolumePanelMain.snapshotRequestId = 7;
        Intent intent = new Intent(app, VolumePanel.class)
                .putExtra("snapshot_only", true).putExtra("snapshot_request_id", 7);
        ServiceController<VolumePanel> c = Robolectric.buildService(VolumePanel.class, intent);
        controller = c;
        // No looper idle here: the snapshot is drawn during the start command itself.
        VolumePanel panel = c.create().startCommand(0, 1).get();

        assertFalse(VolumePanel.showing);
        // The id stored with the bitmap tells the requester the bitmap belongs to request 7.
        assertEquals(7, VolumePanel.snapshotBitmapRequestId);
        assertNotNull(VolumePanel.snapshotBitmap);
        // A snapshot-only start ends the service once the bitmap is taken.
        assertTrue(shadowOf(panel).isStoppedBySelf());
    }

    /**
     * Native graphics make the bitmap's pixels real, so a colour can be read from it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wizardSnapshotDrawsTheThemeVariantItEdits() {
        // The wizard edits the dark colours while the system is light, and marks its request so.
        app.getSharedPreferences("VolPanelSettings", 0).edit().putInt("vol_backgroundLight", Color.BLUE)
                .putInt("vol_backgroundDark", Color.RED).putInt("theme_preview_snapshot_request_id", 8)
                .putBoolean("theme_preview_snapshot_editing_dark", true).apply();
        // The request id matches the stored preference's id, so the stored dark flag applies to
        // this request.
        VolumePanelMain.snapshotRequested = true;
        VolumePanelMain.snapshotRequestId = 8;
        controller = Robolectric.buildService(VolumePanel.class, new Intent(app, VolumePanel.class)
                .putExtra("snapshot_only", true).putExtra("snapshot_request_id", 8)).create().startCommand(0, 1);
        Bitmap shot = VolumePanel.snapshotBitmap;
        // The centre pixel falls inside the panel's surface; red is the dark background, though
        // the system theme is light.
        assertEquals(Color.RED, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
    }

    @Test
    public void horizontalPanelLaysSlidersAcrossAndSetsVolume() {
        // The preference is set so the horizontal panel is the configured one when it starts.
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("horizontal", true).apply();
        VolumePanelHorizontal panel = start(VolumePanelHorizontal.class);

        assertTrue(VolumePanelHorizontal.showing);
        // The two panel classes keep separate showing flags; starting the horizontal one leaves
        // the vertical flag down.
        assertFalse(VolumePanel.showing);
        // The horizontal class keeps a static reference to its running instance.
        assertEquals(panel, VolumePanelHorizontal.instanceRef.get());
        LinearLayout container = panel.panelView.findViewById(R.id.slidersContainer);
        // Rows are stacked top to bottom, and each row lays its slider across.
        assertEquals(LinearLayout.VERTICAL, container.getOrientation());
        LinearLayout mediaRow = panel.panelView.findViewById(R.id.mediaPanel);
        assertEquals(LinearLayout.HORIZONTAL, mediaRow.getOrientation());

        moveByUser(panel.panelView.findViewById(R.id.media), 11);
        assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void playingSessionFillsTheMediaRowWhenShownAndMovesItsProgressUntilPaused() {
        // A playing session at 60 s, added before the panel opens so it is found at open.
        MediaController player = player(60000L);
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(player);
        VolumePanel panel = start(VolumePanel.class);
        assertEquals("Song", ((TextView) panel.rootView.findViewById(R.id.trackInfo)).getText().toString());
        SeekBar bar = panel.rootView.findViewById(R.id.seekBar);
        // The bar counts whole seconds: 185432 ms gives 185 as max and 60000 ms gives progress 60.
        assertEquals(185, bar.getMax());
        assertEquals(60, bar.getProgress());
        // The remaining time shows with a minus: 185 − 60 = 125 s, or 2:05.
        assertEquals("-02:05", ((TextView) panel.rootView.findViewById(R.id.duration)).getText().toString());

        // The player moves to 61 s while playing; one second of looper time lets the panel's tick
        // read it.
        shadowOf(player).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 61000L, 1f).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(61, bar.getProgress());
        // Paused at 62 s with speed 0: the bar must stay at 61 as long as the panel does not
        // re-read the state, so two seconds pass with no change.
        shadowOf(player).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 62000L, 0f).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(61, bar.getProgress());
    }

    private MediaController player(long position) {
        // A controller for a fresh session; the metadata and playback state come from its shadow,
        // not from a real player.
        MediaController player = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        // The length of 185432 ms and the title "Song" are what the media row checks read back.
        shadowOf(player).setMetadata(new MediaMetadata.Builder().putLong(MediaMetadata.METADATA_KEY_DURATION, 185432L)
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song").build());
        shadowOf(player).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, position, 1f).build());
        return player;
    }

    @Test
    public void sessionThatStartsPlayingWhilePanelShowsFillsTheMediaRow() {
        VolumePanel panel = start(VolumePanel.class);
        // The session is added only after the panel is shown; the panel must notice it within 500
        // ms.
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(player(0L));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Song", ((TextView) panel.rootView.findViewById(R.id.trackInfo)).getText().toString());
    }

    @Test
    public void panelVolumeKeysStepMediaInvertedByPrefAndBackDismisses() {
        // invertButtons swaps the keys, so volume up lowers the music level.
        app.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE).edit().putBoolean("invertButtons", true).commit();
        VolumePanel panel = start(VolumePanel.class);
        View root = panel.panelView;
        // The panel's root must hold focus to receive key events dispatched to it.
        root.setFocusableInTouchMode(true);
        root.requestFocus();

        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idle();
        // Inverted, volume up takes music from 5 to 4.
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The media row shows the new level.
        assertEquals(app.getString(R.string.widget_media_volume_level, Math.round(400f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC))),
                ((TextView) root.findViewById(R.id.mediaControllerVolumeLevel)).getText().toString());

        // Back is acted on when the key is released, hence ACTION_UP.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VolumePanel.showing);
    }

    @Test
    public void shortcutsFollowTheStoredOrderAndSplitScreenGoesThroughTheAccessibilityService() {
        // The stored order lists five shortcuts; flash has no visible button because the
        // flashlight is off, and app1 is the single favourite allowed by the count of 1.
        app.getSharedPreferences("VolPanelSettings", 0).edit().putString("volumeShortcuts", "power,app1,flash,split,volume_up")
                .putBoolean("showPower", true).putBoolean("showSplit", true).putBoolean("showVolumeUpShortcut", true)
                .putInt("favoriteAppShortcutCount", 1).apply();
        VolumePanel panel = start(VolumePanel.class);
        ViewGroup shortcuts = panel.panelView.findViewById(R.id.shortcutContainer);
        ArrayList<Integer> shown = new ArrayList<>();
        // Collects ids of the visible buttons in their order in the container.
        for (int i = 0; i < shortcuts.getChildCount(); i++) {
            if (shortcuts.getChildAt(i).getVisibility() == View.VISIBLE) shown.add(shortcuts.getChildAt(i).getId());
        }
        // The flashlight is off; app1 is the favourite button.
        assertEquals(Arrays.asList(R.id.power, View.NO_ID, R.id.split, R.id.mediaVolumeUp), shown);

        panel.panelView.findViewById(R.id.mediaVolumeUp).performClick();
        // The volume up shortcut raises music from the 5 of setUp to 6.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The accessibility service must be created and connected before split-screen is tapped,
        // since the split goes through it.
        ServiceController<QSAccService> accessibility = Robolectric.buildService(QSAccService.class).create();
        accessibility.get().onServiceConnected();
        panel.panelView.findViewById(R.id.split).performClick();
        // The request reaches the accessibility service after the panel hides, so 500 ms pass
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(VolumePanel.showing);
        // The global action list of the accessibility service's shadow records what it was asked
        // to perform.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN),
                shadowOf(accessibility.get()).getGlobalActionsPerformed());
        accessibility.destroy();
    }

    @Test
    @Config(shadows = EqualizerServiceTest.FiveBandEqualizer.class)
    public void equalizerOfTheMediaControlsSwitchesItAndSetsPresetsAndBands() {
        // Clears the equalizer state a previous test may have left in that shadow.
        EqualizerServiceTest.resetController();
        SharedPreferences prefs = app.getSharedPreferences("VolPanelSettings", 0);
        // The shortcuts beside the sliders leave the media row the test screen's height (above them they take a row of it).
        prefs.edit().putBoolean("showMediaController", true).putBoolean("showMediaEqualizerControl", true).putString("shortcutPlacement", "side")
                .putLong("rewardedUnlockUntil_equalizer", System.currentTimeMillis() + 3_600_000L).apply();
        VolumePanel panel = start(VolumePanel.class);
        ViewGroup section = panel.panelView.findViewById(R.id.equalizerSection);

        // The section's first child is its on switch; the enabled state is stored in preferences.
        section.getChildAt(0).performClick();
        assertTrue(prefs.getBoolean("equalizerEnabled", false));
        ArrayList<View> rock = new ArrayList<>();
        section.findViewsWithText(rock, app.getString(R.string.equalizer_profile_rock), View.FIND_VIEWS_WITH_TEXT);
        rock.get(0).performClick();
        // The rock preset writes band 0 as 500 millibels.
        assertEquals(500, prefs.getInt("equalizerBandLevel0", 0));
        // The last of the five band sliders: -1500 mB at progress 0.
        moveByUser((SeekBar) section.getChildAt(section.getChildCount() - 1), 1800);
        assertEquals(300, prefs.getInt("equalizerBandLevel4", 0));

        // The section fits the panel on the screen: it scrolls down to its last band slider.
        View last = section.getChildAt(section.getChildCount() - 1);
        ((View) section.getParent()).scrollTo(0, section.getHeight());
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(last.getGlobalVisibleRect(shown));
        assertEquals(last.getHeight(), shown.height());
        assertTrue(panel.panelView.getHeight() <= app.getResources().getDisplayMetrics().heightPixels);
    }

    @Test
    public void mediaOptionsSwitchedOnTheMainScreenHideTheSeekButtonsAndShowTheBoostOfTheMediaRow() {
        VolumePanelMain main = Robolectric.buildActivity(VolumePanelMain.class).setup().get();
        // Two toggles on the main screen: one hides the seek buttons, one shows the boost control.
        main.findViewById(R.id.showMediaSeekButtons).performClick();
        main.findViewById(R.id.showMediaBoostControl).performClick();
        View panel = start(VolumePanel.class).panelView;
        assertEquals(View.GONE, panel.findViewById(R.id.rewind).getVisibility());
        ViewGroup media = panel.findViewById(R.id.mediaController);
        // The boost gain bar comes last.
        assertEquals(View.VISIBLE, media.getChildAt(media.getChildCount() - 1).getVisibility());
    }

    @Test
    public void rotateShortcutTogglesAutoRotateAndItsIconShowsTheStateOnBothPanels() {
        // Rotate is the only stored shortcut, so its button is the one in view.
        app.getSharedPreferences("VolPanelSettings", 0).edit().putString("volumeShortcuts", "rotate").putBoolean("showOrient", true).apply();
        // Auto-rotate starts on, matching the auto_rotate icon checked first.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        onBothPanels(panel -> {
            ImageView rotate = panel.panelView.findViewById(R.id.rotate);
            assertEquals(R.drawable.auto_rotate, shadowOf(rotate.getDrawable()).getCreatedFromResId());
            // Each tap flips auto-rotate (off, then on again) and the icon follows.
            for (int on : new int[]{0, 1}) {
                rotate.performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                // Rotating keeps the panel up, unlike shortcuts that open an activity.
                assertTrue(panel.isPanelVisible());
                assertEquals(on, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
                assertEquals(on == 1 ? R.drawable.auto_rotate : R.drawable.ic_screen_lock_rotation_black_24dp,
                        shadowOf(rotate.getDrawable()).getCreatedFromResId());
            }
        });
    }

    @Test
    public void alarmIconOpensTheAlarmsAndHidesBothPanels() {
        onBothPanels(panel -> {
            // The alarm row's icon; 300 ms lets the hide and the activity start settle.
            panel.panelView.findViewById(R.id.alarmClick).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals("android.intent.action.SHOW_ALARMS", shadowOf(app).getNextStartedActivity().getAction());
            assertFalse(panel.isPanelVisible());
        });
    }

    @Test
    public void outputShortcutOpensTheOutputSwitcherFromBothPanels() {
        // Only the output shortcut is stored and shown.
        app.getSharedPreferences("VolPanelSettings", 0).edit().putString("volumeShortcuts", "output").putBoolean("showAudioOutput", true).apply();
        onBothPanels(panel -> {
            panel.panelView.findViewById(R.id.output).performClick();
            assertEquals(AudioOutputSwitcherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertFalse(panel.isPanelVisible());
        });
    }

    @Test
    public void castRowShowsAtOpenAndItsIconMutesAndRestoresOnBothPanels() {
        MediaController cast = player(0L);
        // A remote session with a max of 20 at 8 makes the panel add a cast row.
        shadowOf(cast).setPlaybackInfo(PlaybackInfoBuilder.newBuilder().setVolumeType(MediaController.PlaybackInfo.PLAYBACK_TYPE_REMOTE)
                .setMaxVolume(20).setCurrentVolume(8).build());
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(cast);
        onBothPanels(panel -> {
            assertEquals(View.VISIBLE, panel.panelView.findViewById(R.id.castPanel).getVisibility());
            SeekBar slider = panel.panelView.findViewById(R.id.cast);
            assertEquals(8, slider.getProgress());
            panel.panelView.findViewById(R.id.castClick).performClick();
            // Tapping the icon mutes: the slider goes to 0 and the previous 8 is kept in
            // castVolSlider.
            assertEquals(0, slider.getProgress());
            assertEquals(8, app.getSharedPreferences("VolPanelSettings", 0).getInt("castVolSlider", 0));
            panel.panelView.findViewById(R.id.castClick).performClick();
            // The second tap restores the level kept by the first.
            assertEquals(8, slider.getProgress());
        });
    }

    @Test
    public void microphoneAndLiveCaptionButtonsShowTheirStateAtOpenOnBothPanels() {
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("showMute", true).putBoolean("showLiveCap", true).apply();
        onBothPanels(panel -> {
            ImageView mic = panel.panelView.findViewById(R.id.micMute), captions = panel.panelView.findViewById(R.id.liveCap);
            // Both off: dimmed, as after a tap that turns them off.
            assertEquals(160, mic.getImageAlpha());
            assertEquals(160, captions.getImageAlpha());
        });
    }

    @Test
    public void endedPlayerLeavesTheMediaRowOfBothPanels() {
        ShadowMediaSessionManager sessions = shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE));
        onBothPanels(panel -> {
            // The session manager is shared by both rounds, so its list is emptied before each
            // one.
            sessions.clearControllers();
            MediaController stopped = player(0L), closed = player(0L);
            sessions.addController(stopped);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The player ends by moving to STATE_STOPPED, reported through its callback.
            shadowOf(stopped).executeOnPlaybackStateChanged(new PlaybackState.Builder().setState(PlaybackState.STATE_STOPPED, 0L, 0f).build());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertNoTrack(panel);
            // A player whose app closes its session: the list the panel was given still holds it.
            sessions.addController(closed);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals("Song", ((TextView) panel.rootView.findViewById(R.id.trackInfo)).getText().toString());
            shadowOf(closed).executeOnSessionDestroyed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertNoTrack(panel);
        });
    }

    /** The media row's title, position and length are empty. */
    private static void assertNoTrack(VolumePanel panel) {
        // Title, position and length must all be empty strings after a player ends.
        for (int text : new int[]{R.id.trackInfo, R.id.progress, R.id.duration}) {
            assertEquals("", ((TextView) panel.rootView.findViewById(text)).getText().toString());
        }
    }

    /** Goes on with Next to the wizard step that shows the row titled text; returns its switch or slider. */
    private <T extends View> T wizardRow(ThemeWizardActivity wizard, int text, Class<T> type) {
        // Goes at most 8 steps forward; each step is searched before Next is tapped, so the
        // current step is checked first.
        for (int step = 0; step < 8; step++) {
            ArrayList<View> found = new ArrayList<>();
            wizard.findViewById(R.id.themeWizardContent).findViewsWithText(found, app.getString(text),
                    View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            for (View v : found) {
                // A text that labels another view (labelFor) stands for that view, such as a row
                // title naming its slider.
                View control = v instanceof TextView && ((TextView) v).getLabelFor() != View.NO_ID ? wizard.findViewById(((TextView) v).getLabelFor()) : v;
                // Only a control of the asked type that is shown counts; hidden matches on other
                // steps are skipped.
                if (type.isInstance(control) && control.isShown()) return type.cast(control);
            }
            wizard.findViewById(R.id.themeWizardNext).performClick();
        }
        // Fails the test when no step has the row.
        throw new AssertionError("no wizard row " + app.getString(text));
    }

    private static android.view.WindowManager.LayoutParams window(VolumePanel panel) {
        return (android.view.WindowManager.LayoutParams) panel.panelView.getLayoutParams();
    }

    @Test
    public void textSizeWeightAndLabelsInsideTheSliderSetInTheWizardReachThePanel() {
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("fillStyle", true).putBoolean("showLevel", true)
                .putInt("fillWidth", 90).apply();
        // Step 1 is presets; the rows below are reached by wizardRow stepping on.
        ThemeWizardActivity wizard = wizardAt(1);
        // The text size row starts at 80 %, so progress 40 gives 120 %: the 12 sp level text
        // becomes 14.4 sp.
        wizardRow(wizard, R.string.panel_text_size, SeekBar.class).setProgress(40); // 80 + 40 = 120 %
        wizardRow(wizard, R.string.panel_text_density, SeekBar.class).setProgress(2); // heavy
        // Moves the level text into the slider's own holder, checked below through the shared
        // parent.
        wizardRow(wizard, R.string.merge_text_into, android.widget.CompoundButton.class).performClick();
        VolumePanel panel = start(VolumePanel.class);
        TextView level = panel.panelView.findViewById(R.id.mediaLevel);
        assertEquals(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 12f * 1.2f,
                app.getResources().getDisplayMetrics()), level.getTextSize(), 0.01f);
        assertEquals(android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL), level.getTypeface());
        assertEquals(panel.panelView.findViewById(R.id.media).getParent(), level.getParent());
    }

    @Test
    public void surfaceTransparencyCardsMarginSpacingAndHiddenSettingsSetInTheWizardReachThePanel() {
        ThemeWizardActivity wizard = wizardAt(1);
        // Spacing 8, margin 6 and transparency 50; the values read back in dp and alpha below.
        wizardRow(wizard, R.string.slider_stream_spacing, SeekBar.class).setProgress(8);
        wizardRow(wizard, R.string.slider_surface_margin, SeekBar.class).setProgress(6);
        wizardRow(wizard, R.string.panel_surface_transparency, SeekBar.class).setProgress(50);
        wizardRow(wizard, R.string.hide_settings, android.widget.CompoundButton.class).performClick();
        VolumePanel panel = start(VolumePanel.class);
        View surface = (View) panel.panelView.findViewById(R.id.slidersContainer).getParent();
        android.graphics.drawable.GradientDrawable fill = (android.graphics.drawable.GradientDrawable) ((LayerDrawable) surface.getBackground()).getDrawable(0);
        // A transparency of 50 leaves an alpha of 128, about half of 255.
        assertEquals(128, Color.alpha(fill.getColor().getDefaultColor()));
        View media = panel.panelView.findViewById(R.id.mediaPanel), ring = panel.panelView.findViewById(R.id.ringPanel);
        float density = app.getResources().getDisplayMetrics().density;
        assertEquals((int) (6 * density), media.getPaddingTop());
        // The gap before the second slider (the order is alarm, media, ring).
        assertEquals((int) (8 * density), ((ViewGroup.MarginLayoutParams) ring.getLayoutParams()).leftMargin);
        assertEquals(View.GONE, panel.panelView.findViewById(R.id.opt).getVisibility());
        // Each slider has its own background until they are merged into one panel.
        assertNotNull(media.getBackground());
        // Back goes one wizard step back, to where merge panels is.
        wizard.getOnBackPressedDispatcher().onBackPressed(); // back to the surface step
        wizardRow(wizard, R.string.merge_panels, android.widget.CompoundButton.class).performClick();
        // Merged, the rows have no background of their own; a new panel is started to read it.
        assertEquals(null, start(VolumePanel.class).panelView.findViewById(R.id.mediaPanel).getBackground());
    }

    @Test
    public void blurChosenInTheWizardAndDimChosenOnTheMainScreenAreBehindThePanel() {
        // The blur is a pro feature, unlocked here by code.
        app.getSharedPreferences("VolPanelSettings", 0).edit().putLong("rewardedUnlockUntil_panel_background_blur", Long.MAX_VALUE).apply();
        wizardRow(wizardAt(1), R.string.panel_background_blur, android.widget.RadioButton.class).performClick();
        VolumePanel panel = start(VolumePanel.class);
        // The blur radius is the density rounded to whole pixels, never below 1.
        assertEquals(Math.max(1, Math.round(app.getResources().getDisplayMetrics().density)), window(panel).getBlurBehindRadius());
        assertTrue((window(panel).flags & android.view.WindowManager.LayoutParams.FLAG_BLUR_BEHIND) != 0);

        // Choosing dim on the main screen replaces the blur on the panel already shown.
        Robolectric.buildActivity(VolumePanelMain.class).setup().get().findViewById(R.id.panelBackgroundEffectDim).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shown panel dims what lies behind it by the dim level the main screen shows (40 %).
        assertEquals(0, window(panel).getBlurBehindRadius());
        assertTrue((window(panel).flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        // A dim amount of 0.4 is the 40 % the main screen shows.
        assertEquals(0.4f, window(panel).dimAmount, 0.001f);
    }

    @Test
    public void verticalPanelSitsOnTheLeftSwitchesSideAndTheHorizontalOneAtTheMainScreensAlignment() {
        VolumePanelMain main = Robolectric.buildActivity(VolumePanelMain.class).setup().get();
        // The first child of the alignment group is start; in portrait the vertical panel goes
        // left and the horizontal one goes right, the end.
        main.findViewById(R.id.left).performClick(); // portrait: left; the alignment takes getPanelPosition's fallback, the end
        ((ViewGroup) main.findViewById(R.id.themeLandscapeAlignmentCenter).getParent()).getChildAt(0).performClick(); // start
        onBothPanels(panel -> assertEquals(panel.isHorizontalPanel() ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT,
                window(panel).gravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK));
        // In landscape the left setting is off, so the vertical panel goes right and the
        // horizontal one left, its start.
        RuntimeEnvironment.setQualifiers("+land"); // "Panel on the left" in landscape is off
        onBothPanels(panel -> assertEquals(panel.isHorizontalPanel() ? android.view.Gravity.LEFT : android.view.Gravity.RIGHT,
                window(panel).gravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK));
    }

    @Test
    public void positionAndMarginBarsOfTheMainScreenMoveTheShownPanelAtOnce() {
        VolumePanel panel = start(VolumePanel.class);
        VolumePanelMain main = Robolectric.buildActivity(VolumePanelMain.class).setup().get();
        // The position bar at 90 lies 40 above the centre of 50, so the panel moves 40 % of the
        // screen height.
        moveByUser(main.findViewById(R.id.vertpos), 90);
        assertEquals((int) (app.getResources().getDisplayMetrics().heightPixels * 40 / 100f), window(panel).y);
        // The margin bar: the distance from the screen edge in dp, as the theme wizard places the panel.
        moveByUser(main.findViewById(R.id.panelMargin), 20);
        assertEquals(panel.dp(20), window(panel).x);
    }

    @Test
    public void panelBackgroundWithNothingStoredIsTheColourTheMainScreenPickerApplies() {
        VolumePanel panel = start(VolumePanel.class);
        View surface = (View) panel.panelView.findViewById(R.id.slidersContainer).getParent();
        android.graphics.drawable.GradientDrawable fill = (android.graphics.drawable.GradientDrawable) ((LayerDrawable) surface.getBackground()).getDrawable(0);
        // The colour shown when nothing is stored is what the picker must open on.
        int shown = fill.getColor().getDefaultColor();
        // Apply on the unchanged picker stores the colour it starts from: the panel keeps its colour.
        Robolectric.buildActivity(VolumePanelMain.class).setup().get().findViewById(R.id.background).performClick();
        ArrayList<View> apply = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(apply, app.getString(R.string.apply), View.FIND_VIEWS_WITH_TEXT);
        // Apply without changes must store that same colour, so the panel looks no different
        // afterwards.
        apply.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        surface = (View) panel.panelView.findViewById(R.id.slidersContainer).getParent();
        fill = (android.graphics.drawable.GradientDrawable) ((LayerDrawable) surface.getBackground()).getDrawable(0);
        assertEquals(shown, fill.getColor().getDefaultColor());
        // Storing writes at least one key starting with "vol_background".
        assertTrue(app.getSharedPreferences("VolPanelSettings", 0).getAll().keySet().stream().anyMatch(k -> k.startsWith("vol_background")));
    }

    /** The colour of the fill a slider draws in the standard style. */
    static int fillColour(SeekBar slider) {
        // The layer with the progress id is a ClipDrawable around the gradient that shows the
        // fill.
        android.graphics.drawable.ClipDrawable fill = (android.graphics.drawable.ClipDrawable)
                ((LayerDrawable) slider.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        return ((android.graphics.drawable.GradientDrawable) fill.getDrawable()).getColor().getDefaultColor();
    }

    /** Opens the theme wizard and steps with Next to the given step (1 = presets, 3 = layout, 4 = slider style). */
    private static ThemeWizardActivity wizardAt(int step) {
        // The wizard needs overlay permission to open; it is granted before building it.
        ShadowSettings.setCanDrawOverlays(true);
        ThemeWizardActivity wizard = Robolectric.buildActivity(ThemeWizardActivity.class).setup().get();
        while (wizard.wizardStep < step) wizard.findViewById(R.id.themeWizardNext).performClick();
        return wizard;
    }

    /** The wizard's option or switch with this text, or the row label that names a bar. */
    private static View wizardView(ThemeWizardActivity wizard, int text) {
        ArrayList<View> found = new ArrayList<>();
        wizard.findViewById(R.id.themeWizardContent).findViewsWithText(found, wizard.getString(text),
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Keeps switches and labels of other views, dropping plain texts such as headings, then
        // takes the first.
        found.removeIf(v -> !(v instanceof android.widget.CompoundButton) && v.getLabelFor() == View.NO_ID);
        return found.get(0);
    }

    /** Drags the bar of the wizard's slider row with this title to progress, and lifts the finger. */
    private static void dragWizardBar(ThemeWizardActivity wizard, int title, int progress) {
        // The row's label names its bar through labelFor.
        SeekBar bar = wizard.findViewById(wizardView(wizard, title).getLabelFor());
        moveByUser(bar, progress);
        // The stop-tracking call follows so handlers that act only when the finger lifts also run.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** Next up to the review and Apply there: the wizard keeps the theme and tells the shown panel. */
    private static void applyWizard(ThemeWizardActivity wizard) {
        while (wizard.wizardStep < 8) wizard.findViewById(R.id.themeWizardNext).performClick();
        wizard.findViewById(R.id.themeWizardNext).performClick();
        // Lets the panel receive the change before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void blocksChosenInTheThemeWizardDrawTheShownPanelsSlidersInFiveBlocks() {
        VolumePanel panel = start(VolumePanel.class);
        ThemeWizardActivity wizard = wizardAt(4);
        wizardView(wizard, R.string.theme_slider_blocks_short).performClick();
        // The block count row runs from 3.
        dragWizardBar(wizard, R.string.segmented_progress_block_count, 5 - 3);
        applyWizard(wizard);
        SeekBar media = panel.panelView.findViewById(R.id.media);
        LayerDrawable drawn = (LayerDrawable) media.getProgressDrawable();
        // Both layers, fill and track, are RepeatDrawable instances drawing 5 blocks.
        assertEquals(5, ((unnamed.RepeatDrawable) drawn.findDrawableByLayerId(android.R.id.progress)).maxCount);
        assertEquals(5, ((unnamed.RepeatDrawable) drawn.findDrawableByLayerId(android.R.id.background)).maxCount);
    }

    @Test
    public void gradientTrackChosenInTheThemeWizardDrawsTheShownHorizontalPanelsTracks() {
        // Unlocks the pro suite until the maximum time and stores the track gradient's light
        // colours.
        app.getSharedPreferences("VolPanelSettings", 0).edit().putLong("rewardedSuiteUnlockUntil", Long.MAX_VALUE)
                .putInt("sliderBackGradStartLight", Color.RED).putInt("sliderBackGradMidLight", Color.GREEN)
                .putInt("sliderBackGradEndLight", Color.BLUE).putBoolean("horizontal", true).apply();
        VolumePanel panel = start(VolumePanelHorizontal.class);
        ThemeWizardActivity wizard = wizardAt(4);
        // The track's gradient rows open from their section's title.
        ArrayList<View> section = new ArrayList<>();
        wizard.findViewById(R.id.themeWizardContent).findViewsWithText(section, wizard.getString(R.string.gradient_bakground), View.FIND_VIEWS_WITH_TEXT);
        View title = section.get(0);
        while (!title.hasOnClickListeners()) title = (View) title.getParent();
        title.performClick();
        // With the section open, the gradient option is chosen by the same text.
        wizardView(wizard, R.string.gradient_bakground).performClick();
        applyWizard(wizard);
        for (int slider : new int[]{R.id.media, R.id.ring}) {
            LayerDrawable drawn = (LayerDrawable) ((SeekBar) panel.panelView.findViewById(slider)).getProgressDrawable();
            // The track layer becomes a RoundedGradientDrawable with the stored colours.
            RoundedGradientDrawable track = (RoundedGradientDrawable) drawn.findDrawableByLayerId(android.R.id.background);
            assertArrayEquals(new int[]{Color.RED, Color.GREEN, Color.BLUE}, track.colors);
        }
    }

    @Test
    public void lengthBarAt150InTheThemeWizardLengthensTheShownPanelsSliders() {
        VolumePanel panel = start(VolumePanel.class);
        ThemeWizardActivity wizard = wizardAt(3);
        // The length row runs from 60.
        dragWizardBar(wizard, R.string.theme_wizard_slider_length, 150 - 60);
        applyWizard(wizard);
        // The base length is 160 dp: 160 × density × 1.5, rounded.
        int length = Math.round(160 * app.getResources().getDisplayMetrics().density * 1.5f);
        assertEquals(length, panel.panelView.findViewById(R.id.media).getLayoutParams().height);
        // The slider and its holder share that height.
        assertEquals(length, ((View) panel.panelView.findViewById(R.id.media).getParent()).getLayoutParams().height);
    }

    @Test
    public void shortcutsLieInTheSortersColumnsInItsOrderWithTheShortcutGaps() {
        app.getSharedPreferences("VolPanelSettings", 0).edit().putString("volumeShortcuts", "power,split,vp,ring,shot")
                .putBoolean("showPower", true).putBoolean("showSplit", true).putBoolean("showShot", true)
                .putInt("shortcutIconSpacing", 6).putInt("shortcutIconVerticalSpacing", 3).apply();
        // Sets an install source on the app's own package before the sorter opens.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        SortShortcuts sorter = Robolectric.buildActivity(SortShortcuts.class).setup().get();
        while (sorter.columnCount > 2) sorter.findViewById(R.id.minus).performClick();

        VolumePanel panel = start(VolumePanel.class);
        GridLayout grid = panel.panelView.findViewById(R.id.shortcutContainer);
        assertEquals(2, grid.getColumnCount());
        // An unspecified measure and layout give every button its position so they can be
        // compared.
        panel.panelView.measure(0, 0);
        panel.panelView.layout(0, 0, panel.panelView.getMeasuredWidth(), panel.panelView.getMeasuredHeight());
        View first = grid.findViewById(R.id.power);
        for (int i = 0; i < sorter.shortcuts.size(); i++) {
            String label = ((IconItem) sorter.shortcuts.get(i)).label;
            View button = grid.findViewById(VolumePanel.SHORTCUT_VIEWS[VolumePanel.SHORTCUTS.indexOf(label)]);
            // With 2 columns, item i lies in column i % 2 and row i / 2: item 3 sits one width
            // plus 6 dp right and one height plus 3 dp below the first.
            assertEquals(label, first.getLeft() + i % 2 * (first.getWidth() + panel.dp(6)), button.getLeft());
            assertEquals(label, first.getTop() + i / 2 * (first.getHeight() + panel.dp(3)), button.getTop());
        }
    }

    @Test
    public void shortcutPositionLabelsAndMergedBackgroundChosenInTheWizardAndOnTheMainScreenShowOnThePanel() {
        // Step 6 holds the shortcut placement and labels rows.
        ThemeWizardActivity wizard = wizardAt(6);
        for (int text : new int[]{R.string.shortcut_placement_below, R.string.shortcut_labels}) {
            ArrayList<View> found = new ArrayList<>();
            wizard.findViewById(R.id.themeWizardContent).findViewsWithText(found, app.getString(text), View.FIND_VIEWS_WITH_TEXT);
            // The last match: the labels' heading has the row's name too.
            View row = found.get(found.size() - 1);
            while (!row.hasOnClickListeners() && !(row instanceof android.widget.RadioButton)) row = (View) row.getParent();
            row.performClick();
        }
        VolumePanelMain main = Robolectric.buildActivity(VolumePanelMain.class).setup().get();
        // Merged shortcuts on one surface, each icon on a circle.
        main.findViewById(R.id.mergeShortcuts).performClick();
        main.findViewById(R.id.shortcutIconBackgroundCircle).performClick();

        VolumePanel panel = start(VolumePanel.class);
        ViewGroup shortcuts = panel.panelView.findViewById(R.id.shortcutContainer);
        ViewGroup wrapper = panel.panelView.findViewById(R.id.wrapper);
        // Below places the shortcuts directly after the sliders in the wrapper.
        assertEquals(wrapper.indexOfChild(panel.slidersContainer) + 1, wrapper.indexOfChild(shortcuts));
        // Merged: one surface behind the shortcuts, each icon on its circle.
        assertNotNull(shortcuts.getBackground());
        View vp = shortcuts.findViewById(R.id.vp);
        assertEquals(GradientDrawable.OVAL, ((GradientDrawable) vp.getBackground()).getShape());
        ArrayList<View> label = new ArrayList<>();
        shortcuts.findViewsWithText(label, "Volume panel", View.FIND_VIEWS_WITH_TEXT);
        panel.panelView.measure(0, 0);
        panel.panelView.layout(0, 0, panel.panelView.getMeasuredWidth(), panel.panelView.getMeasuredHeight());
        // The label lies just under its icon, left edges aligned.
        assertEquals(vp.getLeft(), label.get(0).getLeft());
        assertEquals(vp.getBottom(), label.get(0).getTop());
    }

    @Test
    public void iconFrameChosenOnTheMainScreenAndTheOffColourShowOnTheStreamIconsOfBothPanels() {
        // The circle frame is chosen on its own main screen, then the off colour on another.
        Robolectric.buildActivity(VolumePanelMain.class).setup().get().findViewById(R.id.iconFrameCircle).performClick();
        applyColourOnTheMainScreen(R.id.iconOff, "#ff804020");
        // Music at 0 puts its icon in the off state, where the off colour applies.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        onBothPanels(panel -> {
            ImageView media = panel.panelView.findViewById(R.id.musicClick);
            assertEquals(GradientDrawable.OVAL, ((GradientDrawable) media.getBackground()).getShape());
            // The off colour picked on the main screen.
            assertEquals(new PorterDuffColorFilter(0xff804020, PorterDuff.Mode.SRC_IN), media.getColorFilter());
        });
    }

    @Test
    public void iconsInsideTheSliderLieInItsTrackClearOfTheLevelAndTheNarrowestRowHoldsThem() {
        // Fill style with the level shown and the icon inside the slider, not split from it.
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("fillStyle", true).putBoolean("splitIcons", false)
                .putBoolean("showLevel", true).putBoolean("fillVertically", true).apply();
        ThemeWizardActivity wizard = wizardAt(3);
        // Progress 0 of the icon scale row is its minimum, 60 %.
        dragWizardBar(wizard, R.string.theme_wizard_icon_scale, 0); // the width row's minimum, 60 %
        applyWizard(wizard);
        onBothPanels(panel -> {
            SeekBar slider = panel.panelView.findViewById(R.id.media);
            View icon = panel.panelView.findViewById(R.id.musicClick);
            ViewGroup holder = (ViewGroup) slider.getParent();
            assertEquals(holder, icon.getParent());
            // The icon starts where the track starts, past the slider's padding (the upright slider starts at the bottom).
            assertEquals(slider.getPaddingLeft(), panel.isHorizontalPanel() ? icon.getLeft() : holder.getHeight() - icon.getBottom());
            android.graphics.Rect iconArea = new android.graphics.Rect(), levelArea = new android.graphics.Rect();
            icon.getHitRect(iconArea);
            panel.panelView.findViewById(R.id.mediaLevel).getHitRect(levelArea);
            // Icon and level text must not overlap in the holder.
            assertFalse(android.graphics.Rect.intersects(iconArea, levelArea));
            assertTrue(icon.getWidth() <= holder.getWidth());
        });
    }

    /** The slider border's gradient drawable of a fill slider. */
    private static RoundedGradientDrawable sliderBorder(VolumePanel panel) {
        SeekBar media = panel.panelView.findViewById(R.id.media);
        // The border is the slider's foreground layer.
        return (RoundedGradientDrawable) ((LayerDrawable) media.getProgressDrawable()).findDrawableByLayerId(R.id.foreground);
    }

    /** A quarter of a second, frame by frame. */
    private static void runFrames() {
        // 16 frames of 16 ms, 256 ms in all.
        for (int i = 0; i < 16; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    @Test
    public void animatedSliderBorderRunsFromTheFirstOpenAndARebuildStopsTheReplacedAnimationAndAReshowRestartsIt() {
        app.getSharedPreferences("VolPanelSettings", 0).edit().putLong("rewardedSuiteUnlockUntil", Long.MAX_VALUE)
                .putBoolean("fillStyle", true).putBoolean("gradientSliderBorder", true).putBoolean("animateSliderBorder", true)
                .putInt("sliderBorderGradStartLight", Color.RED).putInt("sliderBorderGradMidLight", Color.GREEN)
                .putInt("sliderBorderGradEndLight", Color.BLUE).apply();
        // Frames come only as the clock is moved (Robolectric otherwise runs each animation to its end).
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        VolumePanel panel = start(VolumePanel.class);
        RoundedGradientDrawable border = sliderBorder(panel);
        int[] opened = border.colors.clone();
        runFrames();
        // The colours change over the frames, so the border moves from the first open.
        assertFalse(Arrays.equals(opened, border.colors));
        // A rebuild of the shown panel: the replaced border stands still, the new one runs.
        VolumePanelUtils.notifyThemeChanged(app);
        int[] replaced = border.colors.clone();
        RoundedGradientDrawable rebuilt = sliderBorder(panel);
        int[] drawn = rebuilt.colors.clone();
        runFrames();
        // The replaced border must stand still while the new one moves.
        assertArrayEquals(replaced, border.colors);
        assertFalse(Arrays.equals(drawn, rebuilt.colors));
        // Shown again during the hide fade, which stopped it: it runs again.
        panel.hidePanel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        panel.showPanel();
        drawn = rebuilt.colors.clone();
        runFrames();
        assertFalse(Arrays.equals(drawn, rebuilt.colors));
    }

    /** Whether a view draws (an image: its drawable) in this colour: the mean of its pixels, by their alpha, within 48 a channel. */
    private static boolean drawnIn(View view, int colour) {
        // Draws the view, or an image's drawable alone, into a bitmap of the view's size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        if (view instanceof ImageView) {
            ((ImageView) view).getDrawable().draw(new android.graphics.Canvas(bitmap));
        } else {
            view.draw(new android.graphics.Canvas(bitmap));
        }
        // Each channel is summed times the pixel's alpha, so transparent pixels count for nothing.
        long r = 0, g = 0, b = 0, weight = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y), alpha = Color.alpha(pixel);
                r += Color.red(pixel) * alpha; g += Color.green(pixel) * alpha; b += Color.blue(pixel) * alpha;
                weight += alpha;
            }
        }
        // No drawn pixel gives false; otherwise each mean channel must be within 48 of the colour.
        return weight > 0 && Math.abs(r / weight - Color.red(colour)) < 48 && Math.abs(g / weight - Color.green(colour)) < 48
                && Math.abs(b / weight - Color.blue(colour)) < 48;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void labelAndIconInsideAFillSliderTakeTheBackgroundColourOverTheFillAndFollowItWhenChosen() {
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("fillStyle", true).putBoolean("showLevel", true)
                .putBoolean("splitIcons", false).putInt("fillWidth", 90).apply();
        int background = Color.WHITE, icons = 0xFF424242; // the light theme's prefTop and prefIconTint
        ThemeWizardActivity wizard = wizardAt(1);
        // Outside the slider a label sits on the row's card, not on the fill: the slider colour.
        onBothPanels(shown -> assertEquals(0xFF009688, ((TextView) shown.panelView.findViewById(R.id.mediaLevel)).getCurrentTextColor()));
        // onBothPanels left the horizontal one running and its flag set; both are undone before
        // the vertical panel starts again.
        controller.destroy();
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("horizontal", false).apply();
        wizardRow(wizard, R.string.merge_text_into, android.widget.CompoundButton.class).performClick();
        VolumePanel panel = start(VolumePanel.class);
        assertEquals(background, ((TextView) panel.panelView.findViewById(R.id.mediaLevel)).getCurrentTextColor());

        // Dynamic fill makes the merged text and icon change colour where the fill covers them.
        wizardRow(wizard, R.string.dynamic_merged_text_fill, android.widget.CompoundButton.class).performClick();
        // The icon placement rows open from their section's title.
        ArrayList<View> section = new ArrayList<>();
        wizard.findViewById(R.id.themeWizardContent).findViewsWithText(section, wizard.getString(R.string.theme_icon_placement), View.FIND_VIEWS_WITH_TEXT);
        View title = section.get(0);
        while (!title.hasOnClickListeners()) title = (View) title.getParent();
        title.performClick();
        wizardRow(wizard, R.string.dynamic_merged_icon_fill, android.widget.CompoundButton.class).performClick();
        controller.destroy();
        panel = start(VolumePanel.class);
        // Measures and lays out the view so drawnIn has sizes to draw into.
        panel.panelView.measure(0, 0);
        panel.panelView.layout(0, 0, panel.panelView.getMeasuredWidth(), panel.panelView.getMeasuredHeight());
        SeekBar media = panel.panelView.findViewById(R.id.media);
        View level = panel.panelView.findViewById(R.id.mediaLevel), icon = panel.panelView.findViewById(R.id.musicClick);
        // At 1 the fill covers neither the label nor most of the icon at the slider's foot: both in the icon colour;
        // at full it covers both: the background colour.
        moveByUser(media, 1);
        assertTrue(drawnIn(level, icons));
        assertTrue(drawnIn(icon, icons));
        // At the max the fill covers both.
        moveByUser(media, media.getMax());
        assertTrue(drawnIn(level, background));
        assertTrue(drawnIn(icon, background));
    }

    /** The colour of a slider's thumb dot as the slider draws it. */
    private static int thumbColour(SeekBar slider) {
        // Drawing first makes the thumb take its colour for the current position.
        slider.draw(new android.graphics.Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
        return ((GradientDrawable) ((LayerDrawable) slider.getThumb()).getDrawable(0)).getColor().getDefaultColor();
    }

    @Test
    public void matchThumbGivesTheThumbTheGradientsColourWhereAFingerMovesTheSlider() {
        app.getSharedPreferences("VolPanelSettings", 0).edit().putLong("rewardedUnlockUntil_theme_gradients", Long.MAX_VALUE)
                .putBoolean("gradientProgress", true).putInt("gradStartLight", Color.RED).putInt("gradMidLight", Color.GREEN)
                .putInt("gradEndLight", Color.BLUE).putBoolean("matchThumb", true).apply();
        // Music at 2 of 15 is where the vertical panel opens.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        onBothPanels(panel -> {
            SeekBar media = panel.panelView.findViewById(R.id.media);
            // The vertical panel opens at 2 of 15 and is moved to 14; the horizontal one opens there and is moved back.
            int from = media.getProgress();
            assertEquals(from == 2 ? 0xFFBB4400 : 0xFF0022DD, thumbColour(media));
            // The finger goes from the current level through 8 to 16 − from: 2 → 14 for the
            // vertical panel, and 14 → 2 for the horizontal one, which opens where the first left
            // it.
            touch(media, from, 8, 16 - from);
            assertEquals(16 - from, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            // The colour at the end is the one the other panel had at open.
            assertEquals(from == 2 ? 0xFF0022DD : 0xFFBB4400, thumbColour(media));
        });
    }

    @Test
    public void expandingACollapsedPanelLeavesEachThumbAtItsLevel() {
        // Starting collapsed, the alarm, music and ring sliders get levels 3, 9 and 5.
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("VolStartCollapsed", true).apply();
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        VolumePanel panel = start(VolumePanel.class);
        panel.panelView.findViewById(R.id.expandPanels).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.alarm, R.id.media, R.id.ring}) {
            SeekBar slider = panel.panelView.findViewById(id);
            // The base bar's track runs along the slider's height: the thumb's centre lies at the level's share of it.
            float along = (float) slider.getProgress() / slider.getMax() * (slider.getHeight() - slider.getPaddingLeft() - slider.getPaddingRight());
            // The thumb's centre must be within one thumb width of the level's share of the track.
            assertEquals(along, slider.getThumb().getBounds().centerX() - slider.getThumbOffset(), slider.getThumb().getIntrinsicWidth());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mediaTextsAndEqualizerBarsShowOnTheLightTheme() {
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("showMediaController", true)
                .putBoolean("showMediaEqualizerControl", true).apply();
        // A playing session at 65 s so the title, position and length are all filled.
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(player(65000L));
        onBothPanels(panel -> {
            View root = panel.panelView;
            root.measure(0, 0);
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            for (int id : new int[]{R.id.trackInfo, R.id.progress, R.id.duration}) {
                // The media texts take the panel's icon colour.
                assertEquals(panel.iconColour, ((TextView) root.findViewById(id)).getCurrentTextColor());
            }
            ArrayList<View> band = new ArrayList<>();
            // The label of a flat band, at +0.0 dB, is found by its text; the band's bar comes
            // right after it.
            root.findViewsWithText(band, "+0.0 dB", View.FIND_VIEWS_WITH_TEXT);
            ViewGroup section = (ViewGroup) band.get(0).getParent();
            View bar = section.getChildAt(section.indexOfChild(band.get(0)) + 1);
            // The bar must not be drawn in the background colour, or it would not show.
            assertFalse(drawnIn(bar, panel.backgroundColour));
        });
    }
}

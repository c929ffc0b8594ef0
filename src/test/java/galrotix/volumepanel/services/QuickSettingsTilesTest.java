/*
 * Robolectric tests that build each quick settings tile service, call its click or listening hook
 * directly, and check what changed: the shadowed AudioManager, the "VolPanelSettings" preferences,
 * started or stopped services, or the activity the tile launched. Launches are caught by
 * recordLaunches, which puts a proxy in place of the tile's system service so that each
 * PendingIntent passed to startActivity is collected. launchedComponent then reads the single
 * recorded launch. Rewarded unlocks are seeded into preferences before a tile is built. tearDown
 * clears static equalizer state so one test's effects and flags do not leak into the next.
 */
package galrotix.volumepanel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.service.quicksettings.TileService;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.EqualizerActivity;
import galrotix.volumepanel.activities.FavoriteAppPicker;
import unnamed.EqualizerController;
import unnamed.ProfileUtils;
import unnamed.SettingsUtil;


/** Quick settings tiles, clicked as System UI clicks them. */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingsTilesTest {

    private Context context;
    private AudioManager audio;
    private NotificationManager notifications;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tests seed the app's settings into this preferences file before building a tile.
        prefs = context.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        // The equalizer controller keeps its effects and probe results in statics.
        EqualizerController.resetAll();
        // These statics outlive a single test in the same JVM, so they are set back to their
        // defaults after each test.
        EqualizerController.cachedState = null;
        EqualizerService.foregroundStartPending = false;
    }

    /** A user whose rewarded unlock of the named feature ("suite" for all of them) still runs. */
    private void unlock(String key) {
        // Stores an expiry one hour (3,600,000 ms) after now. Tests call this before building or
        // clicking the tile, so the tile reads the unlock as still running.
        prefs.edit().putLong(key, System.currentTimeMillis() + 3_600_000L).commit();
    }

    private Intent nextStartedService() {
        // Pops the oldest recorded started-service intent, or returns null once the queue is
        // empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /**
     * From API 34 tiles launch through the system's tile service with a PendingIntent; this
     * stands in for that service and keeps what the tile launched.
     */
    private static List<PendingIntent> recordLaunches(TileService tile) throws ClassNotFoundException {
        List<PendingIntent> launched = new ArrayList<>();
        // The interface is not public API, so it is loaded by name and implemented only through a
        // dynamic proxy.
        Class<?> qsService = Class.forName("android.service.quicksettings.IQSService");
        // The proxy answers every method of the interface, and records only startActivity calls.
        Object service = Proxy.newProxyInstance(qsService.getClassLoader(), new Class<?>[]{qsService}, (proxy, method, args) -> {
            if ("startActivity".equals(method.getName())) {
                // The PendingIntent is the second argument of startActivity; it is stored so tests
                // can read the intent it wraps.
                launched.add((PendingIntent) args[1]);
            }
            // Null is fine for void and object returns, but null cannot be unboxed to a primitive
            // boolean, so boolean methods get Boolean.FALSE.
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
        // This must run after create() and before onClick(), so that the tile's launch goes to the
        // proxy and not to the system.
        ReflectionHelpers.setField(tile, "mService", service);
        return launched;
    }

    private static ComponentName launchedComponent(List<PendingIntent> launched) {
        // Fails unless exactly one launch was recorded, so a test that clicks twice must clear the
        // list in between.
        assertEquals(1, launched.size());
        // The saved intent is the one the tile wrapped in the PendingIntent, so its component
        // names the activity that would open.
        return shadowOf(launched.get(0)).getSavedIntent().getComponent();
    }

    @Test
    public void ringModeTileStepsTheRingerWithAccessAndOpensTheRequestWithout() throws Exception {
        // With policy access granted, one click from normal must step the ringer to vibrate and
        // relabel the tile to match.
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        RingModeTile tile = Robolectric.buildService(RingModeTile.class).create().get();
        tile.onClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(context.getString(galrotix.volumepanel.R.string.vibrate), tile.getQsTile().getLabel().toString());

        // Once access is revoked, the next click must leave the ringer unchanged and launch the
        // ToggleRingMode activity instead.
        shadowOf(notifications).setNotificationPolicyAccessGranted(false);
        List<PendingIntent> launched = recordLaunches(tile);
        tile.onClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals("galrotix.volumepanel.activities.ToggleRingMode", launchedComponent(launched).getClassName());
    }

    @Test
    public void muteMediaTileMutesThenRestores() {
        // A non-zero start level of 9 lets the second click prove the tile restores the exact
        // level it muted from.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        MuteMediaTile tile = Robolectric.buildService(MuteMediaTile.class).create().get();
        tile.onClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        tile.onClick();
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void favouriteTileOpensThePickerUntilAnAppIsPickedThenLaunchesThatApp() throws Exception {
        unlock("rewardedSuiteUnlockUntil");
        // A count of 1 is stored with no package yet, so the first click finds no app picked.
        prefs.edit().putInt("favoriteAppShortcutCount", 1).commit();
        ComponentName player = new ComponentName("com.example.player", "com.example.player.Main");
        // The player gets a MAIN/LAUNCHER filter, so the package manager reports it as launchable
        // to the picker.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(player, launcher);

        FavoriteAppTile1 tile = Robolectric.buildService(FavoriteAppTile1.class).create().get();
        List<PendingIntent> launched = recordLaunches(tile);
        tile.onClick();
        // No app is saved yet, so the click must launch the picker.
        assertEquals(FavoriteAppPicker.class.getName(), launchedComponent(launched).getClassName());

        // The picker, started from what the tile launched, lists the player; the user taps it.
        FavoriteAppPicker picker = Robolectric.buildActivity(FavoriteAppPicker.class,
                shadowOf(launched.get(0)).getSavedIntent()).setup().get();
        // Lets the picker's posted loading work run before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Its tabs reload the list: activities, then apps again.
        TabLayout tabs = picker.findViewById(R.id.shortcutTabs);
        // Selecting tab 2 and then tab 0 makes the picker reload its list twice, and selectedTab
        // confirms the switch was registered.
        tabs.getTabAt(2).select();
        assertEquals(2, picker.selectedTab);
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        int row = 0;
        while (!player.getPackageName().equals(picker.filteredItems.get(row).activityName)) row++;
        // The position and id are both the found row, as the grid would pass them for a tap.
        picker.gridView.performItemClick(null, row, row);
        assertTrue(picker.isFinishing());

        // Cleared because launchedComponent requires exactly one recorded launch.
        launched.clear();
        tile.onClick();
        // With the app now saved, the tile must launch the player directly, not the picker.
        assertEquals(player, launchedComponent(launched));
    }

    @Test
    public void unpaidFavouriteTileSetsItsProNoteApartFromTheAppName() {
        // A package and label are stored but no unlock is seeded, so the tile must treat the
        // shortcut as unpaid.
        prefs.edit().putInt("favoriteAppShortcutCount", 1).putString("favoriteAppShortcutPackage1", "com.example.radio")
                .putString("favoriteAppShortcutLabel1", "Radio Tuner").commit();
        FavoriteAppTile1 tile = Robolectric.buildService(FavoriteAppTile1.class).create().get();
        tile.onStartListening();
        // The pro note must be appended after the stored label, leaving the app name intact.
        assertEquals("Radio Tuner (Pro only)", tile.getQsTile().getLabel().toString());
    }

    @Test
    public void audioProfilesTileSwitchesToTheNextProfileAndAppliesIt() {
        // The per-app profiles unlock is seeded first, so the tile does not treat profiles as
        // locked.
        unlock("rewardedUnlockUntil_per_app_profiles");
        // Media starts at 8, so reaching 2 proves the night profile was applied and not just
        // selected.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        // Profiles on, with a saved "night" profile that sets media to 2.
        prefs.edit().putBoolean(ProfileUtils.ENABLED_KEY, true)
                .putBoolean("appProfileBucketMeta_night_exists", true)
                .putBoolean("appProfileBucketProfile_night_exists", true)
                .putBoolean("appProfileBucketProfile_night_media_managed", true)
                .putInt("appProfileBucketProfile_night_media", 2).commit();
        AudioProfilesTile tile = Robolectric.buildService(AudioProfilesTile.class).create().get();
        // The first click moves from the default bucket to "night" and applies its managed media
        // volume.
        tile.onClick();
        assertEquals("night", ProfileUtils.getActiveProfileBucket(prefs));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // "night" is the only saved profile, so the next click must return to the default bucket.
        tile.onClick();
        assertEquals(ProfileUtils.DEFAULT_BUCKET, ProfileUtils.getActiveProfileBucket(prefs));
    }

    @Test
    @Config(shadows = EqualizerServiceTest.FiveBandEqualizer.class)
    public void equalizerTileSyncsTheEqualizerServiceAndOpensTheEqualizer() throws Exception {
        unlock("rewardedUnlockUntil_equalizer");
        prefs.edit().putBoolean("equalizerEnabled", true).commit();
        EqualizerTile tile = Robolectric.buildService(EqualizerTile.class).create().get();
        List<PendingIntent> launched = recordLaunches(tile);
        tile.onClick();
        // The click must both start EqualizerService and launch EqualizerActivity; the two are
        // checked separately.
        Intent started = nextStartedService();
        assertNotNull(started);
        assertEquals(EqualizerService.class.getName(), started.getComponent().getClassName());
        assertEquals(EqualizerActivity.class.getName(), launchedComponent(launched).getClassName());
    }

    @Test
    public void boostTileSwitchesTheBoostOnWithItsServiceAndOffAgain() {
        MediaBoostTile tile = Robolectric.buildService(MediaBoostTile.class).create().get();
        tile.onClick();
        // No unlock is seeded, yet one click must set the boost gain to 8 dB.
        assertEquals(8, SettingsUtil.boostGainDb(prefs));
        Intent started = nextStartedService();
        assertNotNull(started);
        assertEquals(EqualizerService.class.getName(), started.getComponent().getClassName());
        // The recorded intent is run through a fresh service's create and start, as the system
        // would do, before the second click switches boost off.
        Robolectric.buildService(EqualizerService.class, started).create().startCommand(0, 1);

        tile.onClick();
        // Switching off sets the gain back to 0 and must request a stop of EqualizerService.
        assertEquals(0, SettingsUtil.boostGainDb(prefs));
        assertEquals(EqualizerService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}

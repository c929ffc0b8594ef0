/*
 * Sends ordered ACTION_MEDIA_BUTTON broadcasts that carry a key-down event, and checks the app's
 * media-button handling through what it shows and starts: the toast text and the VolumePanel
 * service start. Tests vary the invertButtons and blacklist preferences, the usage stats that
 * decide which app counts as in front, and the keyguard state. A null latest toast is read as the
 * key having been left alone.
 */
package galrotix.volumepanel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.Collections;

/** A media-button volume key opens the panel and is consumed while the screen is on and unlocked. */
@RunWith(RobolectricTestRunner.class)
public class MediaButtonReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only a key-down event is sent. It goes as an ordered broadcast, and the main looper is idled
     * so delivery finishes before the assertions.
     */
    private void press(int keyCode) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        app.sendOrderedBroadcast(intent, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void volumeKeyStartsThePanel() {
        press(KeyEvent.KEYCODE_VOLUME_UP);
        // The toast names the direction the key was handled as.
        assertEquals("UP BUTTON PRESSED!", ShadowToast.getTextOfLatestToast());
        assertEquals(VolumePanel.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // invertButtons swaps up and down.
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("invertButtons", true).commit();
        // The same physical key is now reported as down, because invertButtons is set.
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals("DOWN BUTTON PRESSED!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playPauseGoesOnToTheMediaApp() {
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // A non-volume key produces no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blacklistedAppInFrontKeepsTheKeyAndOthersOpenThePanel() {
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("blackListEnable", true)
                .putStringSet("volBlacklist", Collections.singleton("com.example.listed")).commit();
        // Usage access is granted through the app-op so the foreground package can be read from
        // usage stats.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);

        // The other package was last used 1000 ms ago.
        inFront("com.example.other", 1000);
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals("UP BUTTON PRESSED!", ShadowToast.getTextOfLatestToast());

        // Clearing the toasts lets the next null check see only the effect of the following press.
        ShadowToast.reset();
        // 500 ms ago is more recent than the other package's 1000 ms, which makes the blacklisted
        // package the latest used.
        inFront("com.example.listed", 500);
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** The app last used agoMillis before now, as usage access reports it. */
    private void inFront(String packageName, long agoMillis) {
        // The stats interval runs from 100 ms before usedAt to usedAt.
        long usedAt = System.currentTimeMillis() - agoMillis;
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(usedAt - 100).setLastTimeStamp(usedAt).setLastTimeUsed(usedAt).build());
    }

    @Test
    public void lockedKeyguardLeavesTheKeyAlone() {
        // With the keyguard locked, neither a toast nor a service start may follow.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertNull(ShadowToast.getTextOfLatestToast());
        // No service start either.
        assertNull(shadowOf(app).getNextStartedService());
    }
}

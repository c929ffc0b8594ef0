/*
 * Seeds the shared settings file, runs the backup agent's onRestoreFinished, then reads the
 * settings back both directly and through ProfileUtils. One test shows that restore rewrites each
 * rewarded unlock, timed or permanent, as an expiry of 1, so the feature reads as locked
 * afterwards. The other test shows that restore starts the panel service while the main screen's
 * static trigger-options flag is set.
 */
package galrotix.volumepanel.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.services.VolumePanel;
import unnamed.ProfileUtils;

/** Pro features stay locked: a restored backup does not carry rewarded unlocks over. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreUnlockTest {

    @Test
    public void restoreTurnsRewardedUnlocksIntoExpiredOnes() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
        // Nothing is unlocked by default.
        assertFalse(ProfileUtils.isProUnlocked(context));
        assertFalse(ProfileUtils.isFeatureUnlocked(context, "theme_gradients"));

        // The timed unlock runs for one day (86,400,000 ms) from now, so it is live before the
        // restore; the permanent equalizer flag on its own does not make the equalizer available,
        // as the next assertions show.
        prefs.edit().putLong("rewardedUnlockUntil_theme_gradients", System.currentTimeMillis() + 86_400_000L)
                .putBoolean("rewardedPermanentUnlock_equalizer", true).commit();
        assertTrue(ProfileUtils.isFeatureUnlocked(context, "theme_gradients"));
        assertFalse(ProfileUtils.isEqualizerAvailable(context));

        BackupHelper agent = Robolectric.buildBackupAgent(BackupHelper.class).create().get();
        agent.onRestoreFinished();

        // An expiry of 1 ms after the epoch is already past, so the timed unlock reads as expired;
        // the permanent flag is turned into an equalizer entry with the same expiry, and its own
        // key is removed.
        assertEquals(1L, prefs.getLong("rewardedUnlockUntil_theme_gradients", 0L));
        assertEquals(1L, prefs.getLong("rewardedUnlockUntil_equalizer", 0L));
        assertFalse(prefs.contains("rewardedPermanentUnlock_equalizer"));
        assertFalse(ProfileUtils.isFeatureUnlocked(context, "theme_gradients"));
        assertFalse(ProfileUtils.isEqualizerAvailable(context));
        assertFalse(ProfileUtils.isProUnlocked(context));
    }

    @Test
    public void restoreWithTriggerOptionsOpenStartsThePanelService() {
        // The flag is static and outlives this test, so the finally block resets it even if the
        // restore throws.
        VolumePanelMain.triggerOptsExpanded = true;
        try {
            Robolectric.buildBackupAgent(BackupHelper.class).create().get().onRestoreFinished();
        } finally {
            VolumePanelMain.triggerOptsExpanded = false;
        }
        // The service start is recorded by the application's shadow, so the started service is
        // read from there.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VolumePanel.class.getName(), started.getComponent().getClassName());
    }
}

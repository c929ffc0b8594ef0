/*
 * Backs up the VolPanelSettings shared preferences through the Android backup framework and
 * adjusts them after a restore. onCreate registers the one preferences helper. onRestoreFinished
 * edits the preferences returned by ProfileUtils.getPanelPreferences2, rewriting unlock entries in
 * a single editor. It then starts the VolumePanel service when VolumePanelMain.triggerOptsExpanded
 * is set.
 */
package galrotix.volumepanel.utilities;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Map;

import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.services.VolumePanel;

import unnamed.ProfileUtils;

public class BackupHelper extends BackupAgentHelper {

    @Override
    public final void onCreate() {
        // The key string names this helper's data inside the backup set, so a restore only matches
        // backups written under the same key.
        addHelper("VolPanelSettingsBackup", new SharedPreferencesBackupHelper(this, "VolPanelSettings"));
    }

    @Override
    public final void onRestoreFinished() {
        super.onRestoreFinished();
        // A null result skips all preference rewriting, but the panel restart further down still
        // runs.
        SharedPreferences prefs = ProfileUtils.getPanelPreferences2(this);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            ProfileUtils.removeRewardKeys(prefs, editor);
            // Re-grant restored unlock entries and migrate legacy permanent unlocks
            // into the "rewardedUnlockUntil_" form.
            Map<String, ?> all = prefs.getAll();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                final String key = entry.getKey();
                final Object value = entry.getValue();
                // Only positive Long values qualify, so a zero, negative or non-Long value under
                // these keys is left as restored. Each qualifying value is overwritten with 1: a
                // rewardedUnlockUntil_x holding any positive number ends up as 1.
                if ((key.startsWith("rewardedUnlockUntil_")
                        || "rewardedSuiteUnlockUntil".equals(key))
                        && value instanceof Long && (Long) value > 0L) {
                    editor.putLong(key, 1L);
                } else if (key.startsWith("rewardedPermanentUnlock_")
                        && Boolean.TRUE.equals(value)) {
                    // For rewardedPermanentUnlock_abc = true this writes rewardedUnlockUntil_abc =
                    // 1. This loop does not remove the boolean key itself.
                    editor.putLong(
                            "rewardedUnlockUntil_" + key.substring("rewardedPermanentUnlock_".length()),
                            1L);
                }
            }
            // Every write above is queued on the one editor and committed together here; apply
            // persists asynchronously.
            editor.apply();
        }
        // Reopen the panel after restoring
        if (VolumePanelMain.triggerOptsExpanded) {
            Intent intent = new Intent(this, VolumePanel.class);
            startService(intent);
        }
    }

}

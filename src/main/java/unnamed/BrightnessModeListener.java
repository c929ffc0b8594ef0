/*
 * Saves a change to a brightness-mode switch into a stored profile and reports failures on the
 * VolumePanelMain. With flag set, the value goes into profileA's own settings and the profile is
 * re-applied after a successful save. Otherwise it goes into profileB's override for the given
 * key, and nothing is re-applied. Each path checks its guards, snapshots the preferences, writes
 * the value with a timestamp and hands the edit to ProfileUtils.commitOrFallback.
 */
package unnamed;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.widget.CompoundButton;

import java.util.HashMap;

import galrotix.volumepanel.VolumePanelMain;

public final class BrightnessModeListener implements CompoundButton.OnCheckedChangeListener {
    public final VolumePanelMain panel;
    public final boolean flag;
    public final String profileA;
    public final String profileB;
    public final AudioManager audio;
    public final String key;

    public BrightnessModeListener(VolumePanelMain panel, boolean flag, String profileA, String profileB,
                           String key, AudioManager audio) {
        this.panel = panel;
        this.flag = flag;
        this.profileA = profileA;
        this.profileB = profileB;
        this.key = key;
        this.audio = audio;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VolumePanelMain panel = this.panel;
        byte[] key = VolumePanelMain.KEY_BYTES;
        boolean flag = this.flag;
        String profileA = this.profileA;
        String profileB = this.profileB;
        String profileKey = this.key;
        // Stays false when any guard fails, which leads to the failure report below.
        boolean saved = false;
        if (flag) {
            if (panel.prefs != null
                    && ProfileUtils.isVibrateOrSilent(isChecked ? 1 : 0)
                    && ProfileUtils.isValidProfileKey(profileA)
                    && ProfileUtils.profileExists(panel.prefs, profileA)
                    && ProfileUtils.isManaged(panel.prefs, profileA, "brightness")) {
                String targetPrefix = ProfileUtils.profilePrefix(profileA);
                // The full preferences map is copied before editing and passed to commitOrFallback
                // together with the target prefix.
                HashMap<String, Object> snapshotMap = new HashMap<>(panel.prefs.getAll());
                // The checked state is stored as 1 or 0, and lastAppliedProfilePackage is removed
                // in the same edit.
                SharedPreferences.Editor editor = panel.prefs.edit()
                        .putInt(targetPrefix.concat("brightnessMode"), isChecked ? 1 : 0)
                        .putLong(targetPrefix.concat("updatedAt"), System.currentTimeMillis())
                        .remove("lastAppliedProfilePackage");
                ProfileUtils.markProfileUpdated(editor, profileA);
                saved = ProfileUtils.commitOrFallback(panel.prefs, editor, snapshotMap, targetPrefix, profileA, true);
            }
        } else if (panel.prefs != null
                && ProfileUtils.isVibrateOrSilent(isChecked ? 1 : 0)
                && ProfileUtils.isValidProfileKey(profileB)
                && ProfileUtils.profileExists(panel.prefs, profileB)
                && ProfileUtils.hasProfileOverride(panel.prefs, profileB, profileKey, "brightness")) {
            // Override entries use a prefix built from both the profile and the key, unlike the
            // profile-level prefix above.
            String targetPrefix = ProfileUtils.overridePrefix(profileB, profileKey);
            HashMap<String, Object> snapshotMap = new HashMap<>(panel.prefs.getAll());
            SharedPreferences.Editor editor = panel.prefs.edit()
                    .putInt(targetPrefix.concat("brightnessMode"), isChecked ? 1 : 0)
                    .putLong(targetPrefix.concat("updatedAt"), System.currentTimeMillis())
                    .remove("lastAppliedProfilePackage");
            ProfileUtils.markProfileUpdated(editor, profileB);
            // The last argument is false here and true in the profile-level branch.
            saved = ProfileUtils.commitOrFallback(panel.prefs, editor, snapshotMap, targetPrefix, profileB, false);
        }
        // On failure the report names the profile that was targeted, and nothing is applied.
        if (!saved) {
            panel.showProfileSaveResult(flag ? profileA : profileB, profileKey, flag);
            return;
        }
        // Only a profile-level save re-applies the profile, using the AudioManager.
        if (flag) panel.applyProfile(profileA, audio);
    }
}

/*
 * Saves the ringer mode picked in a radio group into shared preferences, either into a named audio
 * profile or into a per-app override for one bucket. The checked id is turned into an AudioManager
 * ringer mode, and the matching keys under a prefix are written in one editor. ProfileUtils
 * commits that editor along with a copy of the earlier preferences. A failed save is reported on
 * the panel, and a successful profile save is applied at once.
 */
package unnamed;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.HashMap;

import galrotix.volumepanel.VolumePanelMain;

public final class RingerModeRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final VolumePanelMain panel;
    public final RadioButton vibrateButton;
    public final RadioButton silentButton;
    /**
     * When true, the mode is written into the profile named by profileKey; when false, it is
     * written as an override for packageName and bucket.
     */
    public final boolean useProfile;
    public final String profileKey;
    public final String packageName;
    public final String bucket;
    public final AudioManager audioManager;

    public RingerModeRadioListener(
            VolumePanelMain panel,
            RadioButton vibrateButton,
            RadioButton silentButton,
            boolean useProfile,
            String profileKey,
            String packageName,
            String bucket,
            AudioManager audioManager) {
        this.panel = panel;
        this.vibrateButton = vibrateButton;
        this.silentButton = silentButton;
        this.useProfile = useProfile;
        this.profileKey = profileKey;
        this.packageName = packageName;
        this.bucket = bucket;
        this.audioManager = audioManager;
    }

    
    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        byte[] keyBytes = VolumePanelMain.KEY_BYTES;
        int vibrateId = this.vibrateButton.getId();
        // The vibrate button maps to RINGER_MODE_VIBRATE and the silent button to
        // RINGER_MODE_SILENT. Any other id, including -1 when the group is cleared, maps to
        // RINGER_MODE_NORMAL.
        int ringerModeFromCheckedId = checkedId == vibrateId ? AudioManager.RINGER_MODE_VIBRATE : checkedId == this.silentButton.getId() ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL;
        VolumePanelMain volumePanelMain = this.panel;
        SharedPreferences sharedPreferences = volumePanelMain.prefs;
        // Stays false when any validity check fails, so invalid input takes the same reporting
        // path as a failed commit.
        boolean commitOrFallback = false;
        if (this.useProfile) {
            if (sharedPreferences != null && ProfileUtils.isValidRingerMode(ringerModeFromCheckedId) && ProfileUtils.isValidProfileKey(
                    this.profileKey) && ProfileUtils.profileExists(sharedPreferences, this.profileKey)) {
                String profilePrefix = ProfileUtils.profilePrefix(this.profileKey);
                // Copied before the edits, so the helper receives the preferences as they were
                // before this change.
                HashMap snapshot = new HashMap(sharedPreferences.getAll());
                // Marks the profile as existing and ring-managed, stores the mode with the current
                // time, and removes lastAppliedProfilePackage in the same write.
                SharedPreferences.Editor editor = sharedPreferences.edit().putBoolean(profilePrefix.concat("exists"), true).putBoolean(
                        profilePrefix.concat("ring_managed"), true).putInt(profilePrefix.concat("ringerMode"), ringerModeFromCheckedId).putLong(
                        profilePrefix.concat("updatedAt"), System.currentTimeMillis()).remove("lastAppliedProfilePackage");
                ProfileUtils.markProfileUpdated(editor, this.profileKey);
                commitOrFallback = ProfileUtils.commitOrFallback(sharedPreferences, editor, snapshot, profilePrefix, this.profileKey, true);
            }
        } else if (sharedPreferences != null && ProfileUtils.isValidBucket(
                this.bucket) && ProfileUtils.isValidRingerMode(ringerModeFromCheckedId) && ProfileUtils.isValidProfileKey(
                this.packageName) && ProfileUtils.profileExists(sharedPreferences, this.packageName)) {
            String buildOverridePrefix = ProfileUtils.buildOverridePrefix(this.packageName, this.bucket);
            HashMap overrideSnapshot = new HashMap(sharedPreferences.getAll());
            SharedPreferences.Editor overrideEditor = sharedPreferences.edit().putBoolean(buildOverridePrefix.concat("exists"), true).putBoolean(
                    buildOverridePrefix.concat("ring_override"), true).putString(buildOverridePrefix.concat("label"), ProfileUtils.resolveLabel(
                    null,
                    sharedPreferences,
                    this.packageName,
                    this.bucket)).putInt(buildOverridePrefix.concat("ringerMode"), ringerModeFromCheckedId).putLong(
                    buildOverridePrefix.concat("updatedAt"), System.currentTimeMillis()).remove("lastAppliedProfilePackage");
            // The "default" package still gets the override written but is not marked as an
            // updated profile.
            if (!"default".equals(this.packageName)) {
                ProfileUtils.markProfileUpdated(overrideEditor, this.packageName);
            }
            commitOrFallback = ProfileUtils.commitOrFallback(sharedPreferences, overrideEditor, overrideSnapshot, buildOverridePrefix, this.packageName, false);
        }
        // An override save that succeeds needs no further action here; only profile saves are
        // applied straight away.
        if (!commitOrFallback) {
            volumePanelMain.showProfileSaveResult(this.useProfile ? this.profileKey : this.packageName, this.bucket, this.useProfile);
        } else if (this.useProfile) {
            volumePanelMain.applyProfile(this.profileKey, this.audioManager);
        }
    }
}

/*
 * Saves a change to a per-stream toggle into the stored audio profiles. In profile mode
 * (applyProfile true), it marks the target stream as managed in profile profileId and, when
 * checked, records the slider volume. Otherwise it writes a per-package override under profileName
 * and packageName. Both paths set exists and updatedAt under their key prefix, remove
 * lastAppliedProfilePackage and commit through ProfileUtils.commitOrFallback with a snapshot of
 * the preferences taken before the edit. On success, profile mode also applies the profile and
 * then the callback runs; on failure, only showProfileSaveFailed is called.
 */
package unnamed;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import java.util.HashMap;

import galrotix.volumepanel.VolumePanelMain;

public final class ProfileToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final Runnable callback;
    public final boolean applyProfile;
    public final AudioManager audioManager;
    public final String profileName;
    public final String targetName;
    public final SeekBar seekBar;
    public final String profileId;
    /**
     * Added to the seek bar progress to give the volume that is passed on: progress 4 with offset
     * 1 gives 5.
     */
    public final int offset;
    public final String packageName;
    public final VolumePanelMain panel;

    public ProfileToggleListener(VolumePanelMain panel, boolean applyProfile, String profileId, String targetName, SeekBar seekBar, int offset, AudioManager audioManager, String profileName, String packageName, Runnable callback) {
        this.panel = panel;
        this.applyProfile = applyProfile;
        this.profileId = profileId;
        this.targetName = targetName;
        this.seekBar = seekBar;
        this.offset = offset;
        this.audioManager = audioManager;
        this.profileName = profileName;
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        byte[] encoded = VolumePanelMain.encodedBytes;
        VolumePanelMain volumePanelMain = this.panel;
        SharedPreferences sharedPreferences = volumePanelMain.prefs;
        boolean applyProfile = this.applyProfile;
        String profileId = this.profileId;
        String targetName = this.targetName;
        ProgressBar progressBar = this.seekBar;
        int offset = this.offset;
        AudioManager audioManager = this.audioManager;
        String profileName = this.profileName;
        String expectedProfileName = this.packageName;
        boolean applied = false;
        if (applyProfile) {
            int progress = progressBar.getProgress() + offset;
            SharedPreferences prefs = sharedPreferences;
            // Any failed check here (no prefs, an invalid key, an unknown profile) leaves applied
            // false, which ends in the save failure message.
            if (prefs != null && ProfileUtils.isValidProfileKey(profileId) && ProfileUtils.profileExists(prefs, profileId)) {
                String profilePrefix = ProfileUtils.profilePrefix(profileId);
                // A snapshot of all preferences taken before the edit and handed to
                // commitOrFallback.
                HashMap validProfiles = new HashMap<>(prefs.getAll());
                SharedPreferences.Editor editor = prefs.edit().putBoolean(profilePrefix.concat("exists"), true)
                    .putBoolean(new StringBuilder(profilePrefix).append(targetName).append("_managed").toString(), isChecked)
                    .putLong(profilePrefix.concat("updatedAt"), System.currentTimeMillis())
                    .remove("lastAppliedProfilePackage");
                if (isChecked) {
                    // The volume is recorded only when the stream becomes managed, while
                    // unchecking only clears the managed flag. The fifth argument is null here,
                    // whereas the override path passes the base profile prefix.
                    ProfileUtils.storeStreamVolume(volumePanelMain, prefs, editor, profilePrefix, null, targetName, progress, audioManager);
                }
                ProfileUtils.markProfileUpdated(editor, profileId);
                applied = ProfileUtils.commitOrFallback(prefs, editor, validProfiles, profilePrefix, profileId, true);
            }
        } else {
            int progress = progressBar.getProgress() + offset;
            SharedPreferences prefs = sharedPreferences;
            boolean overrideEnabled;
            if (prefs != null && ProfileUtils.isValidPackageName(expectedProfileName) && ProfileUtils.isValidProfileKey(profileName) && ProfileUtils.profileExists(prefs, profileName)) {
                // An override is enabled only when the toggle is checked and the base profile
                // manages this stream; otherwise false is stored.
                overrideEnabled = isChecked && ProfileUtils.isManaged(prefs, profileName, targetName);
                String profilePrefix = ProfileUtils.overridePrefix(profileName, expectedProfileName);
                String legacyPackagePrefix = ProfileUtils.profilePrefix(profileName);
                HashMap validProfiles = new HashMap<>(prefs.getAll());
                SharedPreferences.Editor editor = prefs.edit().putBoolean(profilePrefix.concat("exists"), true)
                    .putBoolean(new StringBuilder(profilePrefix).append(targetName).append("_override").toString(), overrideEnabled)
                    .putLong(profilePrefix.concat("updatedAt"), System.currentTimeMillis())
                    .remove("lastAppliedProfilePackage");
                if (overrideEnabled) {
                    ProfileUtils.storeStreamVolume(volumePanelMain, prefs, editor, profilePrefix, legacyPackagePrefix, targetName, progress, audioManager);
                }
                // The default profile is not marked as updated, though its override entries are
                // still written.
                if (!"default".equals(profileName)) {
                    ProfileUtils.markProfileUpdated(editor, profileName);
                }
                applied = ProfileUtils.commitOrFallback(prefs, editor, validProfiles, profilePrefix, profileName, false);
            }
        }
        // Both a skipped save and a failed commit reach this branch; the callback runs only after
        // a commit reports success.
        if (!applied) {
            volumePanelMain.showProfileSaveFailed(profileName, expectedProfileName, applyProfile);
        } else {
            if (applyProfile) {
                // In profile mode, the saved profile is applied through the audio manager before
                // the callback runs.
                volumePanelMain.applyAudioProfile(profileId, audioManager);
            }
            this.callback.run();
        }
    }
}

/*
 * Steps an audio profile wizard forward on each click and, at the last step, saves the drafted
 * profile into shared preferences. Slot 0 of stepState holds the current step. Step 0 checks the
 * name and step 1 checks that streams are selected; each then falls through to advance. Step 3
 * saves, and any other step just advances and runs stepActions[0]. Saving goes through
 * saveProfileForApps, which takes a bucket id from buildUniqueBucketId and writes all keys in one
 * editor. If that commit fails, it removes the keys again. After a successful save the profile may
 * be applied, and the panel's summary, widgets and per-app section are refreshed.
 */
package unnamed;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class AudioProfileSaveListener implements View.OnClickListener {
    public final VolumePanelMain panel;
    /**
     * Single-element array whose slot 0 is the wizard step; it is changed in place, so whoever
     * passed it in sees the new step.
     */
    public final int[] stepState;
    public final EditText[] nameFields;
    public final LayoutSettings draft;
    public final AudioManager audioManager;
    /**
     * Slot 0 runs after every step increment.
     */
    public final Runnable[] stepActions;

    public AudioProfileSaveListener(VolumePanelMain panel, int[] stepState, EditText[] nameFields, LayoutSettings draft, AudioManager audioManager, Runnable[] stepActions) {
        this.panel = panel;
        this.stepState = stepState;
        this.nameFields = nameFields;
        this.draft = draft;
        this.audioManager = audioManager;
        this.stepActions = stepActions;
    }

    @Override
    public final void onClick(View activePairs) {
        final LayoutSettings draft = this.draft;
        final Set<String> streamNames = draft.names;
        final VolumePanelMain panel = this.panel;
        final int[] currentStep = stepState;

        // A missing name field is treated as an empty name, so step 0 can never pass without one.
        if (currentStep[0] == 0) {
            final EditText enablePerAppProfiles = nameFields[0];
            final String wizardNameRequired = enablePerAppProfiles != null ? enablePerAppProfiles.getText().toString().trim() : "";

            if (wizardNameRequired.isEmpty()) {
                if (enablePerAppProfiles != null) {
                    enablePerAppProfiles.setError(panel.getString(R.string.audio_profile_wizard_name_required));
                    enablePerAppProfiles.requestFocus();
                }

                return;
            }

            // A name already in use is rejected here, before anything is written.
            if (!panel.isProfileNameAvailable(wizardNameRequired, null)) {
                if (enablePerAppProfiles != null) {
                    enablePerAppProfiles.setError(panel.getString(R.string.audio_profile_wizard_name_exists));
                    enablePerAppProfiles.requestFocus();
                }

                return;
            }

            // The trimmed name is kept so that step 3 saves under it.
            draft.title = wizardNameRequired;
        } else if (currentStep[0] == 1 && streamNames.isEmpty()) {
            // Step 1 only reaches this line when draft.names is empty; a selection of one or more
            // streams falls through to the increment below.
            Toast.makeText(panel, R.string.audio_profile_wizard_level_required, Toast.LENGTH_SHORT).show();
            return;
        }

        // Step 3 is final: each branch returns, so the step counter is never raised past it.
        if (currentStep[0] == 3) {
            // When this check is false, only the pro dialog is shown and nothing is saved.
            if (!ProfileUtils.isPlayStoreBuild(panel)) {
                panel.showProFeatureDialog("per_app_profiles", null);
                return;
            }

            // Keeps the order of draft.names and drops every selected stream that has no level in
            // draft.entries, so such a stream is stored as unmanaged.
            final Map<String, Integer> levels = new LinkedHashMap<>();

            for (final String streamName : streamNames) {
                final Integer level = draft.entries.get(streamName);

                if (level != null) {
                    levels.put(streamName, level);
                }
            }

            final SharedPreferences prefs = panel.prefs;
            final String title = draft.title;
            final LinkedHashMap<String, Boolean> mutes = draft.indexes;
            final LinkedHashMap<String, Boolean> locks = draft.lookup;
            final int ringerMode = draft.columns;
            final int brightnessMode = draft.count;
            final boolean autoSync = draft.overrides;
            // A null id means nothing was kept in preferences, so no refresh happens.
            final String profileId = saveProfileForApps(prefs, title, audioManager, levels, mutes, locks, ringerMode, brightnessMode, autoSync);
            int messageRes;

            if (profileId == null) {
                Toast.makeText(panel, R.string.audio_profile_wizard_save_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            // With draft.enabled false, saving alone counts as success; otherwise the saved
            // message needs the apply to succeed.
            if (!draft.enabled || ProfileUtils.applyProfile(panel, panel.prefs, audioManager, profileId).applied) {
                messageRes = R.string.audio_profile_wizard_saved;
            } else {
                // A failed apply reports the apply error only when the new id is the active bucket
                // and per-app profiles are on; otherwise it reports saved but not activated.
                messageRes = profileId.equals(ProfileUtils.getActiveProfileBucket(panel.prefs)) && ProfileUtils.isPerAppProfilesEnabled(panel.prefs) ? R.string.audio_profiles_apply_failed
                        : R.string.audio_profile_wizard_saved_not_activated;
            }

            panel.updateAudioProfilesSummary();
            panel.refreshWidgets();
            Toast.makeText(panel, messageRes, Toast.LENGTH_SHORT).show();
            panel.buildPerAppProfilesSection();
            return;
        }

        currentStep[0]++;
        stepActions[0].run();
    }

    /**
     * Returns the new bucket id, or null when prefs are null, the label is blank, levels is empty,
     * none of the first seven stream names is in levels, or the commit fails.
     */
    private String saveProfileForApps(final SharedPreferences prefs, final String requestedLabel, final AudioManager audioManager, final Map<String, Integer> levels, final Map<String, Boolean> muteStates, final Map<String, Boolean> lockedMap, final int ringerMode, final int brightnessMode, final boolean autoSyncEnabled) {
        if (prefs == null) {
            return null;
        }

        final String trimmedLabel = requestedLabel != null ? requestedLabel.trim() : "";
        final boolean hasLabel = !trimmedLabel.isEmpty();

        if (!hasLabel || levels.isEmpty()) {
            return null;
        }

        final String bucketId = buildUniqueBucketId(prefs, trimmedLabel);
        final long timestamp = System.currentTimeMillis();
        final String prefPrefix = ProfileUtils.profilePrefix(bucketId);
        final SharedPreferences.Editor editor = prefs.edit();
        int appliedStreamCount = 0;

        final String[] streamNames = ProfileUtils.streamNames;
        // Only the first seven stream names are stored in a profile
        final int streamCount = 7;
        int index = 0;
        String profileId;

        // Every one of the seven streams gets a "_managed" flag, so a stream missing from levels
        // is written as false rather than skipped.
        while (index < streamCount) {
            final String streamKey = streamNames[index];
            final Integer latestVolume = levels.get(streamKey);
            final boolean managed = latestVolume != null;
            editor.putBoolean(prefPrefix + streamKey + "_managed", managed);

            if (managed) {
                final int type = ProfileUtils.streamTypeForName(streamKey);
                // The stored value comes from getStreamLevel, so it may differ from the level in
                // the draft.
                final int storedVolume = ProfileUtils.getStreamLevel(prefs, streamKey, latestVolume, audioManager, type);
                editor.putInt(prefPrefix + streamKey, storedVolume);

                // Mute and lock keys are written only when streamTypeForName gives a non-negative
                // type; other streams get just the level and the managed flag.
                if (type >= 0) {
                    editor.putBoolean(KeyBuilder.join(prefPrefix, streamKey, "_muted"), Boolean.TRUE.equals(muteStates.get(streamKey)));
                    final Boolean lockedValue = lockedMap.get(streamKey);
                    final boolean locked = Boolean.TRUE.equals(lockedValue);
                    editor.putBoolean(prefPrefix + streamKey + "_locked", locked);

                    if (locked) {
                        // The locked level is the same value stored as the stream level.
                        editor.putInt(prefPrefix + streamKey + "_lockedLevel", storedVolume);
                    }
                }

                appliedStreamCount++;
            }

            index++;
        }

        // The editor is never committed on this path, so none of the staged keys are written.
        if (appliedStreamCount == 0) {
            profileId = null;
        } else {
            if (levels.get("ring") != null) {
                // An invalid ringer mode falls back to RINGER_MODE_NORMAL.
                final int ringerValue = ProfileUtils.isValidRingerMode(ringerMode) ? ringerMode : AudioManager.RINGER_MODE_NORMAL;
                editor.putInt(prefPrefix + "ringerMode", ringerValue);
            }

            if (levels.get("brightness") != null && ProfileUtils.isValidBrightnessMode(brightnessMode)) {
                editor.putInt(prefPrefix + "brightnessMode", brightnessMode);
            }

            // The profile is written under two prefixes: the per-stream profile prefix and the
            // bucket meta key; cleanup below must cover both.
            editor.putBoolean(prefPrefix + "exists", true);
            editor.putLong(prefPrefix + "updatedAt", timestamp);

            editor.putBoolean(ProfileUtils.profileBucketMetaKey(bucketId) + "exists", true);
            editor.putString(ProfileUtils.profileBucketMetaKey(bucketId) + "label", trimmedLabel);
            editor.putLong(ProfileUtils.profileBucketMetaKey(bucketId) + "updatedAt", timestamp);
            editor.putBoolean(ProfileUtils.profileBucketMetaKey(bucketId) + "useAppLevels", autoSyncEnabled);

            if (editor.commit()) {
                profileId = bucketId;
            } else {
                // Every key under either prefix is removed; the result of this commit is not
                // checked, and null is returned either way.
                final SharedPreferences.Editor cleanupEditor = prefs.edit();
                final String metaPrefix = ProfileUtils.profileBucketMetaKey(bucketId);

                for (final String key : prefs.getAll().keySet()) {
                    if (key != null && (key.startsWith(prefPrefix) || key.startsWith(metaPrefix))) {
                        cleanupEditor.remove(key);
                    }
                }

                cleanupEditor.commit();
                profileId = null;
            }
        }

        return profileId;
    }

    /**
     * Lowercases the label and keeps ASCII letters and digits only, with each run of other
     * characters turned into a single dash. Leading and trailing dashes are dropped. For example,
     * "  My Car!! 2" becomes "my-car-2", and an accented letter counts as a separator.
     */
    private String buildUniqueBucketId(final SharedPreferences prefs, final String label) {
        final StringBuilder slugBuilder = new StringBuilder();
        boolean lastWasDash = false;

        for (int i = 0; i < label.length(); i++) {
            final char current = Character.toLowerCase(label.charAt(i));
            final boolean isLetter = current >= 'a' && current <= 'z';
            final boolean isDigit = current >= '0' && current <= '9';

            if (isLetter || isDigit) {
                slugBuilder.append(current);
                lastWasDash = false;
            } else if (!lastWasDash && slugBuilder.length() > 0) {
                slugBuilder.append('-');
                lastWasDash = true;
            }
        }

        final int slugLength = slugBuilder.length();

        if (slugLength > 0 && slugBuilder.charAt(slugLength - 1) == '-') {
            slugBuilder.deleteCharAt(slugLength - 1);
        }

        String baseBucketId = slugBuilder.toString();

        // A label with no ASCII letters or digits, such as "!!!", or one whose slug matches a
        // known profile falls back to "custom".
        if (baseBucketId.isEmpty() || ProfileUtils.isKnownProfile(baseBucketId)) {
            baseBucketId = "custom";
        }

        String candidateBucketId = baseBucketId;

        // Tries base, then base-2, base-3 and so on; if "custom" and "custom-2" exist, the result
        // is "custom-3".
        for (int suffix = 2; ProfileUtils.profileExists(prefs, candidateBucketId); suffix++) {
            candidateBucketId = baseBucketId + "-" + suffix;
        }

        return candidateBucketId;
    }
}

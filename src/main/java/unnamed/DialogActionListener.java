/*
 * Handles the clicks of several dialog buttons in one listener and picks the work by the action
 * byte set at construction. Each constructor stores an activity and three untyped extras, and
 * onClick casts them back to the types its action expects, so the activity and extras passed in
 * must match that action or the cast fails. Action 0 saves a custom equalizer preset. Action 1
 * opens a removal confirmation that is wired back to action 5. Action 2 saves a collapsed-panel
 * bit mask, action 3 deletes an audio profile, action 5 removes one package's profile entries, and
 * action 4 and every other value restore a backup.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.EqualizerActivity;
import galrotix.volumepanel.activities.importConfig;

public final class DialogActionListener implements View.OnClickListener {
    // Selects which dialog action onClick performs.
    public final byte action;

    /**
     * Cast in onClick to EqualizerActivity, VolumePanelMain or importConfig, depending on the
     * action.
     */
    public final Activity activity;
    /**
     * Untyped payloads whose meaning depends on the action; for example, action 2 reads a CheckBox
     * array, the picker dialog and a boolean array from extra1, extra2 and extra3.
     */
    public final Object extra1;
    public final Object extra2;
    public final Object extra3;

    /**
     * Used for restoring a backup: the Uri and both dialogs go into extra1 to extra3 in parameter
     * order, which is what action 4 and the default branch read.
     */
    public DialogActionListener(Activity activity, Uri backupUri, Dialog importDialog, Dialog restartDialog, byte action) {
        this.action = action;
        this.activity = activity;
        this.extra1 = backupUri;
        this.extra2 = importDialog;
        this.extra3 = restartDialog;
    }

    /**
     * Stores the fourth argument in extra2 and the third in extra3, unlike the parameter order;
     * action 1 passes its confirm dialog as the fourth argument, and action 5 reads it back from
     * extra2.
     */
    public DialogActionListener(BaseActivity activity, Object profileBucket, Object packageName, Object label, byte action) {
        this.action = action;
        this.activity = activity;
        this.extra1 = profileBucket;
        this.extra2 = label;
        this.extra3 = packageName;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                final EqualizerActivity equalizerActivity = (EqualizerActivity) activity;
                final EditText nameInput = (EditText) extra1;
                final LayoutSpacingAttributes lsa = (LayoutSpacingAttributes) extra3;
                final Dialog dialog = (Dialog) extra2;
                final String rawName = nameInput.getText() != null
                        ? nameInput.getText().toString().trim() : "";
                // A blank or whitespace-only name leaves the dialog open with an error on the
                // field instead of saving.
                if (rawName.isEmpty()) {
                    nameInput.setError(equalizerActivity.getString(R.string.equalizer_custom_profile_name_required));
                    nameInput.requestFocus();
                    break;
                }
                final android.content.SharedPreferences prefs = equalizerActivity.prefs;
                final EqualizerBandInfo info = equalizerActivity.equalizerState;
                // Missing prefs or equalizer state, an unsupported equalizer, zero bands, or a
                // selection that is not a custom slot all end the click silently with the dialog
                // still shown.
                if (prefs == null || info == null) break;
                final int bandCount = info.bandCount;
                if (!info.supported || bandCount <= 0 || !EqualizerController.isCustomSlot(lsa)) break;
                final int[] values = new int[bandCount];
                for (int i = 0; i < bandCount; i++) {
                    // Each band's level is read back from preferences through storedBandLevel, not
                    // from the sliders, so the preset holds what is stored for bands 0 to
                    // bandCount minus 1.
                    values[i] = EqualizerController.storedBandLevel(prefs, i, info);
                }
                // A copy of the centre frequencies is stored, so later writes to the state's array
                // cannot change these values.
                final int[] freqs = info.centerFreqs.clone();
                final String name = EqualizerController.normalizeName(rawName);
                // The slot index is read from the paddingTop field of lsa, and customPresetKey
                // builds every key below from a field name and this index.
                final int slotIndex = lsa.paddingTop;
                final android.content.SharedPreferences.Editor editor = prefs.edit()
                        .putString(EqualizerController.customPresetKey("Levels", slotIndex),
                                EqualizerController.joinInts(values))
                        .putString(EqualizerController.customPresetKey("Frequencies", slotIndex),
                                EqualizerController.joinInts(freqs))
                        .putInt(EqualizerController.customPresetKey("BoostGainDb", slotIndex),
                                SettingsUtil.boostGainDb(prefs));
                // normalizeName can still give an empty string; in that case any earlier name for
                // the slot is removed rather than saved as empty.
                if (name.isEmpty()) {
                    editor.remove(EqualizerController.customPresetKey("Name", slotIndex));
                } else {
                    editor.putString(EqualizerController.customPresetKey("Name", slotIndex), name);
                }
                // apply updates the in-memory preferences at once, so profileDisplayName below
                // already sees the new name.
                editor.apply();
                dialog.dismiss();
                final String savedLabel = EqualizerController.profileDisplayName(equalizerActivity,
                        equalizerActivity.prefs, lsa);
                Toast.makeText(equalizerActivity,
                        equalizerActivity.getString(R.string.equalizer_custom_profile_saved, savedLabel),
                        Toast.LENGTH_SHORT).show();
                equalizerActivity.rebuildViews();
                break;
            }

            // Removes nothing itself: the yes button of the confirmation runs action 5 with the
            // same bucket and package values and this dialog, and the no button gets a
            // DismissDialogListener.
            case 1: {
                VolumePanelMain main = (VolumePanelMain) activity;
                String key = (String) extra1;
                // extra3 holds the package value here; it is passed again as the third constructor
                // argument, so action 5 finds it in extra3.
                String profilePrefix = (String) extra3;
                String label = (String) extra2;
                Drawable icon = AudioUtils.getDrawable(main, R.drawable.ic_remove_circle_outline_black_24dp);
                // The icon is tinted red only when the drawable lookup returns one; a null icon is
                // passed to createDialog unchanged.
                if (icon != null) {
                    icon.setTint(Color.RED);
                }
                Dialog confirmDialog = ProfileUtils.createDialog(main, icon,
                        main.getString(R.string.per_app_profiles_remove_confirm_title),
                        main.getString(R.string.per_app_profiles_remove_confirm_message, label),
                        main.getString(R.string.per_app_profiles_remove),
                        main.getString(R.string.cancel),
                        null,
                        true);

                ((TextView) confirmDialog.findViewById(R.id.yesButton)).setOnClickListener(
                        new DialogActionListener(main, key, profilePrefix, confirmDialog, (byte) 5));
                ((TextView) confirmDialog.findViewById(R.id.noButton)).setOnClickListener(
                        new DismissDialogListener(confirmDialog, (byte) 27));
                confirmDialog.show();
                break;
            }

            case 2: {
                VolumePanelMain main = (VolumePanelMain) activity;
                CheckBox[] checkBoxes = (CheckBox[]) extra1;
                Dialog pickerDialog = (Dialog) extra2;
                boolean[] locked = (boolean[]) extra3;
                // Bit i is set for each checked box i that is not locked, so locked boxes always
                // leave their bit clear. Example: boxes 0 and 2 checked and box 1 locked and
                // checked give 1 | 4 = 5. locked must be at least as long as checkBoxes.
                int newMask = 0;
                for (int i = 0; i < checkBoxes.length; i++) {
                    if (!locked[i] && checkBoxes[i].isChecked()) {
                        newMask |= (1 << i);
                    }
                }
                // The mask replaces the stored collapsedExtraPanels value entirely before
                // updateCollapsedPanelsRow is called.
                main.prefs.edit().putInt("collapsedExtraPanels", newMask).apply();
                main.updateCollapsedPanelsRow();
                pickerDialog.dismiss();
                break;
            }
            case 3: {
                VolumePanelMain main = (VolumePanelMain) activity;
                String profileBucket = (String) extra1;
                AudioManager am = (AudioManager) extra3;
                Dialog switchDialog = (Dialog) extra2;
                boolean perAppEnabled = ProfileUtils.isPerAppProfilesEnabled(main.prefs);
                // Deletion is tried only for the profile that is currently active, and only after
                // applyProfileState succeeds with default; otherwise nothing changes and a failure
                // toast is shown.
                if (!profileBucket.equals(ProfileUtils.getActiveProfileBucket(main.prefs))
                        || !ProfileUtils.applyProfileState(main, main.prefs, am, "default")) {
                    Toast.makeText(main, R.string.audio_profiles_delete_failed, Toast.LENGTH_SHORT).show();
                    break;
                }

                // The active profile is switched to the default one before it is deleted.
                boolean switchedToDefault = perAppEnabled
                        ? ProfileUtils.applyProfile(main, main.prefs, am, "default").success
                        : ProfileUtils.setActiveProfileBucket(main.prefs, "default");
                // If switching fails but the active bucket has moved away anyway, the original
                // profile is made active again so the user is not left on a different one.
                if (!switchedToDefault) {
                    if (!profileBucket.equals(ProfileUtils.getActiveProfileBucket(main.prefs))) {
                        if (perAppEnabled) {
                            ProfileUtils.applyProfile(main, main.prefs, am, profileBucket);
                        } else {
                            ProfileUtils.setActiveProfileBucket(main.prefs, profileBucket);
                        }
                    }
                    Toast.makeText(main, R.string.audio_profiles_delete_failed, Toast.LENGTH_SHORT).show();
                    break;
                }

                SharedPreferences prefs = main.prefs;
                boolean removed = false;
                // Needs a well-formed bucket that is not built in, still exists and is no longer
                // active; the last condition holds once the switch to default has succeeded.
                if (prefs != null
                        && ProfileUtils.isValidProfileKey(profileBucket)
                        && !ProfileUtils.isKnownProfile(profileBucket)
                        && ProfileUtils.profileExists(prefs, profileBucket)
                        && !profileBucket.equals(ProfileUtils.getActiveProfileBucket(prefs))) {
                     String metaPrefix = ProfileUtils.profileBucketMetaKey(profileBucket);
                    String profilePrefix = "appProfileBucketProfile_" + profileBucket + "_";
                    String globalPrefix = "appProfileBucketGlobal_" + profileBucket + "_";
                    // A full copy of all preferences is taken before any edit, so the rollback
                    // below can restore the profile's keys and the four last-profile keys.
                    Map<String, ?> backup = new HashMap<>(prefs.getAll());
                    SharedPreferences.Editor editor = prefs.edit();
                    // Keys starting with any of the three bucket prefixes are removed; removed
                    // records whether at least one matched, and nothing is committed if none did.
                    for (String key : prefs.getAll().keySet()) {
                        if (key != null
                                && (key.startsWith(metaPrefix) || key.startsWith(profilePrefix) || key.startsWith(globalPrefix))) {
                            editor.remove(key);
                            removed = true;
                        }
                    }
                    // If the deleted bucket was the last one used, the last-profile bucket falls
                    // back to default and its package and label are dropped.
                    if (profileBucket.equals(prefs.getString("lastProfileBucket", ""))) {
                        editor.putString("lastProfileBucket", "default")
                                .remove("lastProfilePackage")
                                .remove("lastProfileLabel");
                    }
                    // The stored value starts with the bucket and a pipe: for bucket work, the
                    // value work|pkg matches and is cleared.
                    if (prefs.getString("lastAppliedProfilePackage", "")
                            .startsWith(profileBucket + "|")) {
                        editor.remove("lastAppliedProfilePackage");
                    }
                    if (removed) {
                        // commit is used instead of apply so that its result can be checked and a
                        // failure undone at once.
                        boolean committed = editor.commit();
                        if (!committed) {
                            // Roll the profile's keys back to their earlier values.
                            editor = prefs.edit();
                            // Clears whatever now exists under the three prefixes, then writes the
                            // backed-up values back.
                            for (String key : prefs.getAll().keySet()) {
                                if (key != null
                                        && (key.startsWith(metaPrefix) || key.startsWith(profilePrefix) || key.startsWith(globalPrefix))) {
                                    editor.remove(key);
                                }
                            }
                            for (Map.Entry<String, ?> entry : backup.entrySet()) {
                                if (entry.getKey() != null
                                        && (entry.getKey().startsWith(metaPrefix)
                                        || entry.getKey().startsWith(profilePrefix)
                                        || entry.getKey().startsWith(globalPrefix))) {
                                    ProfileUtils.putObject(editor, entry.getKey(), entry.getValue());
                                }
                            }
                            // The four last-profile keys are also passed to putOrRemovePref with
                            // the backup, because the failed edit may have touched them.
                            ProfileUtils.putOrRemovePref(editor, backup, "lastProfileBucket");
                            ProfileUtils.putOrRemovePref(editor, backup, "lastProfilePackage");
                            ProfileUtils.putOrRemovePref(editor, backup, "lastProfileLabel");
                            ProfileUtils.putOrRemovePref(editor, backup, "lastAppliedProfilePackage");
                            editor.commit();
                            // Forces the failure path below; the result of the rollback commit is
                            // not checked.
                            removed = false;
                        }
                    }
                }

                // The dialog is dismissed only on success; on failure it stays open and the
                // profile it was meant to delete is made active again.
                if (removed) {
                    switchDialog.dismiss();
                    main.updateAudioProfilesSummary();
                    main.refreshWidgets();
                    Toast.makeText(main, R.string.audio_profiles_profile_deleted, Toast.LENGTH_SHORT).show();
                    main.buildPerAppProfilesSection();
                } else {
                    // Switch back to the profile that could not be deleted.
                    if (perAppEnabled) {
                        ProfileUtils.applyProfile(main, main.prefs, am, profileBucket);
                    } else {
                        ProfileUtils.setActiveProfileBucket(main.prefs, profileBucket);
                    }
                    Toast.makeText(main, R.string.audio_profiles_delete_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            }

            // Restores the backup from the Uri, then closes both the import dialog and the restart
            // dialog; the activity must be VolumePanelMain here.
            case 4: {
                VolumePanelMain main = (VolumePanelMain) activity;
                Uri backupUri = (Uri) extra1;
                Dialog importDialog = (Dialog) extra2;
                Dialog restartDialog = (Dialog) extra3;
                PanelUtils.restoreBackup(main, backupUri);
                importDialog.dismiss();
                restartDialog.dismiss();
                break;
            }

            case 5: {
                VolumePanelMain main = (VolumePanelMain) activity;
                String profileBucket = (String) extra1;
                String packageName = (String) extra3;
                Dialog confirmDialog = (Dialog) extra2;
                SharedPreferences prefs = main.prefs;
                boolean removed = false;
                // Needs a valid package name, a valid bucket key and an existing bucket; unlike
                // action 3, the bucket may be built in or active.
                if (prefs != null
                        && ProfileUtils.isValidPackageName(packageName)
                        && ProfileUtils.isValidProfileKey(profileBucket)
                        && ProfileUtils.profileExists(prefs, profileBucket)) {
                     String profilePrefix = ProfileUtils.buildProfilePrefix(profileBucket, packageName);
                    Map<String, ?> backup = new HashMap<>(prefs.getAll());
                    SharedPreferences.Editor editor = prefs.edit();
                    for (String key : prefs.getAll().keySet()) {
                        // isStreamKey decides which keys belong under the prefix built from the
                        // bucket and the package, and the same test drives the rollback below.
                        if (ProfileUtils.isStreamKey(key, profilePrefix)) {
                            editor.remove(key);
                            removed = true;
                        }
                    }
                    // The last-used package and label are cleared only when both the package and
                    // the bucket match; an absent lastProfileBucket counts as default.
                    if (packageName.equals(prefs.getString("lastProfilePackage", ""))
                            && profileBucket.equals(prefs.getString("lastProfileBucket", "default"))) {
                        editor.remove("lastProfilePackage").remove("lastProfileLabel");
                    }
                    if (ProfileUtils.profilePackageKey(profileBucket, packageName)
                            .equals(prefs.getString("lastAppliedProfilePackage", ""))) {
                        editor.remove("lastAppliedProfilePackage");
                    }
                    // Same commit-and-rollback pattern as action 3: a failed commit is undone from
                    // the backup and reported as a failure.
                    if (removed) {
                        boolean committed = editor.commit();
                        if (!committed) {
                            // Roll the package's keys back to their earlier values.
                            editor = prefs.edit();
                            for (String key : prefs.getAll().keySet()) {
                                if (ProfileUtils.isStreamKey(key, profilePrefix)) {
                                    editor.remove(key);
                                }
                            }
                            for (Map.Entry<String, ?> entry : backup.entrySet()) {
                                if (ProfileUtils.isStreamKey(entry.getKey(), profilePrefix)) {
                                    ProfileUtils.putObject(editor, entry.getKey(), entry.getValue());
                                }
                            }
                            ProfileUtils.putOrRemovePref(editor, backup, "lastProfilePackage");
                            ProfileUtils.putOrRemovePref(editor, backup, "lastProfileLabel");
                            ProfileUtils.putOrRemovePref(editor, backup, "lastAppliedProfilePackage");
                            editor.commit();
                            removed = false;
                        }
                    }
                }

                if (removed) {
                    main.updateAudioProfilesSummary();
                    Toast.makeText(main, R.string.per_app_profiles_removed, Toast.LENGTH_SHORT).show();
                    confirmDialog.dismiss();
                    main.buildPerAppProfilesSection();
                } else {
                    // On failure the confirmation dialog stays open so the user can retry or
                    // cancel.
                    Toast.makeText(main, R.string.audio_profiles_remove_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            }

            // Any action other than 0 to 5 ends up here and needs an importConfig activity
            // together with the Uri and dialogs from the first constructor.
            default: {
                importConfig importConfigActivity = (importConfig) activity;
                Uri backupUri = (Uri) extra1;
                Dialog importDialog = (Dialog) extra2;
                Dialog restartDialog = (Dialog) extra3;
                PanelUtils.restoreBackup(importConfigActivity, backupUri);
                importDialog.dismiss();
                restartDialog.dismiss();
                break;
            }

        }
    }

}

/*
 * Handles clicks for several dialogs and popups, with the branch chosen by actionId and the data
 * carried in five Object slots whose meaning depends on that id. Id 0 dismisses a profile-choice
 * dialog and passes the chosen profile and package to SettingsUtil. Id 1 checks a new recording
 * name and hands the rename to the activity's executor. Id 2 saves the current app under the
 * current audio profile for the vertical panel, and any higher id does the same for the horizontal
 * panel. Each branch casts the slots back to what its constructor call put in, so a wrong id and
 * argument pairing fails with ClassCastException on click.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.RecordingsActivity;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class DialogClickListener implements View.OnClickListener {
    public final byte actionId;
    /**
     * Typed Object so that one class can carry the data for every action; the cast in onClick for
     * the chosen id defines what host and arg1 to arg4 hold.
     */
    public final Object host;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;

    /**
     * Used for every id except 1. For id 0, arg2 and arg3 are read as profile name and package
     * name; for the save actions, they are read as package name and app label.
     */
    public DialogClickListener(Object host, Object arg1, String arg2, String arg3, Object arg4, byte actionId) {
        this.actionId = actionId;
        this.host = host;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
    }

    /**
     * Fixes the id at 1 and puts the dialog in host rather than in an arg slot, matching how case
     * 1 reads the slots back.
     */
    public DialogClickListener(RecordingsActivity activity, EditText renameInput, TextView errorText, RecordingInfo recording, Dialog dialog) {
        actionId = 1;
        this.arg1 = activity;
        this.arg2 = renameInput;
        this.arg3 = errorText;
        this.arg4 = recording;
        this.host = dialog;
    }

    /**
     * Saves the foreground app for the current profile on the vertical panel. It closes any open
     * popup, fills the panel's AudioManager if missing and saves under a lock. On success it may
     * reapply the app profile, then refreshes views and widgets and shows a toast.
     */
    private void saveCurrentAppProfile(View view) {
        VolumePanel panel = (VolumePanel) host;
        PopupWindow[] popupWindow = (PopupWindow[]) arg1;
        String packageName = (String) arg2;
        String appLabel = (String) arg3;
        String profileName = (String) arg4;
        // The popup arrives in a one-element array, and element 0 may be null, in which case
        // nothing is dismissed.
        PopupWindow popup = popupWindow[0];
        if (popup != null) {
            popup.dismiss();
        }
        AudioManager audioManager = panel.audioManager;
        // The looked-up AudioManager is written back to the panel because applyAppProfile below
        // reads panel.audioManager, not the local variable.
        if (audioManager == null) {
            audioManager = (AudioManager) panel.getSystemService(Context.AUDIO_SERVICE);
            panel.audioManager = audioManager;
        }
        SharedPreferences prefs = panel.prefs;
        boolean saved;
        // Locking ProfileUtils.class makes the current-profile read and the save one step with
        // respect to any other code that locks the same class object.
        synchronized (ProfileUtils.class) {
            saved = ProfileUtils.saveAppForProfile(panel, prefs, audioManager, ProfileUtils.getCurrentProfile(prefs), packageName);
        }
        if (saved) {
            // The new mapping is applied at once only when the preferences allow app profiles; the
            // views, widgets and success toast are updated after every successful save either way.
            if (ProfileUtils.shouldApplyAppProfiles(panel.prefs)) {
                ProfileUtils.applyAppProfile(panel, panel.prefs, panel.audioManager, packageName, panel.activeProfileState);
                panel.refreshAfterProfileApplied();
            }
            panel.updateProfileViews();
            PathUtils.onProfilesChanged(panel);
            VolumePanelWidget.updateWidgets(panel.getApplicationContext());
            Toast.makeText(panel, panel.getString(R.string.audio_profiles_current_app_saved_for_profile, appLabel, profileName), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(panel, R.string.audio_profiles_current_app_save_failed, Toast.LENGTH_SHORT).show();
        }
        // Runs on both success and failure, so the panel is told the profile menu closed whatever
        // the outcome.
        panel.onProfileMenuClosed();
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0: {
                Dialog dialog = (Dialog) host;
                BaseActivity activity = (BaseActivity) arg1;
                String profileName = (String) arg2;
                String packageName = (String) arg3;
                AppEntry entry = (AppEntry) arg4;
                dialog.dismiss();
                SettingsUtil.onProfileChosen(activity, profileName, packageName, entry);
                return;
            }
            case 1: {
                RecordingsActivity activity = (RecordingsActivity) arg1;
                EditText renameInput = (EditText) arg2;
                TextView errorText = (TextView) arg3;
                RecordingInfo recording = (RecordingInfo) arg4;
                Dialog dialog = (Dialog) host;
                int i = 0;
                String fileName;
                // A null text is treated as empty and surrounding whitespace is trimmed, so a name
                // of only spaces is rejected just like an empty one.
                if (renameInput.getText() == null) {
                    fileName = "";
                } else {
                    fileName = renameInput.getText().toString().trim();
                }
                if (fileName.isEmpty()) {
                    renameInput.setError(activity.getString(R.string.recording_name_required));
                    renameInput.requestFocus();
                    return;
                }
                // Disabling this view before queuing the task stops it taking further clicks while
                // the rename runs; the task receives it along with the dialog and the input.
                errorText.setEnabled(false);
                // The player is released only when the renamed recording's uri equals the
                // activity's playing uri, and this happens before the task is queued.
                if (recording.uri.equals(activity.playingUri)) {
                    activity.releasePlayer();
                }
                activity.executor.execute(new ArtworkOrRenameTask(activity, recording, fileName, dialog, errorText, renameInput));
                return;
            }
            case 2:
                saveCurrentAppProfile(view);
                return;
            // Follows saveCurrentAppProfile step for step but casts host to the horizontal panel;
            // every id other than 0, 1 and 2 lands here.
            default: {
                VolumePanelHorizontal panel = (VolumePanelHorizontal) host;
                PopupWindow[] popupWindow = (PopupWindow[]) arg1;
                String packageName = (String) arg2;
                String appLabel = (String) arg3;
                String profileName = (String) arg4;
                PopupWindow popup = popupWindow[0];
                if (popup != null) {
                    popup.dismiss();
                }
                AudioManager audioManager = panel.audioManager;
                if (audioManager == null) {
                    audioManager = (AudioManager) panel.getSystemService(Context.AUDIO_SERVICE);
                    panel.audioManager = audioManager;
                }
                SharedPreferences prefs = panel.prefs;
                boolean saved;
                synchronized (ProfileUtils.class) {
                    saved = ProfileUtils.saveAppForProfile(panel, prefs, audioManager, ProfileUtils.getCurrentProfile(prefs), packageName);
                }
                if (saved) {
                    if (ProfileUtils.shouldApplyAppProfiles(panel.prefs)) {
                        ProfileUtils.applyAppProfile(panel, panel.prefs, panel.audioManager, packageName, panel.activeProfileState);
                        panel.refreshAfterProfileApplied();
                    }
                    panel.updateProfileViews();
                    PathUtils.onProfilesChanged(panel);
                    VolumePanelWidget.updateWidgets(panel.getApplicationContext());
                    Toast.makeText(panel, panel.getString(R.string.audio_profiles_current_app_saved_for_profile, appLabel, profileName), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(panel, R.string.audio_profiles_current_app_save_failed, Toast.LENGTH_SHORT).show();
                }
                panel.onProfileMenuClosed();
            }
        }
    }
}

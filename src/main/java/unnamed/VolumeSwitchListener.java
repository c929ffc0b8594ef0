/*
 * Switch listener shared by two unrelated toggles, the mode being fixed by whichever constructor
 * built it. Mode 0 drives the gradient background toggle: without the pro unlock it reverts the
 * switch and opens the pro dialog, otherwise it saves the choice and shows or hides the related
 * views. Mode 1 writes a stream's mute flag into a profile or into that profile's per-app override
 * after validation and commits it. It then reports a failed save or reapplies the edited current
 * profile. The five reference fields hold different types per mode and are cast back in
 * onCheckedChanged.
 */
package unnamed;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.HashMap;

import galrotix.volumepanel.VolumePanelMain;

public final class VolumeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    // 0: gradient background toggle, 1: stream mute toggle of a profile
    public final byte mode;
    public final VolumePanelMain panel;
    /**
     * In mode 0 this is the switch state before the change; in mode 1, true edits the profile
     * itself and false its per-app override.
     */
    public final boolean isCurrent;
    /**
     * The fields are untyped so both constructors can share them; each cast in onCheckedChanged
     * must match its constructor's assignments, which in mode 0 do not follow field order.
     */
    public final Object firstRef;
    public final Object secondRef;
    public final Object thirdRef;
    public final Object fourthRef;
    public final Object fifthRef;

    public VolumeSwitchListener(
            VolumePanelMain panel,
            boolean isCurrent,
            TextView valueDisplay,
            LinearLayout previewContainer,
            SwitchMaterial backgroundToggle,
            TextView backgroundNotice,
            RelativeLayout startupNotice
    ) {
        this.mode = 0;
        this.panel = panel;
        this.isCurrent = isCurrent;
        this.firstRef = valueDisplay;
        this.thirdRef = previewContainer;
        this.fourthRef = backgroundToggle;
        this.secondRef = backgroundNotice;
        this.fifthRef = startupNotice;
    }

    public VolumeSwitchListener(
            VolumePanelMain panel,
            boolean isCurrent,
            String profileKey,
            String streamName,
            String selectedProfileKey,
            String packageName,
            AudioManager audioManager
    ) {
        this.mode = 1;
        this.panel = panel;
        this.isCurrent = isCurrent;
        this.firstRef = profileKey;
        this.secondRef = streamName;
        this.thirdRef = selectedProfileKey;
        this.fourthRef = packageName;
        this.fifthRef = audioManager;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stays false whenever validation fails, so the failure report runs.
        boolean persisted = false;
        switch (this.mode) {
            case 0:
                TextView valueDisplay = (TextView) this.firstRef;
                LinearLayout previewContainer = (LinearLayout) this.thirdRef;
                SwitchMaterial backgroundToggle = (SwitchMaterial) this.fourthRef;
                TextView backgroundNotice = (TextView) this.secondRef;
                RelativeLayout startupNotice = (RelativeLayout) this.fifthRef;

                if (!ProfileUtils.isProUnlocked(panel)) {
                    // Only a real change is reverted; setChecked re-enters this listener with
                    // isChecked equal to isCurrent, and that call does nothing.
                    if (isChecked != isCurrent) {
                        buttonView.setChecked(isCurrent);
                        panel.showProFeatureDialog("theme_gradients", new PresetBrowseAction(buttonView, isChecked, (byte) 2));
                    }
                } else {
                    PrefUtils.saveBoolean(panel.prefs, "gradientBack", isChecked);
                    valueDisplay.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                    previewContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    backgroundToggle.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    backgroundNotice.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    // The startup notice needs both the gradient on and the background toggle
                    // checked.
                    startupNotice.setVisibility(isChecked && backgroundToggle.isChecked() ? View.VISIBLE : View.GONE);
                }
                return;

            default:
                String streamName = (String) this.secondRef;
                String profileKey = (String) this.firstRef;
                String selectedProfileKey = (String) this.thirdRef;
                String packageName = (String) this.fourthRef;
                AudioManager audioManager = (AudioManager) this.fifthRef;

                SharedPreferences prefs = panel.prefs;
                // Mute state goes into the profile itself, or into its per-app override
                if (isCurrent) {
                    // Every check must pass before writing: a known stream name, a valid and
                    // existing profile key, and the stream managed by that profile.
                    if (prefs != null
                            && ProfileUtils.streamTypeForName(streamName) >= 0
                            && ProfileUtils.isValidProfileKey(profileKey)
                            && ProfileUtils.profileExists(prefs, profileKey)
                            && ProfileUtils.isManaged(prefs, profileKey, streamName)) {
                        String prefix = ProfileUtils.profilePrefix(profileKey);
                        // Snapshot of all preferences before the edit, passed to commitOrFallback
                        // together with the editor.
                        HashMap<String, Object> beforeEdit = new HashMap<>(prefs.getAll());
                        // Writes prefix + stream + "_muted" and prefix + "updatedAt", and drops
                        // lastAppliedProfilePackage.
                        SharedPreferences.Editor editor = prefs.edit()
                                .putBoolean(prefix + streamName + "_muted", isChecked)
                                .putLong(prefix.concat("updatedAt"), System.currentTimeMillis())
                                .remove("lastAppliedProfilePackage");
                        ProfileUtils.markProfileUpdated(editor, profileKey);
                        // The final argument tells a profile edit (true) apart from an override
                        // edit (false).
                        persisted = ProfileUtils.commitOrFallback(prefs, editor, beforeEdit, prefix, profileKey, true);
                    }
                } else if (prefs != null
                        && ProfileUtils.isValidProfileKey(selectedProfileKey)
                        && ProfileUtils.profileExists(prefs, selectedProfileKey)
                        && ProfileUtils.streamTypeForName(streamName) >= 0
                        && ProfileUtils.hasProfileOverride(prefs, selectedProfileKey, packageName, streamName)) {
                    // Override keys use a prefix built from both the selected profile and the
                    // package.
                    String prefix = ProfileUtils.packageProfilePrefix(selectedProfileKey, packageName);
                    HashMap<String, Object> beforeEdit = new HashMap<>(prefs.getAll());
                    SharedPreferences.Editor editor = prefs.edit()
                            .putBoolean(prefix + streamName + "_muted", isChecked)
                            .putLong(prefix.concat("updatedAt"), System.currentTimeMillis())
                            .remove("lastAppliedProfilePackage");
                    ProfileUtils.markProfileUpdated(editor, selectedProfileKey);
                    persisted = ProfileUtils.commitOrFallback(prefs, editor, beforeEdit, prefix, selectedProfileKey, false);
                }

                // Any failure, including failed validation, is reported against the targeted
                // profile and package.
                if (!persisted) {
                    panel.showProfileSaveResult(
                            isCurrent ? profileKey : selectedProfileKey,
                            packageName,
                            isCurrent
                    );
                } else if (isCurrent) {
                    // Only edits to the profile itself are reapplied; override edits are not.
                    panel.applyProfile(profileKey, audioManager);
                }
        }
    }
}

/*
 * Handles three settings switches chosen by the mode byte, which share four untyped fields whose
 * meaning changes with the mode. Mode 0 turns the brightness slider on or off, after a pro check
 * and a write-settings permission check. Mode 1 sets whether a saved audio profile uses app-level
 * volumes. Mode 2 adds or removes a named section in the layout settings and swaps which of two
 * views is shown. The first constructor serves modes 0 and 1; the second always sets mode 2.
 */
package unnamed;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.HashMap;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class SettingsToggleListener4 implements CompoundButton.OnCheckedChangeListener {
    /**
     * In mode 0, owner is the panel, label a TextView, target the switch and extra a CheckBox. In
     * mode 1, label holds the profile key and extra an AudioManager. In mode 2, owner is
     * LayoutSettings, target the section name and extra a LinearLayout.
     */
    public final Object owner;
    public final Object label;
    public final Object target;
    public final Object extra;
    public final byte mode;

    public SettingsToggleListener4(VolumePanelMain volumePanelMain, Object label, SwitchMaterial switchMaterial, Object extra, byte mode) {
        this.mode = mode;
        this.owner = volumePanelMain;
        this.label = label;
        this.target = switchMaterial;
        this.extra = extra;
    }

    public SettingsToggleListener4(LayoutSettings layoutSettings, String name, LinearLayout linearLayout, TextView textView) {
        this.mode = (byte) 2;
        this.owner = layoutSettings;
        this.target = name;
        this.extra = linearLayout;
        this.label = textView;
    }

    
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.mode) {
            case 0:
                VolumePanelMain volumePanelMain = (VolumePanelMain) this.owner;
                TextView textView = (TextView) this.label;
                SwitchMaterial switchMaterial = (SwitchMaterial) this.target;
                CheckBox checkBox = (CheckBox) this.extra;
                byte[] brightnessKeyBytes = VolumePanelMain.KEY_BYTES;
                // Unchecking the button here fires this listener again with isChecked false, which
                // runs the else branch and stores showbrightPanel as false.
                if (isChecked && !ProfileUtils.isVolumePanelAllowed(volumePanelMain)) {
                    compoundButton.setChecked(false);
                    volumePanelMain.showProFeatureDialog("brightness_slider", new BrightnessPermissionAction(compoundButton, (byte) 5));
                    return;
                } else if (isChecked && !Settings.System.canWrite(volumePanelMain)) {
                    compoundButton.setChecked(false);
                    volumePanelMain.openPermissionsScreen();
                    return;
                } else {
                    int maxBrightness;
                    int screenBrightnessOn = VolumePanelUtils.getScreenBrightnessOn(volumePanelMain);
                    int storedMaxBrightness = volumePanelMain.prefs.getInt("maxBrightness", screenBrightnessOn);
                    int identifier = volumePanelMain.getResources().getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
                    // A missing resource or a value of 0 falls back to 255.
                    if (identifier <= 0 || volumePanelMain.getResources().getInteger(identifier) == 0) {
                        maxBrightness = 255;
                    } else {
                        maxBrightness = volumePanelMain.getResources().getInteger(identifier);
                    }
                    // The value is stored only when the device maximum is not 255, is above 50 and
                    // differs from the stored one; for example, a reported 4095 over a stored 255
                    // writes 4095.
                    if (maxBrightness != 255 && maxBrightness > 50 && maxBrightness != storedMaxBrightness) {
                        PrefUtils.putInt(volumePanelMain.prefs, "maxBrightness", maxBrightness);
                    }
                    volumePanelMain.prefs.edit().putBoolean("showbrightPanel", isChecked).apply();
                    // Both views follow the switch's current state.
                    textView.setVisibility(switchMaterial.isChecked() ? View.VISIBLE : View.GONE);
                    checkBox.setVisibility(switchMaterial.isChecked() ? View.VISIBLE : View.GONE);
                    return;
                }
            case 1:
                VolumePanelMain volumePanelMain2 = (VolumePanelMain) this.owner;
                String profileKey = (String) this.label;
                SwitchMaterial switchMaterial2 = (SwitchMaterial) this.target;
                AudioManager audioManager = (AudioManager) this.extra;
                byte[] profileKeyBytes = VolumePanelMain.KEY_BYTES;
                SharedPreferences sharedPreferences = volumePanelMain2.prefs;
                saveFailed: {
                    // The check, edit and commit run under the ProfileUtils class lock, so they do
                    // not interleave with other code that locks the same class.
                    synchronized (ProfileUtils.class) {
                        if (sharedPreferences == null || !ProfileUtils.isValidProfileKey(profileKey) || !ProfileUtils.profileExists(sharedPreferences, profileKey)) {
                            // Any break out of this labeled block skips the follow-up refresh and
                            // falls through to the failure toast below.
                            break saveFailed;
                        }
                        HashMap hashMap = new HashMap(sharedPreferences.getAll());
                        String metaKey = ProfileUtils.profileBucketMetaKey(profileKey).concat("useAppLevels");
                        SharedPreferences.Editor editor = sharedPreferences.edit().putBoolean(metaKey, isChecked).remove("lastAppliedProfilePackage");
                        // Turning app levels off for the profile recorded as lastProfileBucket
                        // also clears the remembered package and label. The lookup defaults to
                        // "default" when no bucket is stored.
                        if (!isChecked && profileKey.equals(sharedPreferences.getString("lastProfileBucket", "default"))) {
                            editor.remove("lastProfilePackage").remove("lastProfileLabel");
                        }
                        // The meta key and the three bookkeeping keys are passed to the helper
                        // together with the copy of the preferences taken before the edit.
                        if (!ProfileUtils.commitOrPutKeys(sharedPreferences, editor, hashMap, metaKey, "lastAppliedProfilePackage", "lastProfilePackage", "lastProfileLabel")) {
                            break saveFailed;
                        }
                        // reset runs only after a successful commit, and still under the lock.
                        ProfileUtils.reset();
                    }
                    // The profile is re-applied only when per-app profiles are enabled. If that
                    // fails, a toast is shown, but the summary, widgets and section are still
                    // refreshed.
                    if (ProfileUtils.isPerAppProfilesEnabled(volumePanelMain2.prefs) && !ProfileUtils.applyCurrentProfile(volumePanelMain2, volumePanelMain2.prefs, audioManager)) {
                        Toast.makeText(volumePanelMain2, R.string.audio_profiles_apply_failed, 0).show();
                    }
                    volumePanelMain2.updateAudioProfilesSummary();
                    volumePanelMain2.refreshWidgets();
                    volumePanelMain2.buildPerAppProfilesSection();
                    return;
                }
                Toast.makeText(volumePanelMain2, R.string.audio_profiles_current_standard_save_failed, 0).show();
                // The runner is posted to the switch, so it executes on the UI thread after this
                // callback returns.
                switchMaterial2.post(new PanelActionRunner(volumePanelMain2, (byte) 6));
                return;
            default:
                LayoutSettings layoutSettings = (LayoutSettings) this.owner;
                String name = (String) this.target;
                LinearLayout linearLayout = (LinearLayout) this.extra;
                TextView textView2 = (TextView) this.label;
                byte[] layoutKeyBytes = VolumePanelMain.KEY_BYTES;
                if (isChecked) {
                    layoutSettings.names.add(name);
                } else {
                    layoutSettings.names.remove(name);
                }
                linearLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // 8 and 0 are View.GONE and View.VISIBLE, so the text view is shown exactly when
                // the layout is hidden.
                int i = 8;
                if (!isChecked) {
                    i = 0;
                }
                textView2.setVisibility(i);
                return;
        }
    }
}

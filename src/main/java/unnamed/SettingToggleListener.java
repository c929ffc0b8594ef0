/*
 * Handles many settings switches through one listener class, branching on a byte settingId fixed
 * at construction. Most branches write a single preference or feature flag from isChecked. Some
 * also schedule a refresh or start QSAccService. Gated branches first check an unlock,
 * notification-listener access, accessibility or the write-settings permission. When that check
 * fails, they uncheck the switch or route the user to a premium dialog or permission screen. Any
 * id not listed, including negative bytes, writes showOnExternalVolumeChanges.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.Toast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.Permissions;
import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final byte settingId;
    public final VolumePanelMain panel;

    public SettingToggleListener(VolumePanelMain panel, byte settingId) {
        this.settingId = settingId;
        this.panel = panel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VolumePanelMain main = panel;
        switch (settingId) {
            case 0:
                main.prefs.edit().putBoolean("enableNotif", isChecked).apply();
                // Trigger-related prefs (0 and 26 to 28) are committed with apply before the
                // refresh is scheduled, so the refresh sees the new in-memory value.
                main.scheduleTriggerRefresh();
                break;
            case 1:
                // Only enabling is gated; turning profiles off never needs the unlock.
                if (isChecked && !ProfileUtils.isFeatureUnlocked(main, "per_app_profiles")) {
                    // setChecked(false) fires the button's change listener again. Where that
                    // listener is this one, the disabled branch runs and writes profiles off
                    // before the dialog opens.
                    buttonView.setChecked(false);
                    // The byte passed to BrightnessPermissionAction differs per gated switch: 5
                    // here, 3 for stream locking, and 1 and 6 for the two media buttons.
                    main.showPremiumDialog("per_app_profiles", new BrightnessPermissionAction(buttonView, (byte) 5));
                    break;
                }
                // Disabling skips profile application but still re-applies feature changes and
                // refreshes widgets.
                PathUtils.setFeatureEnabled(main.prefs, "profiles", isChecked);
                if (isChecked) {
                    SharedPreferences prefs = main.prefs;
                    // On enable, the active profile is applied at once,
                    // before prefs are re-applied and widgets refreshed.
                    String stream = ProfileUtils.getActiveProfileBucket(prefs);
                    ProfileUtils.applyProfile(main, prefs, (AudioManager) main.getSystemService(android.content.Context.AUDIO_SERVICE), stream);
                }
                PathUtils.applyFeatureChanges(main.prefs);
                main.refreshWidgets();
                break;
            case 2:
                PrefUtils.putBoolean(main.prefs, "lockRingSlider", isChecked);
                break;
            case 3:
                // As with profiles, only enabling is gated; disabling goes straight to clearing
                // locks.
                if (isChecked && !ProfileUtils.isFeatureUnlocked(main, "stream_locking")) {
                    buttonView.setChecked(false);
                    SharedPreferences.Editor e = main.prefs.edit();
                    // A refused enable also clears any stored stream locks before the dialog is
                    // shown.
                    SettingsUtil.clearStreamLocks(e);
                    e.apply();
                    main.showPremiumDialog("stream_locking", new BrightnessPermissionAction(buttonView, (byte) 3));
                } else {
                    SharedPreferences.Editor editor = main.prefs.edit();
                    // Enabling turns on streamLockLongPress; disabling clears the locks instead of
                    // writing a flag.
                    if (isChecked) editor.putBoolean("streamLockLongPress", true);
                    else SettingsUtil.clearStreamLocks(editor);
                    editor.apply();
                    // The tip toast appears on the first enable only; streamLockHintSeen records
                    // that it was shown.
                    if (isChecked && !main.prefs.getBoolean("streamLockHintSeen", false)) {
                        Toast.makeText(main, R.string.stream_lock_enabled_tip, Toast.LENGTH_LONG).show();
                        PrefUtils.putBoolean(main.prefs, "streamLockHintSeen", true);
                    }
                }
                break;
            case 4:
                PrefUtils.putBoolean(main.prefs, "panelLaunchRipple", isChecked);
                break;
            case 5:
                PrefUtils.putBoolean(main.prefs, "volumeHaptics", isChecked);
                break;
            case 6:
                PrefUtils.putBoolean(main.prefs, "bubbleShowMediaLevel", isChecked);
                // While isLoaded is false, only the pref is stored and no refresh is scheduled.
                if (main.isLoaded) main.scheduleTriggerRefresh();
                break;
            case 7:
                // Only turning the switch off while notification-listener access is granted sends
                // the user to the system listener settings. Every other combination, including
                // turning it on with access already granted, opens Permissions instead. Neither
                // path writes a preference.
                if (VolumePanelUtils.isNotificationListenerEnabled(main.getApplicationContext()) && !isChecked) {
                    Toast.makeText(main, R.string.disable_notif, Toast.LENGTH_LONG).show();
                    try {
                        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        main.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(main, R.string.not_found, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Permissions is started with CAST true and NEW, OVERRIDE and BLACKLIST false,
                    // and a fade transition replaces the default animation.
                    Intent nplaunch = new Intent(main, Permissions.class);
                    nplaunch.putExtra("CAST", true);
                    nplaunch.putExtra("NEW", false);
                    nplaunch.putExtra("OVERRIDE", false);
                    nplaunch.putExtra("BLACKLIST", false);
                    main.startActivity(nplaunch);
                    main.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            case 8:
                PrefUtils.putBoolean(main.prefs, "detectKeys", isChecked);
                break;
            case 9:
                PrefUtils.putBoolean(main.prefs, "firstClick", isChecked);
                // The service start after cases 9, 11 and 12 is best effort. Any exception is
                // dropped, and the preference written just before stays written.
                try {
                    main.startService(new Intent(main, QSAccService.class));
                } catch (Exception ignored) {
                }
                break;
            case 10:
                PrefUtils.putBoolean(main.prefs, "alwaysCall", isChecked);
                break;
            case 11:
                PrefUtils.putBoolean(main.prefs, "blockVolDownLP", isChecked);
                try {
                    main.startService(new Intent(main, QSAccService.class));
                } catch (Exception ignored) {
                }
                break;
            case 12:
                PrefUtils.putBoolean(main.prefs, "blockVolUpLP", isChecked);
                try {
                    main.startService(new Intent(main, QSAccService.class));
                } catch (Exception ignored) {
                }
                break;
            case 13:
                // Cases 13 and 17 to 19 open Permissions with OVERRIDE set when accessibility is
                // off.
                if (!main.accessibilityEnabled) {
                    Intent permissionlaunch = new Intent(main, Permissions.class);
                    permissionlaunch.putExtra("NEW", false);
                    permissionlaunch.putExtra("OVERRIDE", true);
                    permissionlaunch.putExtra("BLACKLIST", false);
                    permissionlaunch.putExtra("CAST", false);
                    main.startActivity(permissionlaunch);
                    main.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                // This is written after the permission screen is started, so the flag follows the
                // switch even while accessibility is still off.
                PathUtils.setFeatureEnabled(main.prefs, "shot", isChecked);
                break;
            case 14:
                PathUtils.setFeatureEnabled(main.prefs, "ring", isChecked);
                break;
            case 15:
                // For the media buttons (15 and 16), turning off always passes both checks.
                // Turning on needs the media_player unlock and then notification-listener access.
                // Each failure unchecks the switch before routing elsewhere.
                if (!isChecked || ProfileUtils.isFeatureUnlocked(main, "media_player")) {
                    if (!isChecked || VolumePanelUtils.isNotificationListenerEnabled(main.getApplicationContext())) {
                        PathUtils.setFeatureEnabled(main.prefs, "media_rewind_10", isChecked);
                        // The panel's media controls and VolumePanelWidget instances are both
                        // refreshed after the flag changes.
                        main.refreshMediaControls();
                        VolumePanelWidget.updateWidgets(main);
                    } else {
                        buttonView.setChecked(false);
                        main.launchPermissionsCast();
                    }
                } else {
                    buttonView.setChecked(false);
                    main.showPremiumDialog("media_player", new BrightnessPermissionAction(buttonView, (byte) 1));
                }
                break;
            case 16:
                if (!isChecked || ProfileUtils.isFeatureUnlocked(main, "media_player")) {
                    if (!isChecked || VolumePanelUtils.isNotificationListenerEnabled(main.getApplicationContext())) {
                        PathUtils.setFeatureEnabled(main.prefs, "media_forward_10", isChecked);
                        main.refreshMediaControls();
                        VolumePanelWidget.updateWidgets(main);
                    } else {
                        buttonView.setChecked(false);
                        main.launchPermissionsCast();
                    }
                } else {
                    buttonView.setChecked(false);
                    main.showPremiumDialog("media_player", new BrightnessPermissionAction(buttonView, (byte) 6));
                }
                break;
            case 17:
                if (!main.accessibilityEnabled) {
                    Intent permissionlaunch = new Intent(main, Permissions.class);
                    permissionlaunch.putExtra("NEW", false);
                    permissionlaunch.putExtra("OVERRIDE", true);
                    permissionlaunch.putExtra("BLACKLIST", false);
                    permissionlaunch.putExtra("CAST", false);
                    main.startActivity(permissionlaunch);
                    main.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                PathUtils.setFeatureEnabled(main.prefs, "power", isChecked);
                break;
            case 18:
                if (!main.accessibilityEnabled) {
                    Intent permissionlaunch = new Intent(main, Permissions.class);
                    permissionlaunch.putExtra("NEW", false);
                    permissionlaunch.putExtra("OVERRIDE", true);
                    permissionlaunch.putExtra("BLACKLIST", false);
                    permissionlaunch.putExtra("CAST", false);
                    main.startActivity(permissionlaunch);
                    main.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                PathUtils.setFeatureEnabled(main.prefs, "lock", isChecked);
                break;
            case 19:
                if (!main.accessibilityEnabled) {
                    Intent permissionlaunch = new Intent(main, Permissions.class);
                    permissionlaunch.putExtra("NEW", false);
                    permissionlaunch.putExtra("OVERRIDE", true);
                    permissionlaunch.putExtra("BLACKLIST", false);
                    permissionlaunch.putExtra("CAST", false);
                    main.startActivity(permissionlaunch);
                    main.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                PathUtils.setFeatureEnabled(main.prefs, "split", isChecked);
                break;
            case 20:
                // Cases 14 and 20 to 22 only store the named feature flag, with no gate or
                // refresh.
                PathUtils.setFeatureEnabled(main.prefs, "mute", isChecked);
                break;
            case 21:
                PathUtils.setFeatureEnabled(main.prefs, "vp", isChecked);
                break;
            case 22:
                PathUtils.setFeatureEnabled(main.prefs, "liveCap", isChecked);
                break;
            case 23:
                // Without the write-settings permission, the rotate flag is forced off and
                // permissions open whatever isChecked is, so even switching off leads there.
                if (!Settings.System.canWrite(main)) {
                    PathUtils.setFeatureEnabled(main.prefs, "rotate", false);
                    main.openPermissions();
                } else {
                    PathUtils.setFeatureEnabled(main.prefs, "rotate", isChecked);
                }
                break;
            case 24:
                PrefUtils.putBoolean(main.prefs, "blockTouch", isChecked);
                break;
            case 25:
                // While suppressTriggerToggle is set, changes to this switch are ignored entirely
                // and nothing is stored.
                if (!main.suppressTriggerToggle) {
                    main.setFloatingTriggerEnabled(isChecked);
                }
                break;
            case 26:
                main.prefs.edit().putBoolean("swipeIn", isChecked).apply();
                main.scheduleTriggerRefresh();
                break;
            case 27:
                main.prefs.edit().putBoolean("longPressTrig", isChecked).apply();
                main.scheduleTriggerRefresh();
                break;
            case 28:
                main.prefs.edit().putBoolean("clickTrig", isChecked).apply();
                main.scheduleTriggerRefresh();
                break;
            default:
                PrefUtils.putBoolean(main.prefs, "showOnExternalVolumeChanges", isChecked);
                break;
        }
    }
}

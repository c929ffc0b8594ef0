/*
 * Applies a settings switch toggle by dispatching on the mode byte given at construction, with
 * cases 0 to 28 each tied to one setting and every other value handled by the default branch. Most
 * branches write the new checked state to the main activity's shared preferences, through
 * PrefUtils.putBoolean, PathUtils.setFeatureEnabled or a direct editor, then refresh what depends
 * on it: widgets, triggers, the panel preview or the accessibility service. Gated features
 * (per-app profiles, stream locking, media skip buttons) check availability first; on failure they
 * uncheck the switch themselves and show a pro-feature dialog instead of saving. Some branches
 * also open the Permissions screen or a system settings page.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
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

/** Checked-change handler for the settings switches; the {@code mode} byte selects the setting. */
public final class SettingsCheckListener2 implements CompoundButton.OnCheckedChangeListener {
    public final byte mode;
    public final VolumePanelMain main;

    public SettingsCheckListener2(final VolumePanelMain main, final byte mode) {
        this.mode = mode;
        this.main = main;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean checked2) {
        switch (mode) {
            case 0: {
                final VolumePanelMain volumePanelMain = main;
                // Enabling requires isPlayStoreBuild; if it fails the switch is reset and a pro
                // dialog gets a BrightnessPermissionAction wrapping the button with mode 3, and
                // nothing is saved. If this listener is attached to that button, setChecked(false)
                // re-enters onCheckedChanged with false and runs the off path below.
                if (checked2 && !ProfileUtils.isPlayStoreBuild(volumePanelMain)) {
                    compoundButton.setChecked(false);
                    volumePanelMain.showProFeatureDialog("per_app_profiles", new BrightnessPermissionAction(compoundButton, (byte) 3));
                    break;
                }
                // The flag is written before anything else, so applyProfileState,
                // applyFeatureChanges and refreshWidgets all run with the new value already
                // stored.
                PathUtils.setFeatureEnabled(volumePanelMain.prefs, "profiles", checked2);
                if (checked2) {
                    final SharedPreferences prefs = volumePanelMain.prefs;
                    // Only on enabling: the currently active bucket is read from prefs and passed,
                    // with the system AudioManager, to applyProfileState.
                    final String bucket = ProfileUtils.getActiveProfileBucket(prefs);
                    final AudioManager audioManager = (AudioManager) volumePanelMain.getSystemService(Context.AUDIO_SERVICE);
                    ProfileUtils.applyProfileState(volumePanelMain, prefs, audioManager, bucket);
                }
                // Runs for both on and off, after the flag and any profile state have been
                // applied.
                PathUtils.applyFeatureChanges(volumePanelMain.prefs);
                volumePanelMain.refreshWidgets();
                break;
            }
            case 1: {
                PrefUtils.putBoolean(main.prefs, "lockRingSlider", checked2);
                break;
            }
            case 2: {
                final VolumePanelMain volumePanelMain = main;
                // On a failed check, stored stream locks are cleared as well as the switch being
                // unchecked, so no lock remains saved while the feature is off; the pro dialog
                // gets action mode 8.
                if (checked2 && !ProfileUtils.isPlayStoreVerified(volumePanelMain)) {
                    compoundButton.setChecked(false);
                    final SharedPreferences.Editor edit = volumePanelMain.prefs.edit();
                    SettingsUtil.clearStreamLocks(edit);
                    edit.apply();
                    volumePanelMain.showProFeatureDialog("stream_locking", new BrightnessPermissionAction(compoundButton, (byte) 8));
                    break;
                }
                final SharedPreferences.Editor edit2 = volumePanelMain.prefs.edit();
                // Enabling sets streamLockLongPress; disabling calls clearStreamLocks instead, so
                // turning the switch off removes every saved lock, not just a flag.
                if (checked2) {
                    edit2.putBoolean("streamLockLongPress", true);
                } else {
                    SettingsUtil.clearStreamLocks(edit2);
                }
                edit2.apply();
                // The tip toast appears only once: streamLockHintSeen is stored right after it, so
                // later enables skip it.
                if (checked2 && !volumePanelMain.prefs.getBoolean("streamLockHintSeen", false)) {
                    Toast.makeText(volumePanelMain, R.string.stream_lock_enabled_tip, Toast.LENGTH_LONG).show();
                    PrefUtils.putBoolean(volumePanelMain.prefs, "streamLockHintSeen", true);
                    break;
                }
                break;
            }
            case 3: {
                PrefUtils.putBoolean(main.prefs, "panelLaunchRipple", checked2);
                break;
            }
            case 4: {
                final VolumePanelMain volumePanelMain = main;
                PrefUtils.putBoolean(volumePanelMain.prefs, "bubbleShowMediaLevel", checked2);
                // The preference is always stored, but scheduleTriggerRefresh only runs when flagL
                // is set.
                if (volumePanelMain.flagL) {
                    volumePanelMain.scheduleTriggerRefresh();
                    break;
                }
                break;
            }
            case 5: {
                final VolumePanelMain volumePanelMain = main;
                // When ensureNotificationListenerBound returns true and the switch was turned off,
                // a toast is shown and the system notification-listener settings open; in every
                // other case, including all turn-ons, the Permissions activity opens. No
                // preference is written in this branch.
                if (VolumePanelUtils.ensureNotificationListenerBound(volumePanelMain.getApplicationContext()) && !checked2) {
                    Toast.makeText(volumePanelMain, R.string.disable_notif, Toast.LENGTH_LONG).show();
                    try {
                        // FLAG_ACTIVITY_NEW_TASK is added to the settings intent; if no activity
                        // handles the action, startActivity throws ActivityNotFoundException and a
                        // not-found toast is shown instead.
                        final Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        volumePanelMain.startActivity(intent);
                        break;
                    }
                    catch (final ActivityNotFoundException t5) {
                        Toast.makeText(volumePanelMain, R.string.not_found, Toast.LENGTH_LONG).show();
                        break;
                    }
                }
                // Permissions is launched with CAST true and NEW, OVERRIDE and BLACKLIST false,
                // with a fade transition.
                final Intent intent = new Intent(volumePanelMain, Permissions.class);
                intent.putExtra("CAST", true);
                intent.putExtra("NEW", false);
                intent.putExtra("OVERRIDE", false);
                intent.putExtra("BLACKLIST", false);
                volumePanelMain.startActivity(intent);
                volumePanelMain.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            }
            case 6: {
                PrefUtils.putBoolean(main.prefs, "detectKeys", checked2);
                break;
            }
            case 7: {
                PrefUtils.putBoolean(main.prefs, "firstClick", checked2);
                // startService follows the preference write; any exception it throws is caught and
                // ignored, so the saved value stands even if QSAccService cannot be started.
                try {
                    main.startService(new Intent(main, QSAccService.class));
                    break;
                }
                catch (final Exception ex) {}
                break;
            }
            case 8: {
                PrefUtils.putBoolean(main.prefs, "alwaysCall", checked2);
                break;
            }
            case 9: {
                PrefUtils.putBoolean(main.prefs, "blockVolDownLP", checked2);
                // Same write-then-start pattern as firstClick, here for blockVolDownLP.
                try {
                    main.startService(new Intent(main, QSAccService.class));
                    break;
                }
                catch (final Exception ex2) {}
                break;
            }
            case 10: {
                PrefUtils.putBoolean(main.prefs, "blockVolUpLP", checked2);
                // Same pattern again for blockVolUpLP.
                try {
                    main.startService(new Intent(main, QSAccService.class));
                    break;
                }
                catch (final Exception ex3) {}
                break;
            }
            case 11: {
                final VolumePanelMain volumePanelMain = main;
                // When buttonOverride is false, Permissions opens with OVERRIDE true; the shot
                // flag is then written with the new state either way, and the check also runs when
                // the switch is turned off.
                if (!volumePanelMain.buttonOverride) {
                    final Intent intent = new Intent(volumePanelMain, Permissions.class);
                    intent.putExtra("NEW", false);
                    intent.putExtra("OVERRIDE", true);
                    intent.putExtra("BLACKLIST", false);
                    intent.putExtra("CAST", false);
                    volumePanelMain.startActivity(intent);
                    volumePanelMain.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                PathUtils.setFeatureEnabled(volumePanelMain.prefs, "shot", checked2);
                break;
            }
            case 12: {
                final VolumePanelMain volumePanelMain = main;
                PathUtils.setFeatureEnabled(volumePanelMain.prefs, "ring", checked2);
                break;
            }
            case 13: {
                final VolumePanelMain volumePanelMain = main;
                // Enabling passes two gates in order: media player availability (pro dialog,
                // action mode 0), then ensureNotificationListenerBound
                // (requestNotificationAccess). Either failure unchecks the switch and skips the
                // save. Turning off fails neither test, so it always reaches the save.
                if (checked2 && !ProfileUtils.isMediaPlayerAvailable(volumePanelMain)) {
                    compoundButton.setChecked(false);
                    volumePanelMain.showProFeatureDialog("media_player", new BrightnessPermissionAction(compoundButton, (byte) 0));
                } else if (checked2 && !VolumePanelUtils.ensureNotificationListenerBound(volumePanelMain.getApplicationContext())) {
                    compoundButton.setChecked(false);
                    volumePanelMain.requestNotificationAccess();
                } else {
                    PathUtils.setFeatureEnabled(volumePanelMain.prefs, "media_rewind_10", checked2);
                    // Shortcuts, tiles and widgets are refreshed only after a save, never after a
                    // rejected enable.
                    VolumePanelUtils.refreshShortcutsAndTiles(volumePanelMain);
                    VolumePanelWidget.updateAllWidgets(volumePanelMain);
                }
                break;
            }
            case 14: {
                final VolumePanelMain volumePanelMain = main;
                // Same two gates as the rewind switch, with action mode 7 and the media_forward_10
                // flag.
                if (checked2 && !ProfileUtils.isMediaPlayerAvailable(volumePanelMain)) {
                    compoundButton.setChecked(false);
                    volumePanelMain.showProFeatureDialog("media_player", new BrightnessPermissionAction(compoundButton, (byte) 7));
                } else if (checked2 && !VolumePanelUtils.ensureNotificationListenerBound(volumePanelMain.getApplicationContext())) {
                    compoundButton.setChecked(false);
                    volumePanelMain.requestNotificationAccess();
                } else {
                    PathUtils.setFeatureEnabled(volumePanelMain.prefs, "media_forward_10", checked2);
                    VolumePanelUtils.refreshShortcutsAndTiles(volumePanelMain);
                    VolumePanelWidget.updateAllWidgets(volumePanelMain);
                }
                break;
            }
            case 15: {
                final VolumePanelMain volumePanelMain = main;
                // Same override check and Permissions launch as the shot switch, storing the power
                // flag.
                if (!volumePanelMain.buttonOverride) {
                    final Intent intent = new Intent(volumePanelMain, Permissions.class);
                    intent.putExtra("NEW", false);
                    intent.putExtra("OVERRIDE", true);
                    intent.putExtra("BLACKLIST", false);
                    intent.putExtra("CAST", false);
                    volumePanelMain.startActivity(intent);
                    volumePanelMain.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                PathUtils.setFeatureEnabled(volumePanelMain.prefs, "power", checked2);
                break;
            }
            case 16: {
                final VolumePanelMain volumePanelMain = main;
                // Same override check, storing the lock flag.
                if (!volumePanelMain.buttonOverride) {
                    final Intent intent = new Intent(volumePanelMain, Permissions.class);
                    intent.putExtra("NEW", false);
                    intent.putExtra("OVERRIDE", true);
                    intent.putExtra("BLACKLIST", false);
                    intent.putExtra("CAST", false);
                    volumePanelMain.startActivity(intent);
                    volumePanelMain.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                PathUtils.setFeatureEnabled(volumePanelMain.prefs, "lock", checked2);
                break;
            }
            case 17: {
                final VolumePanelMain volumePanelMain = main;
                // Same override check, storing the split flag.
                if (!volumePanelMain.buttonOverride) {
                    final Intent intent = new Intent(volumePanelMain, Permissions.class);
                    intent.putExtra("NEW", false);
                    intent.putExtra("OVERRIDE", true);
                    intent.putExtra("BLACKLIST", false);
                    intent.putExtra("CAST", false);
                    volumePanelMain.startActivity(intent);
                    volumePanelMain.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                PathUtils.setFeatureEnabled(volumePanelMain.prefs, "split", checked2);
                break;
            }
            case 18: {
                final VolumePanelMain volumePanelMain = main;
                PathUtils.setFeatureEnabled(volumePanelMain.prefs, "mute", checked2);
                break;
            }
            case 19: {
                final VolumePanelMain volumePanelMain = main;
                PathUtils.setFeatureEnabled(volumePanelMain.prefs, "vp", checked2);
                break;
            }
            case 20: {
                final VolumePanelMain volumePanelMain = main;
                PathUtils.setFeatureEnabled(volumePanelMain.prefs, "liveCap", checked2);
                break;
            }
            case 21: {
                final VolumePanelMain volumePanelMain = main;
                // Without the WRITE_SETTINGS grant reported by Settings.System.canWrite, the
                // rotate flag is stored as false whatever the switch says and the permissions
                // screen opens; only with the grant is the checked state saved.
                if (!Settings.System.canWrite(volumePanelMain)) {
                    PathUtils.setFeatureEnabled(volumePanelMain.prefs, "rotate", false);
                    volumePanelMain.openPermissionsScreen();
                    break;
                }
                PathUtils.setFeatureEnabled(volumePanelMain.prefs, "rotate", checked2);
                break;
            }
            case 22: {
                PrefUtils.putBoolean(main.prefs, "blockTouch", checked2);
                break;
            }
            case 23: {
                final VolumePanelMain volumePanelMain = main;
                // setFloatingTrigger only runs when flagM is false; with flagM set the toggle is
                // not acted on here.
                if (!volumePanelMain.flagM) {
                    volumePanelMain.setFloatingTrigger(checked2);
                    break;
                }
                break;
            }
            case 24: {
                final VolumePanelMain volumePanelMain = main;
                // Each trigger switch (swipeIn, longPressTrig, clickTrig) stores its flag with
                // apply() and then calls scheduleTriggerRefresh.
                volumePanelMain.prefs.edit().putBoolean("swipeIn", checked2).apply();
                volumePanelMain.scheduleTriggerRefresh();
                break;
            }
            case 25: {
                final VolumePanelMain volumePanelMain = main;
                volumePanelMain.prefs.edit().putBoolean("longPressTrig", checked2).apply();
                volumePanelMain.scheduleTriggerRefresh();
                break;
            }
            case 26: {
                final VolumePanelMain volumePanelMain = main;
                volumePanelMain.prefs.edit().putBoolean("clickTrig", checked2).apply();
                volumePanelMain.scheduleTriggerRefresh();
                break;
            }
            case 27: {
                final VolumePanelMain volumePanelMain = main;
                // Order here is save, update the lock-screen section, start QSAccService, then
                // schedule the trigger refresh. No break sits inside the try, so the refresh runs
                // whether or not startService threw.
                volumePanelMain.prefs.edit().putBoolean("showLock", checked2).apply();
                volumePanelMain.updateLockScreenSection();
                try {
                    volumePanelMain.startService(new Intent(volumePanelMain, QSAccService.class));
                }
                catch (final Exception ex4) {}
                volumePanelMain.scheduleTriggerRefresh();
                break;
            }
            case 28: {
                final VolumePanelMain volumePanelMain = main;
                // While isAnimationRunning is true the toggle is dropped: nothing is saved and no
                // preview update runs.
                if (!volumePanelMain.isAnimationRunning) {
                    final SharedPreferences.Editor putBoolean = volumePanelMain.prefs.edit().putBoolean("randomisePanelBorder", checked2);
                    if (checked2) {
                        // A fresh seed is stored only when enabling, so turning the switch off
                        // leaves the last seed in prefs.
                        putBoolean.putInt("randomisePanelBorderSeed", VolumePanelUtils.newRandomSeed());
                    }
                    putBoolean.apply();
                    if (checked2) {
                        // The randomise dialog receives the current gradient start, mid and end
                        // colours in that order.
                        final int[] colourArray = { volumePanelMain.getBackGradStart(), volumePanelMain.readGradientMid(), volumePanelMain.readGradientEnd() };
                        volumePanelMain.showRandomiseColoursDialog(colourArray);
                    }
                    // The preview refresh runs after the write for both on and off.
                    volumePanelMain.updatePanelPreview(false);
                    break;
                }
                break;
            }
            default: {
                final VolumePanelMain volumePanelMain = main;
                // Any mode not matched above, including negative byte values, lands here and
                // stores animateBorder, then updates the animate controls before refreshing the
                // preview.
                volumePanelMain.prefs.edit().putBoolean("animateBorder", checked2).apply();
                volumePanelMain.updateBorderAnimateControls();
                volumePanelMain.updatePanelPreview(false);
                break;
            }
        }
    }
}

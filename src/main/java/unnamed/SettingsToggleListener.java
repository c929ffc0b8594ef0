/*
 * One checked-change listener class is shared by many switches on the settings screen, and the
 * option byte fixed at construction selects which branch runs. Most branches store the new state
 * in panel.prefs and then ask the panel to restyle or redraw, so the write comes before the
 * refresh that reads it. Several branches honour panel.ignoreChanges2, which is raised while
 * switches are set from code. Some branches put features behind unlock checks that reset the
 * switch and open a dialog instead of saving.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.Toast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.Permissions;
import galrotix.volumepanel.services.EqualizerService;
import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Selects the branch in onCheckedChanged. Values 0 to 28 have their own cases, and any other
     * byte value falls to the default.
     */
    public final byte option;
    public final VolumePanelMain panel;

    public SettingsToggleListener(VolumePanelMain panel, byte option) {
        this.option = option;
        this.panel = panel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        byte option = this.option;
        VolumePanelMain panel = this.panel;
        switch (option) {
            case 0: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // The flag is saved before updateLockScreenSection, so the section renders from
                // the stored value.
                panel.prefs.edit().putBoolean("showLock", checked).apply();
                panel.updateLockScreenSection();
                // Any exception from starting the service is swallowed, so scheduleTriggerRefresh
                // still runs and the saved setting stays even if the service cannot start.
                try {
                    panel.startService(new Intent(panel, QSAccService.class));
                } catch (Exception e) {
                }
                panel.scheduleTriggerRefresh();
                break;
            }
            case 1: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // While ignoreChanges2 is true, the change is coming from code setting the switch,
                // so nothing is saved and no dialog opens.
                if (!panel.ignoreChanges2) {
                    // The flag and, when enabling, a fresh seed go into one editor and one apply,
                    // so both are committed together. Turning the option off leaves the old seed
                    // stored.
                    SharedPreferences.Editor editor = panel.prefs.edit().putBoolean("randomisePanelBorder", checked);
                    if (checked) {
                        editor.putInt("randomisePanelBorderSeed", VolumePanelUtils.newRandomSeed());
                    }
                    editor.apply();
                    if (checked) {
                        // The randomise dialog is seeded with the three current border colours
                        // read through the panel's getters.
                        panel.showRandomiseColoursDialog(new int[]{panel.getBackGradEnd(), panel.getBackGradMid(), panel.getBackgroundGradientEnd()});
                    }
                    panel.refreshThemePreview(false);
                }
                break;
            }
            case 2: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                panel.prefs.edit().putBoolean("animateBorder", checked).apply();
                panel.refreshBorderControls();
                panel.refreshThemePreview(false);
                break;
            }
            case 3: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // Options 3, 4, 22 and 25 only store the value through helpers and trigger no
                // refresh here.
                PrefUtils.setPrefBoolean(panel.prefs, "flipIcons", checked);
                break;
            }
            case 4: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                PathUtils.setPrefFlag(panel.prefs, "assist", checked);
                break;
            }
            case 5: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                if (!panel.ignoreChanges2) {
                    // Enabling without the unlock is reverted. The guard is raised around
                    // setChecked(false), so the nested callback for that change returns without
                    // saving, and the dialog then gets the button and code 11. Cases 9 and 11
                    // follow the same pattern with codes 12 and 10.
                    if (checked && !AudioUtils.isProUnlocked(panel)) {
                        panel.ignoreChanges2 = true;
                        button.setChecked(false);
                        panel.ignoreChanges2 = false;
                        panel.showPremiumDialog("theme_gradients", new BrightnessPermissionAction(button, (byte) 11));
                    } else {
                        panel.prefs.edit().putBoolean("gradientProgress", checked).apply();
                        panel.applyThemeStyles();
                        panel.refreshThemePreview(false);
                    }
                }
                break;
            }
            case 6: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                if (!panel.ignoreChanges2) {
                    SharedPreferences.Editor editor = panel.prefs.edit().putBoolean("randomiseGradientPalette", checked);
                    if (checked) {
                        editor.putInt("randomiseGradientPaletteSeed", VolumePanelUtils.newRandomSeed());
                    }
                    editor.apply();
                    if (checked) {
                        // Each colour stop falls back to the one before it. With theme 2 and only
                        // gradStart2 stored, gradMid2 and gradEnd2 both resolve to gradStart2. If
                        // none is stored, all three are defaultColour.
                        panel.showRandomiseColoursDialog(new int[]{
                                panel.prefs.getInt("gradStart" + panel.currentTheme, panel.defaultColour),
                                panel.prefs.getInt("gradMid" + panel.currentTheme, panel.prefs.getInt("gradStart" + panel.currentTheme, panel.defaultColour)),
                                panel.prefs.getInt("gradEnd" + panel.currentTheme, panel.prefs.getInt("gradMid" + panel.currentTheme, panel.prefs.getInt("gradStart" + panel.currentTheme, panel.defaultColour)))});
                    }
                    panel.applyThemeStyles();
                    panel.refreshThemePreview(false);
                }
                break;
            }
            case 7: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                if (!panel.ignoreChanges2) {
                    SharedPreferences.Editor editor = panel.prefs.edit().putBoolean("randomiseSliderBackground", checked);
                    if (checked) {
                        editor.putInt("randomiseSliderBackgroundSeed", VolumePanelUtils.newRandomSeed());
                    }
                    editor.apply();
                    if (checked) {
                        panel.showRandomiseColoursDialog(new int[]{panel.getSliderBackGradStart(), panel.getSliderBackGradMid(), panel.getSliderBackGradEnd()});
                    }
                    panel.applyThemeStyles();
                    panel.refreshThemePreview(false);
                }
                break;
            }
            case 8: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                if (!panel.ignoreChanges2) {
                    panel.prefs.edit().putBoolean("matchThumb", checked).apply();
                    panel.applyThemeStyles();
                    panel.refreshThemePreview(false);
                }
                break;
            }
            case 9: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                if (!panel.ignoreChanges2) {
                    if (checked && !AudioUtils.isProUnlocked(panel)) {
                        panel.ignoreChanges2 = true;
                        button.setChecked(false);
                        panel.ignoreChanges2 = false;
                        panel.showPremiumDialog("theme_gradients", new BrightnessPermissionAction(button, (byte) 12));
                    } else {
                        // Turning on the background gradient also forces gradientProgress on in
                        // the same commit. Turning it off leaves gradientProgress as it was.
                        SharedPreferences.Editor editor = panel.prefs.edit().putBoolean("gradientProgressBack", checked);
                        if (checked) {
                            editor.putBoolean("gradientProgress", true);
                        }
                        editor.apply();
                        panel.applyThemeStyles();
                        panel.refreshThemePreview(false);
                    }
                }
                break;
            }
            case 10: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                if (!panel.ignoreChanges2) {
                    // Unlike its neighbours, this branch restyles but does not refresh the theme
                    // preview.
                    panel.prefs.edit().putBoolean("animateSeek", checked).apply();
                    panel.applyThemeStyles();
                }
                break;
            }
            case 11: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                if (!panel.ignoreChanges2) {
                    if (checked && !AudioUtils.isProUnlocked(panel)) {
                        panel.ignoreChanges2 = true;
                        button.setChecked(false);
                        panel.ignoreChanges2 = false;
                        panel.showPremiumDialog("theme_gradients", new BrightnessPermissionAction(button, (byte) 10));
                    } else {
                        panel.prefs.edit().putBoolean("gradientSliderBorder", checked).apply();
                        panel.applyThemeStyles();
                        panel.refreshThemePreview(false);
                    }
                }
                break;
            }
            case 12: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                if (!panel.ignoreChanges2) {
                    SharedPreferences.Editor editor = panel.prefs.edit().putBoolean("randomiseSliderBorder", checked);
                    if (checked) {
                        editor.putInt("randomiseSliderBorderSeed", VolumePanelUtils.newRandomSeed());
                    }
                    editor.apply();
                    if (checked) {
                        panel.showRandomiseColoursDialog(new int[]{panel.getSliderBorderGradStart(), panel.getSliderBorderGradMid(), panel.getSliderBorderGradEnd()});
                    }
                    panel.applyThemeStyles();
                    panel.refreshThemePreview(false);
                }
                break;
            }
            case 13: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                if (!panel.ignoreChanges2) {
                    panel.prefs.edit().putBoolean("animateSliderBorder", checked).apply();
                    panel.applyThemeStyles();
                    panel.refreshThemePreview(false);
                }
                break;
            }
            case 14: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // The three spacing switches do nothing while audio profiles exist. Option 14
                // applies in either orientation, 15 only when horizontalDefault is false, and 16
                // only when it is true.
                if (!panel.hasAudioProfiles) {
                    panel.setSpacingLinked(VolumePanelUtils.readSpacingDefault(panel.prefs), checked);
                }
                break;
            }
            case 15: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                if (!panel.hasAudioProfiles && !panel.horizontalDefault) {
                    panel.setSpacingLinked(VolumePanelUtils.readSpacingMid(panel.prefs), checked);
                }
                break;
            }
            case 16: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                if (!panel.hasAudioProfiles && panel.horizontalDefault) {
                    panel.setSpacingLinked(VolumePanelUtils.readSpacingEnd(panel.prefs), checked);
                }
                break;
            }
            case 17: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                panel.prefs.edit().putBoolean("dynamicMergedIconFill", checked).apply();
                panel.updateMergedIconControls();
                panel.refreshThemePreview(false);
                break;
            }
            case 18: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                panel.prefs.edit().putBoolean("standardIconThumb", checked).apply();
                // The switches are reinitialised before styles are applied, so styling and the
                // preview act on the reinitialised switches.
                panel.initSwitches();
                panel.applyThemeStyles();
                panel.refreshThemePreview(false);
                break;
            }
            case 19: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // The enabled state is stored first and the equalizer service is synced from
                // prefs. Only after that are shortcuts, tiles, widgets and the panel's own
                // sections refreshed, so each of them reads the new state.
                EqualizerController.setEqualizerEnabled(panel, panel.prefs, checked);
                EqualizerService.sync(panel, panel.prefs);
                VolumePanelUtils.refreshShortcutsAndTiles(panel);
                VolumePanelWidget.refreshWidgets(panel.getApplicationContext());
                panel.updateEqualizerSection();
                panel.refreshMediaControls();
                break;
            }
            case 20: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // There are two gates in order. Without equalizer availability, the switch is
                // reset and the unlock dialog opens. If it is available but EqualizerController
                // reports no support, a short toast appears instead. The unguarded
                // setChecked(false) re-enters with checked false, which reaches the last branch
                // and stores the flag as false.
                if (checked && !AudioUtils.isEqualizerAvailable(panel)) {
                    button.setChecked(false);
                    panel.showPremiumDialog("equalizer", new BrightnessPermissionAction(button, (byte) 14));
                } else if (checked && !EqualizerController.isEqualizerSupported()) {
                    button.setChecked(false);
                    Toast.makeText(panel, R.string.equalizer_status_unavailable, Toast.LENGTH_SHORT).show();
                } else {
                    PathUtils.setPrefFlag(panel.prefs, "equalizer", checked);
                    VolumePanelUtils.refreshShortcutsAndTiles(panel);
                }
                break;
            }
            case 21: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // As with the equalizer, the unguarded reset re-enters with checked false, which
                // stores recording as false before the dialog opens.
                if (checked && !ProfileUtils.isFeatureUnlocked(panel, "audio_recorder")) {
                    button.setChecked(false);
                    panel.showPremiumDialog("audio_recorder", new BrightnessPermissionAction(button, (byte) 13));
                } else {
                    PathUtils.setPrefFlag(panel.prefs, "recording", checked);
                    VolumePanelUtils.refreshShortcutsAndTiles(panel);
                }
                break;
            }
            case 22: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                PrefUtils.setPrefBoolean(panel.prefs, "bottom", checked);
                break;
            }
            case 23: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                panel.prefs.edit().putBoolean("fillBorderEnabled", checked).apply();
                // The solid fill controls are shown or hidden to match before styles and the
                // preview are refreshed.
                panel.setSolidFillControlsVisible(checked);
                panel.applyThemeStyles();
                panel.refreshThemePreview(false);
                break;
            }
            case 24: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                boolean widgetFlag = VolumePanelWidget.active;
                // This flag goes to the VolPanelSettings file fetched by name, not through
                // panel.prefs.
                panel.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("widgetUsePanelShortcuts", checked).apply();
                Context applicationContext = panel.getApplicationContext();
                // getApplicationContext can return null, so the panel itself serves as the context
                // in that case.
                VolumePanelWidget.refreshWidgets(applicationContext == null ? panel : applicationContext);
                // Visibility is updated and the shortcut state reloaded for panel.appWidgetId only
                // after the widgets are refreshed.
                panel.setWidgetShortcutVisibility(checked);
                panel.loadShortcutState(panel.appWidgetId);
                break;
            }
            case 25: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                PrefUtils.setPrefBoolean(panel.prefs, "detectKeys", checked);
                break;
            }
            case 26: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // If notification access is already granted and the switch is turned off, a long
                // toast appears and the system listener settings open. A missing settings screen
                // gives a not_found toast instead of a crash. In every other case, including
                // turning the switch on, the Permissions screen opens with CAST set. This branch
                // stores no preference itself.
                if (VolumePanelUtils.ensureNotificationListenerBound(panel.getApplicationContext()) && !checked) {
                    Toast.makeText(panel, R.string.disable_notif, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    intent.addFlags(0x10000000);
                    try {
                        panel.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(panel, R.string.not_found, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Intent intent = new Intent(panel, Permissions.class);
                    intent.putExtra("NEW", false);
                    intent.putExtra("CAST", true);
                    intent.putExtra("OVERRIDE", false);
                    intent.putExtra("BLACKLIST", false);
                    panel.startActivity(intent);
                    panel.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            }
            case 27: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // There are three outcomes. Enabling while locked resets the switch, which
                // re-enters with checked false and stores false, and then opens the dialog with
                // code 4. Disabling stores false. Enabling while unlocked depends on notification
                // access.
                if (checked && !ProfileUtils.isFeatureUnlocked(panel, "media_player")) {
                    button.setChecked(false);
                    panel.showPremiumDialog("media_player", new BrightnessPermissionAction(button, (byte) 4));
                } else if (!checked) {
                    PrefUtils.setPrefBoolean(panel.prefs, "showMediaController", false);
                } else {
                    boolean hasAccess = VolumePanelUtils.ensureNotificationListenerBound(panel.getApplicationContext());
                    SharedPreferences prefs = panel.prefs;
                    if (hasAccess) {
                        PrefUtils.setPrefBoolean(prefs, "showMediaController", checked);
                    } else {
                        // Without access, pendingMediaControllerPermission is saved first. The
                        // switch reset then re-enters with checked false and stores
                        // showMediaController as false before the Permissions screen opens.
                        prefs.edit().putBoolean("pendingMediaControllerPermission", true).apply();
                        button.setChecked(false);
                        Intent intent = new Intent(panel, Permissions.class);
                        intent.putExtra("NEW", false);
                        intent.putExtra("CAST", true);
                        intent.putExtra("OVERRIDE", false);
                        intent.putExtra("BLACKLIST", false);
                        panel.startActivity(intent);
                        panel.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
                break;
            }
            case 28: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                if (checked && !ProfileUtils.isFeatureUnlocked(panel, "media_player")) {
                    button.setChecked(false);
                    // The reset re-enters with checked false, which stores showMediaControllerAdv
                    // as false.
                    panel.showPremiumDialog("media_player", new BrightnessPermissionAction(button, (byte) 0));
                } else {
                    PrefUtils.setPrefBoolean(panel.prefs, "showMediaControllerAdv", checked);
                }
                break;
            }
            default: {
                // Every option outside 0 to 28 lands here, writes widgetShowPanelShortcuts, and
                // refreshes the widgets with the panel as context.
                byte[] encoded = VolumePanelMain.encodedBytes;
                panel.prefs.edit().putBoolean("widgetShowPanelShortcuts", checked).apply();
                VolumePanelWidget.refreshWidgets(panel);
                break;
            }
        }
    }
}

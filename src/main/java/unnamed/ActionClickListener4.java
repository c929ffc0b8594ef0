/*
 * Runs one of many click actions, picked by the action byte fixed at construction. In each branch,
 * target and arg are cast to the types that branch expects, so the byte and the two objects must
 * be created to match or onClick throws ClassCastException. The actions apply an equalizer preset,
 * chain callbacks, email a crash report, open security settings, expand shortcut options, toggle a
 * collapsible section, and run theme-wizard steps. They also switch audio profiles or forward
 * pro-gated clicks on the vertical and horizontal panels. Any byte not matched by cases 0 to 10
 * runs the default branch.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import galrotix.volumepanel.OnError;
import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.EqualizerActivity;
import galrotix.volumepanel.activities.Permissions;
import galrotix.volumepanel.activities.ThemeWizardActivity;
import galrotix.volumepanel.services.EqualizerService;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;
import galrotix.volumepanel.utilities.ShortcutCheckBox;
import galrotix.volumepanel.utilities.ShortcutGridLayout;
import galrotix.volumepanel.widgets.VolumePanelWidget;

/**
 * All three fields are final, so one instance always performs the same action on the same pair of
 * objects.
 */
public final class ActionClickListener4 implements View.OnClickListener {

    /**
     * Values 0 to 10 have their own branch in onClick. Every other value runs the default branch,
     * which is the pro-gated click on the horizontal panel.
     */
    public final byte action;

    /**
     * Receiver of the action; its runtime type depends on action, for example EqualizerActivity
     * for 0 or VolumePanel for 8 and 9.
     */
    public final Object target;
    /**
     * The second operand, also depending on action: a preset, a Runnable, crash text, a Dialog, a
     * PopupWindow holder array or a listener to delegate to. Case 1 explicitly allows null here.
     */
    public final Object arg;

    public ActionClickListener4(Object target, Object arg, byte action) {
        this.action = action;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                EqualizerActivity equalizerActivity = (EqualizerActivity) this.target;
                LayoutSpacingAttributes preset = (LayoutSpacingAttributes) this.arg;
                int i = EqualizerActivity.MODE_DEFAULT;

                // When the equalizer is off, the click does nothing: the preset is neither saved
                // nor applied.
                if (EqualizerController.isEqualizerEnabled(equalizerActivity.prefs)) {

                    // The double negation means the click is blocked only for a custom slot that
                    // has no stored levels. Non-custom presets always pass, and so does a custom
                    // slot with saved levels.
                    if (!(!EqualizerController.isCustomSlot(preset) || EqualizerController.hasStoredLevels(equalizerActivity.prefs, preset))) {
                        Toast.makeText(equalizerActivity, R.string.equalizer_custom_profile_empty, Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // Levels are saved into prefs before EqualizerService.sync and the widget
                    // update, both of which are handed the context or those prefs. The activity's
                    // views are rebuilt last.
                    EqualizerController.saveProfileLevels(equalizerActivity, equalizerActivity.prefs, equalizerActivity.equalizerState, preset);
                    EqualizerService.sync(equalizerActivity, equalizerActivity.prefs);
                    VolumePanelWidget.updateAll(equalizerActivity);
                    equalizerActivity.rebuildViews();
                }
                return;
            }
            case 1: {
                Runnable runnable = (Runnable) this.target;
                Runnable runnable2 = (Runnable) this.arg;

                // target always runs; arg is an optional follow-up that runs after it only when
                // non-null.
                runnable.run();
                if (runnable2 != null) {
                    runnable2.run();
                    return;
                }
                return;
            }
            case 2: {
                OnError onError = (OnError) this.target;
                String details = (String) this.arg;
                int i = OnError.defaultCode;

                // If the package lookup throws, versionName keeps this initial value and the
                // report is still built and sent.
                String versionName = "";

                try {
                    versionName = onError.activity.getPackageManager().getPackageInfo(onError.activity.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // SENDTO with a bare mailto: URI restricts handlers to email apps; recipient,
                // subject and body are supplied as standard extras.
                Intent intent = new Intent("android.intent.action.SENDTO");
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra("android.intent.extra.EMAIL", new String[]{"developer@mail.example"});
                intent.putExtra("android.intent.extra.SUBJECT", "Volume Panel Pro V" + versionName + " Crash Report");
                intent.putExtra("android.intent.extra.TEXT", "Here are the details of the crash: \n\n".concat(details));

                // The report is handed off first, then the error activity finishes through
                // ActivityLauncher; if startActivity throws, the finish is not reached.
                onError.startActivity(intent);
                ActivityLauncher.finishActivity(onError, ActivityLauncher.DEFAULT_ANIMATION);
                return;
            }
            case 3: {
                Permissions permissions = (Permissions) this.target;
                Dialog dialog = (Dialog) this.arg;
                int i = Permissions.DEFAULT_FLAGS;
                // The dialog closes before any settings screen is attempted.
                dialog.dismiss();

                // The advanced protection screen is tried first. If tryStartActivity reports
                // failure, launchWithFallback is given a security-settings screen and the general
                // security settings as alternatives.
                if (!permissions.tryStartActivity(new Intent("android.settings.ADVANCED_PROTECTION_SETTINGS"))) {
                    permissions.launchWithFallback(new Intent("com.android.settings.security.SECURITY_ADVANCED_SETTINGS"), new Intent("android.settings.SECURITY_SETTINGS"));
                }

                return;
            }
            case 4: {
                ShortcutCheckBox shortcutCheckBox = (ShortcutCheckBox) this.target;
                SummaryProvider shortcutOptions = (SummaryProvider) this.arg;
                int i = 0;

                // The checkbox sits two levels below the grid, so its grandparent is tested.
                // Inside any other layout the click does nothing, and a missing parent throws
                // NullPointerException.
                ViewGroup viewGroup = (ViewGroup) shortcutCheckBox.getParent().getParent();
                if (viewGroup instanceof ShortcutGridLayout) {
                    ShortcutGridLayout shortcutGridLayout = (ShortcutGridLayout) viewGroup;

                    ShortcutCheckBox shortcutCheckBox2 = shortcutGridLayout.configCheckBox;

                    // Tapping the already expanded box only collapses it
                    boolean z = shortcutCheckBox2 == shortcutCheckBox;
                    // Whichever box is expanded is collapsed and its options view removed first,
                    // so at most one box in the grid is expanded at a time.
                    if (shortcutCheckBox2 != null) {
                        shortcutCheckBox2.setConfigurationExpanded(false);
                    }
                    View view21 = shortcutGridLayout.expandedView;
                    if (view21 != null) {
                        shortcutGridLayout.removeView(view21);
                    }

                    shortcutGridLayout.configCheckBox = null;
                    shortcutGridLayout.expandedView = null;

                    // Only a different box opens. Its options view is built fresh, stored with the
                    // box in the grid's fields, and appended as the grid's last child.
                    if (!z) {
                        shortcutGridLayout.expandedView = shortcutOptions.createConfigView();
                        shortcutGridLayout.configCheckBox = shortcutCheckBox;
                        shortcutCheckBox.setConfigurationExpanded(true);
                        shortcutGridLayout.addView(shortcutGridLayout.expandedView);
                    }
                    shortcutGridLayout.requestLayout();
                }

                return;
            }
            case 5: {
                CollapsibleSection toggle = (CollapsibleSection) this.target;
                ContentListener toggleListener = (ContentListener) this.arg;

                // setSummary runs after the flip, so it sees the new expanded value. The listener
                // then receives that same new value.
                toggle.expanded = !toggle.expanded;
                toggle.setSummary(toggle.summary);
                toggleListener.onStateChanged(toggle.expanded);

                return;
            }
            case 6: {
                ThemeWizardActivity themeWizardActivity = (ThemeWizardActivity) this.target;
                Dialog dialog2 = (Dialog) this.arg;
                int[] presetColors = ThemeWizardActivity.presetIds;
                // Dismisses the dialog, then opens the system document picker to create a backup
                // file. The result returns to the activity under request code 5301.
                dialog2.dismiss();

                Intent intent2 = new Intent("android.intent.action.CREATE_DOCUMENT");
                intent2.addCategory("android.intent.category.OPENABLE");
                intent2.setType("application/octet-stream");
                intent2.putExtra("android.intent.extra.TITLE", "VolumePanel-before-wizard.vpb");

                // A RuntimeException, such as ActivityNotFoundException when nothing handles
                // CREATE_DOCUMENT, shows a not-found toast instead of crashing.
                try {
                    themeWizardActivity.startActivityForResult(intent2, 5301);
                } catch (RuntimeException e2) {
                    Toast.makeText(themeWizardActivity, R.string.not_found, Toast.LENGTH_LONG).show();
                }

                return;
            }
            case 7: {
                ThemeWizardActivity themeWizardActivity2 = (ThemeWizardActivity) this.target;
                Runnable runnable3 = (Runnable) this.arg;
                int[] presetColors = ThemeWizardActivity.presetIds;

                // The step callback runs before the preview refresh is scheduled.
                runnable3.run();
                themeWizardActivity2.schedulePreviewRefresh();
                return;
            }
            case 8: {
                VolumePanel volumePanel = (VolumePanel) this.target;
                PopupWindow[] popupWindowArr = (PopupWindow[]) this.arg;
                WeakReference<VolumePanel> weakReference = VolumePanel.instanceRef;
                // The popup is held in slot 0 of an array and may be null there, so it is
                // dismissed only when present.
                PopupWindow popupWindow = popupWindowArr[0];
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                // The AudioManager is fetched lazily, because setAudioProfilesEnabled needs it
                // below.
                if (volumePanel.audioManager == null) {
                    volumePanel.audioManager = (AudioManager) volumePanel.getSystemService(Context.AUDIO_SERVICE);
                }

                // The prior state is captured once, so the requested state (!wasEnabled) and the
                // failure message both refer to what was set before the click.
                boolean wasEnabled = ProfileUtils.isAudioProfilesEnabled(volumePanel.prefs);
                SharedPreferences sharedPreferences = volumePanel.prefs;
                AudioManager audioManager = volumePanel.audioManager;
                volumePanel.prepareProfileSwitch();
                // On failure the toast is chosen from the old and new state. On and still on shows
                // switch failed; on and now off shows restore incomplete; off and now on shows
                // apply failed; off and still off shows enable failed.
                if (!ProfileUtils.setAudioProfilesEnabled(volumePanel, sharedPreferences, audioManager, !wasEnabled)) {
                    boolean nowEnabled = ProfileUtils.isAudioProfilesEnabled(volumePanel.prefs);
                    Toast.makeText(volumePanel, wasEnabled ? nowEnabled ? R.string.audio_profiles_switch_failed : R.string.audio_profiles_disabled_restore_incomplete : nowEnabled ? R.string.audio_profiles_apply_failed : R.string.audio_profiles_enable_failed, Toast.LENGTH_SHORT).show();
                }

                // These refreshes run whether or not the switch succeeded, so the UI and widgets
                // always show the state read back from prefs.
                volumePanel.refreshSliders();
                PanelActions.onProfilesChanged(volumePanel);
                VolumePanelWidget.updateAll(volumePanel.getApplicationContext());
                volumePanel.updateProfileButtons();
                volumePanel.resetHideTimer();
                return;
            }
            case 9: {
                VolumePanel volumePanel2 = (VolumePanel) this.target;
                PanelClickListener panelClickListener = (PanelClickListener) this.arg;
                WeakReference<VolumePanel> weakReference2 = VolumePanel.instanceRef;
                // Without pro, the click is dropped without any feedback.
                if (ProfileUtils.isProUnlocked(volumePanel2)) {
                    // The same clicked view is passed to the wrapped listener.
                    panelClickListener.onClick(view);
                    return;
                }
                return;
            }
            case 10: {
                // Same flow as case 8, applied to the horizontal panel and its own fields.
                VolumePanelHorizontal volumePanelHorizontal = (VolumePanelHorizontal) this.target;
                PopupWindow[] popupWindowArr2 = (PopupWindow[]) this.arg;
                WeakReference<VolumePanelHorizontal> weakReference3 = VolumePanelHorizontal.instanceRef;
                PopupWindow popupWindow2 = popupWindowArr2[0];
                if (popupWindow2 != null) {
                    popupWindow2.dismiss();
                }
                if (volumePanelHorizontal.audioManager == null) {
                    volumePanelHorizontal.audioManager = (AudioManager) volumePanelHorizontal.getSystemService(Context.AUDIO_SERVICE);
                }

                boolean wasEnabled2 = ProfileUtils.isAudioProfilesEnabled(volumePanelHorizontal.prefs);
                SharedPreferences sharedPreferences2 = volumePanelHorizontal.prefs;
                AudioManager audioManager2 = volumePanelHorizontal.audioManager;
                volumePanelHorizontal.prepareProfileSwitch();
                if (!ProfileUtils.setAudioProfilesEnabled(volumePanelHorizontal, sharedPreferences2, audioManager2, !wasEnabled2)) {
                    boolean nowEnabled2 = ProfileUtils.isAudioProfilesEnabled(volumePanelHorizontal.prefs);
                    Toast.makeText(volumePanelHorizontal, wasEnabled2 ? nowEnabled2 ? R.string.audio_profiles_switch_failed : R.string.audio_profiles_disabled_restore_incomplete : nowEnabled2 ? R.string.audio_profiles_apply_failed : R.string.audio_profiles_enable_failed, Toast.LENGTH_SHORT).show();
                }
                volumePanelHorizontal.refreshSliders();
                PanelActions.onProfilesChanged(volumePanelHorizontal);
                VolumePanelWidget.updateAll(volumePanelHorizontal.getApplicationContext());
                volumePanelHorizontal.updateProfileButtons();
                volumePanelHorizontal.resetHideTimer();
                return;
            }
            default: {
                // Same gating as case 9, for the horizontal panel; any unmatched action byte ends
                // up here.
                VolumePanelHorizontal volumePanelHorizontal2 = (VolumePanelHorizontal) this.target;
                PanelClickListener panelClickListener2 = (PanelClickListener) this.arg;
                WeakReference<VolumePanelHorizontal> weakReference4 = VolumePanelHorizontal.instanceRef;
                // Without pro, the click is dropped.
                if (ProfileUtils.isProUnlocked(volumePanelHorizontal2)) {
                    panelClickListener2.onClick(view);
                    return;
                }
                return;
            }
        }
    }
}

/*
 * Saves one setting per action code from the main settings screen into the panel's prefs and
 * applies its side effects. These include restarting QSAccService, showing a confirmation or
 * unsupported dialog, re-checking a switch that must stay on, and toggling a view's visibility.
 * Most cases store the state of switchView rather than the isChecked argument.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.LruCache;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.switchmaterial.SwitchMaterial;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.utilities.PanelBlurHelper;

public final class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final byte action;
    public final VolumePanelMain panel;
    /**
     * The switch most cases read or change. In cases 6 to 8 it is used next to buttonView and
     * isChecked: its visibility is set in case 6, and its checked state is read in cases 7 and 8.
     */
    public final SwitchMaterial switchView;

    public SettingsSwitchListener(VolumePanelMain panel, SwitchMaterial switchView, byte action) {
        this.action = action;
        this.panel = panel;
        this.switchView = switchView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The default branch is written between 0 and 2 but catches every value other than 0 to 9;
        // case 1 is handled last.
        switch (this.action) {
            case 0: {
                byte[] data = VolumePanelMain.encodedBytes;
                this.panel.prefs
                        .edit()
                        .putBoolean("showAlarmPanel", this.switchView.isChecked())
                        .apply();
                // Case 0 only writes showAlarmPanel from switchView; nothing else reacts here.
                break;
            }
            default: {
                byte[] data = VolumePanelMain.encodedBytes;
                this.panel.prefs
                        .edit()
                        .putBoolean("invertButtons", this.switchView.isChecked())
                        .apply();
                // startService runs after the preference is written and any exception from it is
                // dropped, so the new value stays saved even when the service can't be started.
                try {
                    this.panel.startService(new Intent(this.panel, QSAccService.class));
                } catch (Exception e) {
                }
                break;
            }
            case 2: {
                byte[] keyBytes2 = VolumePanelMain.encodedBytes;
                // Stored as an int, 1 for checked and 0 for unchecked, rather than as a boolean.
                PrefUtils.putInt(this.panel.prefs, "volDefSlide", this.switchView.isChecked() ? 1 : 0);
                break;
            }
            case 3: {
                byte[] keyBytes3 = VolumePanelMain.encodedBytes;
                VolumePanelMain volumePanelMain = this.panel;
                // Only switching on needs checks; switching off just stores false for showNotif.
                if (this.switchView.isChecked()) {
                    LruCache lruCache = VolumePanelUtils.cache;
                    SharedPreferences sharedPreferences = volumePanelMain.getSharedPreferences("VolPanelSettings", 0);
                    String device = VolumePanelUtils.deviceFingerprint();
                    Boolean state = VolumePanelUtils.readNotifRingSplit(volumePanelMain);
                    boolean supported;
                    // A known split state is cached as 1 or 0 in VolPanelSettings along with the
                    // current device, and that state decides support; with no state, isSupported
                    // decides.
                    if (state != null) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("notifRingSplitState", state.booleanValue() ? 1 : 0);
                        editor.putString("notifRingSplitDevice", device);
                        editor.apply();
                        supported = state.booleanValue();
                    } else {
                        supported = VolumePanelUtils.isNotifRingSplit(volumePanelMain);
                    }
                    // When supported, showNotif is not written here; the dialog's buttons, handled
                    // by PanelActionListener actions 10 and 11, take over.
                    if (supported) {
                        Dialog dialog = ProfileUtils.createDialog(
                                volumePanelMain,
                                AudioUtils.getDrawable(volumePanelMain, R.drawable.ic_baseline_speaker_notes_24),
                                volumePanelMain.getString(R.string.show_notif),
                                volumePanelMain.getString(R.string.notif_panel),
                                volumePanelMain.getString(R.string.proceed),
                                volumePanelMain.getString(R.string.cancel),
                                null,
                                false
                        );
                        ((TextView) dialog.findViewById(R.id.yesButton))
                                .setOnClickListener(new PanelActionListener(volumePanelMain, dialog, (byte) 10));
                        ((TextView) dialog.findViewById(R.id.noButton))
                                .setOnClickListener(new PanelActionListener(volumePanelMain, dialog, (byte) 11));
                        dialog.show();
                        break;
                    } else {
                        // When unsupported, the setting is forced off, the switch is unchecked,
                        // and an OK-only dialog explains why.
                        volumePanelMain.prefs.edit().putBoolean("showNotif", false).apply();
                        this.switchView.setChecked(false);
                        Dialog dialog2 = ProfileUtils.createDialog(
                                this.panel,
                                AudioUtils.getDrawable(volumePanelMain, R.drawable.ic_baseline_speaker_notes_24),
                                this.panel.getString(R.string.show_notif),
                                this.panel.getString(R.string.notif_panel_unsupported),
                                this.panel.getString(R.string.ok),
                                null,
                                null,
                                false
                        );
                        ((TextView) dialog2.findViewById(R.id.yesButton))
                                .setOnClickListener(new DismissDialogListener(dialog2, (byte) 14));
                        dialog2.show();
                        break;
                    }
                } else {
                    volumePanelMain.prefs.edit().putBoolean("showNotif", false).apply();
                    // setChecked(false) on a switch that is already unchecked calls no listener,
                    // since CompoundButton notifies only on an actual change.
                    this.switchView.setChecked(false);
                    break;
                }
            }
            case 4: {
                byte[] keyBytes4 = VolumePanelMain.encodedBytes;
                // Same pattern as the default branch: save ignoreVolD, then try to start
                // QSAccService.
                this.panel.prefs
                        .edit()
                        .putBoolean("ignoreVolD", this.switchView.isChecked())
                        .apply();
                VolumePanelMain volumePanelMain2 = this.panel;
                VolumePanelMain volumePanelMain3 = this.panel;
                try {
                    Intent startIntent = new Intent(volumePanelMain3, QSAccService.class);
                    volumePanelMain2.startService(startIntent);
                } catch (Exception e) {
                }
                break;
            }
            case 5: {
                byte[] keyBytes5 = VolumePanelMain.encodedBytes;
                this.panel.prefs.edit().putBoolean("hideSets", this.switchView.isChecked()).apply();
                break;
            }
            case 6: {
                byte[] keyBytes6 = VolumePanelMain.encodedBytes;
                PrefUtils.putBoolean(this.panel.prefs, "clickOut", isChecked);
                if (!isChecked) {
                    // switchView shows only while clickOut is on and PanelBlurHelper.getBlurMode is not 2.
                    this.switchView.setVisibility(View.GONE);
                    break;
                } else {
                    int mode = PanelBlurHelper.getBlurMode(this.panel.prefs);
                    if (mode != 2) {
                        this.switchView.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        this.switchView.setVisibility(View.GONE);
                        break;
                    }
                }
            }
            case 7: {
                byte[] keyBytes7 = VolumePanelMain.encodedBytes;
                // At least one trigger style must stay enabled. Turning this one off while
                // switchView is also off re-checks buttonView, shows a short toast and saves
                // nothing.
                if (isChecked || this.switchView.isChecked()) {
                    this.panel.prefs.edit().putBoolean("sideTriggerEnabled", isChecked).apply();
                    // The arguments are the side trigger state, then the bubble trigger state;
                    // case 8 passes them in the same order, taking them from switchView and
                    // isChecked.
                    this.panel.updateTriggerSectionVisibility(isChecked, this.switchView.isChecked());
                    this.panel.scheduleTriggerRefresh();
                    break;
                } else {
                    // setChecked(true) changes the state, so this listener runs again with
                    // isChecked true; that run saves true and refreshes the trigger section.
                    buttonView.setChecked(true);
                    Toast that = Toast.makeText(this.panel, R.string.trigger_style_required, 0);
                    that.show();
                    break;
                }
            }
            case 8: {
                byte[] keyBytes8 = VolumePanelMain.encodedBytes;
                if (isChecked || this.switchView.isChecked()) {
                    // bubbleTriggerSuspended is reset on every accepted change, whether on or off.
                    this.panel.prefs
                            .edit()
                            .putBoolean("bubbleTriggerEnabled", isChecked)
                            .putBoolean("bubbleTriggerSuspended", false)
                            .apply();
                    this.panel.updateTriggerSectionVisibility(this.switchView.isChecked(), isChecked);
                    this.panel.scheduleTriggerRefresh();
                    break;
                } else {
                    buttonView.setChecked(true);
                    Toast that2 = Toast.makeText(this.panel, R.string.trigger_style_required, 0);
                    that2.show();
                    break;
                }
            }
            case 9: {
                byte[] bytes = VolumePanelMain.encodedBytes;
                VolumePanelMain volumePanelMain5 = this.panel;
                // hideTrig follows switchView, and nothing else is refreshed here.
                volumePanelMain5.prefs
                        .edit()
                        .putBoolean("hideTrig", this.switchView.isChecked())
                        .apply();
                break;
            }
            case 1: {
                byte[] keyBytes9 = VolumePanelMain.encodedBytes;
                boolean checked = this.switchView.isChecked();
                VolumePanelMain volumePanelMain6 = this.panel;
                if (!checked) {
                    // Unchecking stores false for showSysPanel. Checking writes nothing yet and
                    // shows a proceed/cancel dialog handled by PanelActionListener actions 7 and
                    // 8.
                    this.panel.prefs.edit().putBoolean("showSysPanel", false).apply();
                    this.switchView.setChecked(false);
                    break;
                } else {
                    int iconRes = R.drawable.ic_android_black_24dp;
                    Dialog dialog3 = ProfileUtils.createDialog(
                            volumePanelMain6,
                            AudioUtils.getDrawable(volumePanelMain6, iconRes),
                            volumePanelMain6.getString(R.string.show_system),
                            volumePanelMain6.getString(R.string.notif_panel),
                            volumePanelMain6.getString(R.string.proceed),
                            volumePanelMain6.getString(R.string.cancel),
                            null,
                            false
                    );
                    ((TextView) dialog3.findViewById(R.id.yesButton))
                            .setOnClickListener(new PanelActionListener(volumePanelMain6, dialog3, (byte) 7));
                    ((TextView) dialog3.findViewById(R.id.noButton))
                            .setOnClickListener(new PanelActionListener(volumePanelMain6, dialog3, (byte) 8));
                    dialog3.show();
                    break;
                }
            }
        }
    }
}

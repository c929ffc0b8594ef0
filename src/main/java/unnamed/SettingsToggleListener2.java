/*
 * Handles on/off switches for three settings screens. kind picks the screen and the setting, while
 * first and second hold the views or objects that setting needs. Kind 0 serves the widget shortcut
 * sorter and kind 1 a theme wizard row; the other kinds serve VolumePanelMain switches for ratio,
 * secure settings, border, a device-admin keep-alive and animated border. Each branch casts owner
 * and both objects to the types it expects, so the constructor arguments must match the kind.
 */
package unnamed;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.SortWidgetShortcuts;
import galrotix.volumepanel.activities.ThemeWizardActivity;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class SettingsToggleListener2 implements CompoundButton.OnCheckedChangeListener {

    /**
     * 0 shortcut columns, 1 wizard setting, 2 maintain ratio, 3 secure setting, 4 border, 5 keep
     * alive, and any other value animated border.
     */
    public final byte kind;
    public final BaseActivity owner;
    public final Object first;
    public final Object second;

    public SettingsToggleListener2(BaseActivity owner, Object first, Object second, byte b) {
        this.kind = b;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onCheckedChanged(android.widget.CompoundButton button, boolean z) {
        switch (kind) {
            case 0: {
                SortWidgetShortcuts activity = (SortWidgetShortcuts) owner;
                TextView columnsLabel = (TextView) this.first;
                View divider = (View) this.second;
                int i = SortWidgetShortcuts.noValue;
                SharedPreferences sharedPreferences = activity.targetPrefs;
                boolean isHorizontal = activity.horizontal;
                // Checked means automatic columns: the stored count for the current orientation is
                // removed and a computed value is used instead.
                if (z) {
                    if (sharedPreferences != null) {
                        IconHelper.migratePrefs(sharedPreferences);
                        sharedPreferences.edit()
                                .remove(isHorizontal ? "shortColumnsHorizontal" : "shortColumnsVertical")
                                .apply();
                    }
                    // Clamped to at least 1 and at most computeMaxColumns; e.g. a computed 7 with
                    // a maximum of 5 gives 5, and a computed 0 gives 1.
                    activity.columns = Math.max(1, Math.min(
                            activity.computeMaxColumns(),
                            VolumePanelWidget.computeColumns(
                                    activity, activity.vertical, activity.getShortcutIds())));
                } else {
                    // Unchecking saves the current count as the manual value.
                    IconHelper.saveColumns(sharedPreferences, isHorizontal, activity.columns);
                }
                activity.updateColumnsLabel(columnsLabel);
                activity.rebuildGrid();
                VolumePanelWidget.refreshWidgets(activity.getApplicationContext());
                // The divider is shown only while columns are set by hand.
                divider.setVisibility(z ? View.GONE : View.VISIBLE);
                break;
            }
            case 1: {
                ThemeWizardActivity activity = (ThemeWizardActivity) owner;
                SettingItem setting = (SettingItem) this.first;
                View row = (LinearLayout) this.second;
                int[] presets = ThemeWizardActivity.presetIds;
                // A disabled setting runs its fallback action instead of toggling, then redraws
                // the step so the switch shows the real state.
                if (!setting.enabled) {
                    Runnable runnable = setting.disabledAction;
                    if (runnable != null) {
                        runnable.run();
                    }
                    activity.rebuildCurrentStep();
                } else {
                    row.setSelected(z);
                    // Order of preference: an explicit callback first, then the shortcut store for
                    // shortcut items, then a plain boolean preference under the setting's key.
                    ToggleCallback callback = setting.listener;
                    if (callback != null) {
                        callback.applyBoolean(z);
                    } else if (setting instanceof ShortcutItem) {
                        ShortcutItem shortcut = (ShortcutItem) setting;
                        activity.setShortcutEnabled((String) shortcut.key, shortcut.shortcutId, z);
                    } else {
                        activity.setBooleanPref((String) setting.key, z);
                    }
                }
                break;
            }
            case 2: {
                VolumePanelMain activity = (VolumePanelMain) owner;
                SeekBar horizontalWidthBar = (SeekBar) this.first;
                SeekBar horizontalBar = (SeekBar) this.second;
                byte[] ignored = VolumePanelMain.KEY_BYTES;
                activity.maintainRatio = z;
                // Turning ratio on re-syncs the two bars at once; turning it off leaves their
                // values as they are.
                if (z) {
                    activity.onProgressChanged(horizontalWidthBar, horizontalBar);
                }
                PrefUtils.putBooleanPref(activity.prefs, "maintainRatio", z);
                break;
            }
            case 3: {
                VolumePanelMain activity = (VolumePanelMain) owner;
                boolean[] secureState = (boolean[]) this.first;
                CompoundButton secureSwitch = (SwitchMaterial) this.second;
                byte[] ignored = VolumePanelMain.KEY_BYTES;
                // The permission is checked on every toggle, and the result is left in the shared
                // array for whoever created this listener.
                secureState[0] = VolumePanelUtils.hasSecureSettingsPermission(activity);
                // Stored as true only when the switch is on and the permission is held.
                activity.prefs.edit()
                        .putBoolean("setSecure", z && secureState[0])
                        .apply();
                if (z && !secureState[0]) {
                    activity.showSecureDialog();
                    // Without the permission, the dialog opens and the switch is reset;
                    // CompoundButton then calls this listener again with false, which stores
                    // false.
                    secureSwitch.setChecked(false);
                }
                break;
            }
            case 4: {
                VolumePanelMain activity = (VolumePanelMain) owner;
                TextView panelHeightLabel = (TextView) this.first;
                LinearLayout panelHeightPanel = (LinearLayout) this.second;
                byte[] ignored = VolumePanelMain.KEY_BYTES;
                activity.addBoarder = z;
                activity.prefs.edit().putBoolean("addBoarder", z).apply();
                boolean gradientActive = ProfileUtils.isGradientAllowed(activity)
                        && activity.prefs.getBoolean("gradientBack", false);
                // The height label shows only when there is a border and no active gradient
                // background; the panel follows the border alone.
                panelHeightLabel.setVisibility(z && !gradientActive ? View.VISIBLE : View.GONE);
                panelHeightPanel.setVisibility(z ? View.VISIBLE : View.GONE);
                activity.applyThemeSettings();
                activity.refreshPanelState(false);
                break;
            }
            case 5: {
                VolumePanelMain activity = (VolumePanelMain) owner;
                DevicePolicyManager policyManager = (DevicePolicyManager) this.first;
                ComponentName receiver = (ComponentName) this.second;
                byte[] ignored = VolumePanelMain.KEY_BYTES;
                // Turning on only asks for confirmation; the listeners of kinds 13 and 14 act on
                // the dialog's answer.
                if (z) {
                    Dialog dialog = ProfileUtils.createDialog(
                            activity,
                            AudioUtils.getDrawable(activity, R.drawable.ic_security_black_24dp),
                            activity.getString(R.string.do_not_kill),
                            activity.getString(R.string.do_not_kill_desc),
                            activity.getString(R.string.proceed),
                            activity.getString(R.string.cancel),
                            null,
                            false);
                    TextView allowButton = (TextView) dialog.findViewById(R.id.yesButton);
                    allowButton.setOnClickListener(new PanelActionListener(activity, dialog, (byte) 13));
                    TextView cancelButton = (TextView) dialog.findViewById(R.id.noButton);
                    cancelButton.setOnClickListener(new PanelActionListener(activity, dialog, (byte) 14));
                    dialog.show();
                } else {
                    try {
                        if (policyManager.isAdminActive(receiver)) {
                            policyManager.removeActiveAdmin(receiver);
                        }
                    } catch (SecurityException | IllegalArgumentException e) {
                        Log.w("VolumePanelMain", "Unable to remove device administrator", e);
                        activity.bindKeepAliveSwitch();
                    }
                }
                break;
            }
            default: {
                VolumePanelMain activity = (VolumePanelMain) owner;
                View duration2Panel = (RelativeLayout) this.first;
                SwitchMaterial animatedBorderSwitch = (SwitchMaterial) this.second;
                byte[] ignored = VolumePanelMain.KEY_BYTES;
                activity.prefs.edit().putBoolean("animateBorder", z).apply();
                // Visibility follows the switch's current checked state rather than the z
                // argument.
                duration2Panel.setVisibility(animatedBorderSwitch.isChecked() ? View.VISIBLE : View.GONE);
                break;
            }
        }
    }
}

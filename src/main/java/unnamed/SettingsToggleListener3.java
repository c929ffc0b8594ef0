/*
 * Reacts to check changes on settings switches, with action choosing which setting is handled.
 * Most cases write toggle's state into panel.prefs. Two cases start QSAccService after writing.
 * Two others confirm an enable through a dialog whose buttons get PanelActionListener objects, and
 * the two trigger-style cases refuse a change that would leave both trigger styles off. In several
 * cases toggle is a different view from the button that fired, so isChecked and toggle.isChecked()
 * can disagree, and each case reads the one it needs.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.switchmaterial.SwitchMaterial;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.utilities.PanelBlurHelper;

public final class SettingsToggleListener3 implements CompoundButton.OnCheckedChangeListener {

    /**
     * Values 0 to 9 each have their own case, and any other value lands in the invertButtons
     * default.
     */
    public final byte action;

    public final VolumePanelMain panel;
    /**
     * The switch whose state is stored in most cases. In cases 6, 7 and 8 it is a companion view
     * whose visibility or state is read or set alongside the button that fired.
     */
    public final SwitchMaterial toggle;

    public SettingsToggleListener3(VolumePanelMain panel, SwitchMaterial toggle, byte action) {
        this.action = action;
        this.panel = panel;
        this.toggle = toggle;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {

        switch (action) {
            // Stores toggle's state rather than isChecked, so the saved value follows toggle even
            // when another button raised the event.
            case 0 -> {
                panel.prefs.edit()
                        .putBoolean(
                                "showAlarmPanel",
                                toggle.isChecked()
                        )
                        .apply();
            }
            case 1 -> {
                // Turning on only opens a confirmation dialog and writes nothing here. The yes and
                // no buttons get PanelActionListener instances with codes 7 and 8, which handle
                // the outcome.
                if (toggle.isChecked()) {
                    final Dialog dialog = ProfileUtils.createDialog(
                            panel,
                            AudioUtils.getDrawable(
                                    panel,
                                    R.drawable.ic_android_black_24dp
                            ),
                            panel.getString(R.string.show_system),
                            panel.getString(R.string.notif_panel),
                            panel.getString(R.string.proceed),
                            panel.getString(R.string.cancel),
                            null,
                            false
                    );
                    final TextView yesButton = dialog.findViewById(R.id.yesButton);
                    yesButton.setOnClickListener(
                            new PanelActionListener(
                                    panel,
                                    dialog,
                                    (byte) 7
                            )
                    );
                    final TextView noButton = dialog.findViewById(R.id.noButton);
                    noButton.setOnClickListener(
                            new PanelActionListener(
                                    panel,
                                    dialog,
                                    (byte) 8
                            )
                    );
                    dialog.show();
                } else {
                    // Turning off stores false at once and forces the switch off.
                    // setChecked(false) changes nothing, and fires no listener, when the switch is
                    // already off.
                    panel.prefs.edit()
                            .putBoolean(
                                    "showSysPanel",
                                    false
                            )
                            .apply();
                    toggle.setChecked(false);
                }
            }
            case 2 -> {
                // Stored as an int through PrefUtils, 1 for on and 0 for off, rather than as a
                // boolean.
                PrefUtils.putInt(
                        panel.prefs,
                        "volDefSlide",
                        toggle.isChecked()
                                ? 1
                                : 0
                );
            }
            case 3 -> {
                if (toggle.isChecked()) {
                    // Mode 0 is Context.MODE_PRIVATE. This file receives the cached split result
                    // together with the device fingerprint it was measured on.
                    final SharedPreferences sharedPreferences = panel.getSharedPreferences("VolPanelSettings", 0);
                    final String deviceFingerprint = VolumePanelUtils.deviceFingerprint();
                    // A non-null reading is cached as 1 or 0 with the fingerprint. A null reading
                    // falls back to isNotifRingSplit, and that fallback result is not written.
                    Boolean splitSupport = VolumePanelUtils.readNotifRingSplit(panel);

                    if (!(splitSupport == null)) {
                        sharedPreferences.edit()
                                .putInt(
                                        "notifRingSplitState",
                                        splitSupport
                                                ? 1
                                                : 0
                                )
                                .putString(
                                        "notifRingSplitDevice",
                                        deviceFingerprint
                                )
                                .apply();
                    } else {
                        splitSupport = VolumePanelUtils.isNotifRingSplit(panel);
                    }

                    // Split supported: confirmation dialog with PanelActionListener codes 10 and
                    // 11, again writing nothing here.
                    if (splitSupport) {
                        final Dialog dialog = ProfileUtils.createDialog(
                                panel,
                                AudioUtils.getDrawable(
                                        panel,
                                        R.drawable.ic_baseline_speaker_notes_24
                                ),
                                panel.getString(R.string.show_notif),
                                panel.getString(R.string.notif_panel),
                                panel.getString(R.string.proceed),
                                panel.getString(R.string.cancel),
                                null,
                                false
                        );
                        final TextView yesButton = dialog.findViewById(R.id.yesButton);
                        yesButton.setOnClickListener(
                                new PanelActionListener(
                                        panel,
                                        dialog,
                                        (byte) 10
                                )
                        );
                        final TextView noButton = dialog.findViewById(R.id.noButton);
                        noButton.setOnClickListener(
                                new PanelActionListener(
                                        panel,
                                        dialog,
                                        (byte) 11
                                )
                        );
                        dialog.show();
                    } else {
                        // Split unsupported: showNotif is stored false and the switch forced back
                        // off before an OK-only dialog appears.
                        panel.prefs.edit()
                                .putBoolean(
                                        "showNotif",
                                        false
                                )
                                .apply();
                        toggle.setChecked(false);

                        final Dialog dialog = ProfileUtils.createDialog(
                                panel,
                                AudioUtils.getDrawable(
                                        panel,
                                        R.drawable.ic_baseline_speaker_notes_24
                                ),
                                panel.getString(R.string.show_notif),
                                panel.getString(R.string.notif_panel_unsupported),
                                panel.getString(R.string.ok),
                                null,
                                null,
                                false
                        );
                        final TextView yesButton = dialog.findViewById(R.id.yesButton);
                        // The single button is wired to DismissDialogListener, so it only closes
                        // the dialog.
                        yesButton.setOnClickListener(
                                new DismissDialogListener(
                                        dialog,
                                        (byte) 15
                                )
                        );
                        dialog.show();
                    }
                } else {
                    // Turning off behaves like case 1: false is stored and the switch is forced
                    // off.
                    panel.prefs.edit()
                            .putBoolean(
                                    "showNotif",
                                    false
                            )
                            .apply();
                    toggle.setChecked(false);
                }
            }
            case 4 -> {
                panel.prefs.edit()
                        .putBoolean(
                                "ignoreVolD",
                                toggle.isChecked()
                        )
                        .apply();
                // The service is started only after the preference write. Any exception from
                // startService, such as a refused background start on newer Android releases, is
                // swallowed and the written preference stays.
                try {
                    panel.startService(new Intent(
                                    panel,
                                    QSAccService.class
                            )
                    );
                } catch (Exception ignored) {
                }
            }
            case 5 -> {
                panel.prefs.edit()
                        .putBoolean(
                                "hideSets",
                                toggle.isChecked()
                        )
                        .apply();
            }
            case 6 -> {
                // Stores isChecked from the button that fired, not from toggle, because here
                // toggle is a separate view whose visibility depends on this choice.
                PrefUtils.putBoolean(
                        panel.prefs,
                        "clickOut",
                        isChecked
                );
                if (isChecked) {
                    // When clickOut is on, toggle is shown unless the blur mode is 2; when it is
                    // off, toggle is always hidden. Example: on with blur mode 1 shows toggle, on
                    // with blur mode 2 hides it.
                    int blurMode = PanelBlurHelper.getBlurMode(panel.prefs);
                    if (blurMode == 2) {
                        toggle.setVisibility(View.GONE);
                    } else {
                        toggle.setVisibility(View.VISIBLE);
                    }
                } else {
                    toggle.setVisibility(View.GONE);
                }
            }
            case 7 -> {
                // Side-trigger switch. The change is accepted only if at least one style stays on:
                // side (isChecked) or bubble (toggle).
                if (isChecked || toggle.isChecked()) {
                    panel.prefs.edit()
                            .putBoolean(
                                    "sideTriggerEnabled",
                                    isChecked
                            )
                            .apply();
                    panel.setTriggerStyles(
                            isChecked,
                            toggle.isChecked()
                    );
                    panel.refreshTriggers();
                } else {
                    // A refused change reverts the button to on. That setChecked fires this
                    // listener again with isChecked true, which passes the check, stores true and
                    // refreshes the triggers. The toast explains the refusal.
                    button.setChecked(true);
                    Toast.makeText(
                            panel,
                            R.string.trigger_style_required,
                            Toast.LENGTH_SHORT
                    ).show();
                }
            }
            case 8 -> {
                if (isChecked || toggle.isChecked()) {
                    // Bubble-trigger switch, with toggle as the side switch.
                    // bubbleTriggerSuspended is cleared on every accepted change, whether turning
                    // on or off.
                    panel.prefs.edit()
                            .putBoolean(
                                    "bubbleTriggerEnabled",
                                    isChecked
                            )
                            .putBoolean(
                                    "bubbleTriggerSuspended",
                                    false
                            )
                            .apply();
                    // The argument order is side first, then bubble, so here toggle goes first and
                    // isChecked second.
                    panel.setTriggerStyles(
                            toggle.isChecked(),
                            isChecked
                    );
                    panel.refreshTriggers();
                } else {
                    // Reverting re-enters this case with isChecked true, the same way as in case
                    // 7.
                    button.setChecked(true);
                    Toast.makeText(
                            panel,
                            R.string.trigger_style_required,
                            Toast.LENGTH_SHORT
                    ).show();
                }
            }
            case 9 -> {
                panel.prefs.edit()
                        .putBoolean(
                                "hideTrig",
                                toggle.isChecked()
                        )
                        .apply();
            }
            default -> {
                panel.prefs.edit()
                        .putBoolean(
                                "invertButtons",
                                toggle.isChecked()
                        )
                        .apply();
                // Same start-after-write pattern as case 4, with any failure swallowed.
                try {
                    panel.startService(new Intent(
                                    panel,
                                    QSAccService.class
                            )
                    );
                } catch (Exception ignored) {
                }
            }
        }
    }
}

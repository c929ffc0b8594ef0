/*
 * Runs the click action for many dialog buttons on the main screen, with the action byte fixed at
 * construction choosing one branch of onClick. Every branch dismisses the dialog the listener was
 * built with. Around that, a branch saves a preference, syncs a view on the activity, launches a
 * system screen, or opens a follow-up dialog. The activity supplies all shared state: its prefs,
 * its views, its border colour and callback, and the helper methods the branches call.
 */
package unnamed;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.text.DateFormat;
import java.util.Date;
import java.util.Objects;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.services.AdminService;

// Shared click handler for the main screen's dialog buttons; action selects which button was pressed.
public final class PanelActionListener implements View.OnClickListener {
    public final VolumePanelMain activity;
    /**
     * Values 0 to 16 each select their own branch, and any other value falls to the default
     * branch.
     */
    public final byte action;
    public final Dialog dialog;
    public PanelActionListener(VolumePanelMain activity, Dialog dialog, byte action) {
        this.action = action;
        this.activity=activity;
        this.dialog=dialog;
    }

    @Override
    public final void onClick(View view) {
        byte[] keyBytes = VolumePanelMain.KEY_BYTES;
        switch (action) {
            case 0:
                // Case 0 opens the system document picker for any file type, and the result
                // returns to the activity under request code 1246.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                this.dialog.dismiss();
                this.activity.startActivityForResult(intent, 1246);
                break;
            case 1:
                this.dialog.dismiss();
                // Case 1 builds a transparent, undimmed dialog that asks for a backup file name;
                // getWindow is checked for null before each use.
                Dialog dialog = new Dialog(this.activity);
                Window window = dialog.getWindow();
                Objects.requireNonNull(window);
                window.setBackgroundDrawable(new ColorDrawable(0));
                window = dialog.getWindow();
                Objects.requireNonNull(window);
                window.setDimAmount(0.0F);
                window = dialog.getWindow();
                Objects.requireNonNull(window);
                window.getAttributes().windowAnimations = R.style.DialogAnimation;
                View contentView = this.activity.getLayoutInflater().inflate(R.layout.edit_text_dialog, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
                dialog.addContentView(contentView, layoutParams);
                ProfileUtils.setShadowColors(this.activity, contentView);
                EditText t = contentView.findViewById(R.id.editText);
                TextView textView = contentView.findViewById(R.id.title);
                textView.setText(this.activity.getString(R.string.enter_name));
                // The suggested name is VPBackup_ plus the locale's date-time text with spaces
                // turned into hyphens and commas and colons removed, so a time of 3:04:05 becomes
                // 30405, followed by .vpb.
                t.setText("VPBackup_" + DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())).replaceAll(" ", "-").replaceAll(",", "").replaceAll(":", "") + ".vpb");
                TextView closeButton = contentView.findViewById(R.id.close);
                TextView changeButton = contentView.findViewById(R.id.change);
                // The directory row is hidden and the change button becomes a share button. Both
                // buttons get a BackupExportListener bound to the new dialog and the name field,
                // with mode 0 for close and 1 for share.
                contentView.findViewById(R.id.dir).setVisibility(View.GONE);
                changeButton.setText(R.string.share_backup);
                closeButton.setOnClickListener(new BackupExportListener(this.activity, t, dialog, (byte) 0));
                changeButton.setOnClickListener(new BackupExportListener(this.activity, t, dialog, (byte) 1));
                dialog.show();
                break;
            case 2:
                this.dialog.dismiss();
                ProfileUtils.showPermissionRecoveryDialog(this.activity);
                break;
            case 3:
                // Case 3 re-checks the secure-settings permission and sets the switch, the stored
                // setSecure flag and the liveCap checkbox's visibility from that one result. A
                // failure also shows a toast and the secure-settings dialog.
                boolean b = VolumePanelUtils.hasSecureSettingsPermission(this.activity);
                SwitchMaterial switchMaterial = this.activity.findViewById(R.id.setSecure);
                switchMaterial.setChecked(b);
                PrefUtils.putBoolean(this.activity.prefs, "setSecure", b);
                if (!b) {
                    Toast.makeText(this.activity, this.activity.getString(R.string.fail), Toast.LENGTH_SHORT).show();
                    this.activity.showSecureDialog();
                }
                ((CheckBox) this.activity.findViewById(R.id.liveCap)).setVisibility(b ? View.VISIBLE : View.GONE);
                this.dialog.dismiss();
                break;
            case 4:
                // If the brightness setting cannot be read, n stays 0, and 0 is stored as
                // maxBrightness.
                int n = 0;
                try {
                    n = Settings.System.getInt(this.activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                } catch (Exception ex) {

                }

                PrefUtils.putInt(this.activity.prefs, "maxBrightness", n);
                Toast.makeText(this.activity, R.string.done, Toast.LENGTH_LONG).show();
                ((Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
                this.dialog.dismiss();
                break;
            case 5:
                this.activity.prefs.edit().putBoolean("seenBatwarn", true).apply();
                this.dialog.dismiss();
                break;
            case 6:
                this.dialog.dismiss();
                // Case 6 opens the battery optimisation list, and any exception from the launch
                // shows a not-found toast instead.
                Intent batt = new Intent();
                batt.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);

                try {
                    this.activity.startActivity(batt);
                } catch (Exception ex) {
                    Toast.makeText(this.activity, R.string.not_found, Toast.LENGTH_SHORT).show();
                }
                break;
            case 7:
                this.activity.prefs.edit().putBoolean("showSysPanel", true).apply();
                this.dialog.dismiss();
                break;
            case 8:
                ((SwitchMaterial) this.activity.findViewById(R.id.showSys)).setChecked(false);
                this.dialog.dismiss();
                break;
            case 9:
                this.dialog.dismiss();
                this.activity.finishIntroAndRefresh();
                break;
            case 10:
                this.activity.prefs.edit().putBoolean("showNotif", true).apply();
                this.dialog.dismiss();
                break;
            case 11:
                ((SwitchMaterial) this.activity.findViewById(R.id.notif)).setChecked(false);
                this.dialog.dismiss();
                break;
            case 12:
                this.dialog.dismiss();
                this.activity.proceedAfterDialog();
                break;
            case 13:
                // Case 13 asks for device-admin rights for AdminService with an explanation. If no
                // screen can handle the request or it is refused, the listener logs, shows a toast
                // and rebinds the keep-alive switch, and the dialog is dismissed on both paths.
                Intent admin = new Intent("android.app.action.ADD_DEVICE_ADMIN");
                admin.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName((Context) this.activity, AdminService.class));
                admin.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, this.activity.getString(R.string.do_not_kill));

                try {
                    this.activity.startActivityForResult(admin, 6759);
                } catch (ActivityNotFoundException | SecurityException ex ) {
                    Log.w("VolumePanelMain", "Unable to open device administrator settings", ex);
                    Toast.makeText(this.activity, R.string.not_found, Toast.LENGTH_SHORT).show();
                    this.activity.bindKeepAliveSwitch();
                }

                this.dialog.dismiss();
                break;
            case 14:
                this.activity.bindKeepAliveSwitch();
                this.dialog.dismiss();
                break;
            case 15:
                // Case 15 opens a colour picker seeded with the activity's current border colour
                // and callback. The picker is shown before this dialog is dismissed.
                Dialog colourDialog = new ColorPickerDialog(this.activity, this.activity.borderColour, this.activity.colourCallback, this.activity.getString(R.string.border_colour), true);
                Window colourWindow = colourDialog.getWindow();
                Objects.requireNonNull(colourWindow);
                colourWindow.getAttributes().windowAnimations = R.style.DialogAnimation;
                colourDialog.show();
                this.dialog.dismiss();
                break;
            case 16:
                this.dialog.dismiss();
                this.activity.openPlayStoreListing();
                break;
            default:
                this.dialog.dismiss();
                // The default branch opens the app's store page, in a new task.
                Intent urlIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=galrotix.volumepanel"));
                urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.activity.startActivity(urlIntent);
        }
    }
}

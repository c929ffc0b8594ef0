/*
 * Handles a click in the backup-name dialog in one of two ways, chosen by mode. Mode 0 asks the
 * system document picker for a place to save the backup. Any other mode writes the backup into the
 * app's cache and offers it through a share chooser. Both paths read the name from the text field,
 * pass it through VolumePanelMain.styleSubmitting, and dismiss the dialog at the end. The share
 * path clears the darkExport and lightExport preferences whenever it fails.
 */
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class BackupExportListener implements View.OnClickListener {
    public final byte mode;
    public final VolumePanelMain panel;
    public final EditText nameField;
    public final Dialog dialog;

    public BackupExportListener(VolumePanelMain panelMain, EditText editText, Dialog dialog, byte mode) {
        this.mode = mode;
        this.panel = panelMain;
        this.nameField = editText;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        byte mode = this.mode;
        Dialog dialog = this.dialog;
        EditText editText = this.nameField;
        VolumePanelMain panel = this.panel;
        switch (mode) {
            case 0:
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                // The styled name is kept on the panel rather than in a local, and is also used as
                // the suggested document title.
                panel.lastAsset = VolumePanelMain.styleSubmitting(editText.getText().toString());
                Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("application/vnd.example.volumepanel.backup");
                intent.putExtra("android.intent.extra.TITLE", panel.lastAsset);
                // The picker's result returns to the panel under request code 1247. The dialog is
                // dismissed right after launch, without waiting for that result.
                panel.startActivityForResult(intent, 1247);
                dialog.dismiss();
                break;
            default:
                byte[] keyBytes2 = VolumePanelMain.KEY_BYTES;
                String fileName = VolumePanelMain.styleSubmitting(editText.getText().toString());
                panel.saveExportTheme();
                File dir = new File(panel.getCacheDir(), "shared_backups");
                // mkdirs is tried only when the folder is missing. If it fails, the export keys
                // are cleared, an error toast shows, no file is written, and the dialog is still
                // dismissed below.
                if (!dir.exists() && !dir.mkdirs()) {
                    panel.prefs.edit().remove("darkExport").remove("lightExport").apply();
                    Toast.makeText(panel, R.string.access_error, 0).show();
                } else {
                    // The styled name is used as-is for the child file name. FileOutputStream
                    // truncates any file that already has that name.
                    File backupFile = new File(dir, fileName);
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(backupFile);
                        // When writeBackup reports failure, the export keys are cleared and the
                        // partial file is deleted, but no toast is shown on this path.
                        if (!PanelUtils.writeBackup(panel, fileOutputStream, false)) {
                            panel.prefs.edit().remove("darkExport").remove("lightExport").apply();
                            backupFile.delete();
                        } else {
                            // The authority is the package name plus ".fileprovider", so a
                            // FileProvider with that authority must be declared. getUriForFile
                            // throws IllegalArgumentException for a file outside the provider's
                            // paths.
                            Uri uriForFile = FileProvider.getUriForFile(panel, panel.getPackageName() + ".fileprovider", backupFile);
                            Intent shareIntent = new Intent("android.intent.action.SEND");
                            shareIntent.setType("application/vnd.example.volumepanel.backup");
                            shareIntent.putExtra("android.intent.extra.STREAM", uriForFile);
                            shareIntent.putExtra("android.intent.extra.SUBJECT", fileName);
                            // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which grants the
                            // receiving app read access to the content URI.
                            shareIntent.addFlags(1);
                            // Putting the same URI in ClipData lets the read-grant flag reach
                            // whichever app is picked through the chooser.
                            shareIntent.setClipData(ClipData.newUri(panel.getContentResolver(), fileName, uriForFile));
                            // let every app that can receive the share read the file
                            List<ResolveInfo> list = panel.getPackageManager().queryIntentActivities(shareIntent, 65536);
                            // Resolved entries whose activityInfo is null are skipped, because
                            // there is no package name to grant to.
                            for (int i = 0; i < list.size(); ++i) {
                                if (list.get(i).activityInfo != null) {
                                    panel.grantUriPermission(list.get(i).activityInfo.packageName, uriForFile, 1);
                                }
                            }
                            panel.startActivity(Intent.createChooser(shareIntent, panel.getString(R.string.backup)));
                        }
                    } catch (IOException | IllegalArgumentException | ActivityNotFoundException e) {
                        // Also covers failures from FileProvider.getUriForFile and from starting the chooser.
                        // Each one clears the export keys and shows the access error.
                        panel.prefs.edit().remove("darkExport").remove("lightExport").apply();
                        Toast.makeText(panel, R.string.access_error, 0).show();
                        e.printStackTrace();
                    }
                }
                // Runs on every outcome of the share branch: success, failed write, missing folder
                // and caught exceptions.
                dialog.dismiss();
                break;
        }
    }
}

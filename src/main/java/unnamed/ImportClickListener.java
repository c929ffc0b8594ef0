package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Date;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.importConfig;

/**
 * Buttons of the import screen's dialogs. Mode 0 picks a theme import and mode 1 a full import
 * (the choice dialog); mode 2 backs up the current settings first and mode 3 imports at once (the
 * confirm dialog).
 */
public final class ImportClickListener implements View.OnClickListener {
    public final importConfig activity;
    public final byte mode;

    public ImportClickListener(importConfig activity, byte mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        final importConfig activity = this.activity;
        switch (mode) {
            case 0:
            case 1:
                // 1 is the theme import and 2 the full import; the confirm dialog follows.
                activity.importMode = mode == 0 ? 1 : 2;
                activity.dismissDialog();
                activity.showPendingDialog();
                return;
            case 2: {
                activity.dismissDialog();
                // The backup destination comes back in onActivityResult under request code 1.
                final Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/vnd.example.volumepanel.backup");
                // Same name pattern as the main screen's backups, e.g. "VPBackup_Jan-5-2025-307-PM.vpb".
                intent.putExtra(Intent.EXTRA_TITLE, "VPBackup_" + DateFormat.getDateTimeInstance()
                        .format(new Date(System.currentTimeMillis())).replaceAll(" ", "-")
                        .replaceAll(",", "").replaceAll(":", "") + ".vpb");
                activity.waitingForBackup = true;
                try {
                    activity.startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    // Without a document picker the prompt comes back.
                    activity.waitingForBackup = false;
                    Toast.makeText(activity, R.string.not_found, Toast.LENGTH_SHORT).show();
                    activity.showPendingDialog();
                }
                return;
            }
            default:
                activity.runImport();
        }
    }
}

/*
 * Mode 0 shows a confirmation dialog with a red warning icon for a full import. Its yes button
 * passes the uri, the confirmation and the original dialog to a DialogActionListener in mode 4,
 * and its no button just dismisses the confirmation. Any other mode restores the theme backup from
 * the uri at once, then dismisses the stored dialog.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

/**
 * Click listener for the "Full" import option.
 */

public final class FullImportClickListener implements View.OnClickListener {
    public final byte mode;
    public final VolumePanelMain panel;
    public final Uri uri;
    public final Dialog dialog;

    public FullImportClickListener(VolumePanelMain panel, Uri uri, Dialog dialog, byte mode) {
        this.mode = mode;
        this.panel = panel;
        this.uri = uri;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        final VolumePanelMain panel;
        final Drawable warningIcon;
        switch(mode) {
            case 0:
                panel = this.panel;
                warningIcon = AudioUtils.getDrawable(panel, R.drawable.ic_warning_black_24dp);

                if (warningIcon != null) {
                    // -65536 is 0xFFFF0000, opaque red in ARGB.
                    warningIcon.setTint(-65536);
                }

                final Dialog confirmDialog = ProfileUtils.createDialog(panel,
                        warningIcon,
                        panel.getString(R.string.full),
                        panel.getString(R.string.full_import_confirm_message),
                        panel.getString(R.string.full),
                        panel.getString(R.string.cancel),
                        null,
                        true);

                final TextView yesButton = confirmDialog.findViewById(R.id.yesButton);
                // The listener gets the original import dialog as well as the confirmation, so it
                // can act on both.
                yesButton.setOnClickListener(new DialogActionListener((android.app.Activity) panel, uri, confirmDialog, dialog, (byte) 4));
                final TextView noButton = confirmDialog.findViewById(R.id.noButton);
                noButton.setOnClickListener(new DismissDialogListener(confirmDialog, (byte) 22));
                confirmDialog.show();
                break;
            default:
                panel = this.panel;
                final boolean explicitOnly = panel.isExplicitOnly();

                // The explicit-only flag is read from the panel at click time, not when the
                // listener is built.
                PanelUtils.restoreThemeBackup(panel, uri, true, explicitOnly);

                // The dialog is dismissed only after the restore call returns.
                dialog.dismiss();
                break;
        }

    }
}

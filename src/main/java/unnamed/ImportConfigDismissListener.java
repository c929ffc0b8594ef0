/*
 * Dismiss handler for the import activity's dialogs. It compares the dismissed dialog against the
 * one it was built with by identity: kind 0 finishes the activity when that dialog is still the
 * overwrite dialog, and any other kind clears the import dialog reference when it still points to
 * that dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

import galrotix.volumepanel.activities.importConfig;

public final class ImportConfigDismissListener implements android.content.DialogInterface.OnDismissListener
{
    public final importConfig activity;

    public final Dialog dialog;

    public final byte mode;

    public ImportConfigDismissListener( importConfig activity, Dialog dialog, byte mode )
    {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss( DialogInterface dismissed )
    {
        Dialog shown;
        byte kind;
        importConfig owner;
        kind = mode;
        owner = activity;
        shown = dialog;
        switch( kind )
        {
            case 0:
                int defaultValue = importConfig.DEFAULT_VALUE;
                // The identity check skips the finish when the overwrite dialog has already been
                // replaced by another one.
                if( owner.overwriteDialog == shown )
                {
                    owner.finish();
                }

                return;

            default:
                defaultValue = importConfig.DEFAULT_VALUE;
                // A newer import dialog stored in the meantime is kept; only the stale reference
                // is cleared.
                if( owner.importDialog == shown )
                {
                    owner.importDialog = null;
                }
        }
    }
}

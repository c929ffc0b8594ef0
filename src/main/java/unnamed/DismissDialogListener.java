package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler of the cancel and close buttons of the app's dialogs. Each caller passes its own
 * kind code; every kind closes the dialog and nothing else.
 */
public final class DismissDialogListener implements View.OnClickListener {
    public final Dialog dialog;
    public final byte kind;

    public DismissDialogListener(Dialog dialog, byte kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            default:
                dialog.dismiss();
                break;
        }
    }
}

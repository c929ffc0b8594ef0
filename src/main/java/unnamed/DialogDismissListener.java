package unnamed;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final androidx.fragment.app.DialogFragment fragment;

    public DialogDismissListener(final androidx.fragment.app.DialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        // Does nothing while the fragment has no dialog; otherwise the dialog is passed to the fragment's
        // onDismiss.
        if (this.fragment.getDialog() != null)
            this.fragment.onDismiss(this.fragment.getDialog());
    }
}

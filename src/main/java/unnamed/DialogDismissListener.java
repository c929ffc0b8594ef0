package unnamed;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final androidx.fragment.app.g fragment;

    public DialogDismissListener(final androidx.fragment.app.g fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        // Does nothing while fragment.p is null; otherwise that value is passed to the fragment's
        // onDismiss.
        if (this.fragment.p != null)
            this.fragment.onDismiss(this.fragment.p);
    }
}

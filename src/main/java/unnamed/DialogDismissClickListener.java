/*
 * Dismisses the dialog it was built with when clicked; the mode picks a switch branch, but every
 * branch, including default, makes the same dismiss call, and the clicked view is not used.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissClickListener implements View.OnClickListener {
	public final byte mode;
	public final Dialog dialog;

	public DialogDismissClickListener(final Dialog dialog, final byte mode) {
		this.mode = mode;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View view) {
		switch (mode) {
		case 0: {
			this.dialog.dismiss();
			break;
		}
		case 1: {
			this.dialog.dismiss();
			break;
		}
		case 2: {
			this.dialog.dismiss();
			break;
		}
		case 3: {
			this.dialog.dismiss();
			break;
		}
		default: {
			this.dialog.dismiss();
			break;
		}
		}
	}
}

/*
 * Kind 0 resets a CoffeePurchaseManager's pending product query, kind 1 finishes a ToggleRingMode
 * activity, and any other kind clears VolumePanelMain's dialog reference.
 */
package unnamed;

import android.content.DialogInterface;

import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.ToggleRingMode;

// Dismiss handler shared by several dialogs; kind selects the cleanup for the target.
public final class DismissListener implements DialogInterface.OnDismissListener {

	public final byte kind;
	public final Object target;

	public DismissListener(Object target, byte kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		switch (kind) {
			case 0: {
				CoffeePurchaseManager cpm = (CoffeePurchaseManager) target;
				// Cancels the pending timeout and increments requestId, so the counter no longer
				// matches the value any earlier request saw.
				cpm.mainHandler.removeCallbacks(cpm.timeoutRunnable);
				cpm.requestId++;
				cpm.productsQueried = false;
				// Drops the references to the dismissed dialog and its views.
				cpm.dialog = null;
				cpm.unavailableView = null;
				cpm.container = null;
				break;
			}
			case 1: {
				((ToggleRingMode) target).finish();
				break;
			}
			default: {
				((VolumePanelMain) target).dialog = null;
				break;
			}
		}
	}
}

/*
 * Handles a purchase result back on VolumePanelMain. Action 0 refreshes the purchase state, shows
 * a restored toast when asked and runs the onComplete callback if there is one; any other action
 * shows a long license warning and then refreshes.
 */
package unnamed;

import android.widget.Toast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class PurchaseTask implements Runnable {
    public final PurchaseResult state;
    public final byte action;

    public PurchaseTask(PurchaseResult state, byte action) {
        this.action = action;
        this.state = state;
    }

    @Override
    public void run() {
        if (action == 0) {
            // state.activity is cast, so it must be a VolumePanelMain.
            VolumePanelMain panel = (VolumePanelMain) state.activity;
            panel.refreshPurchaseState();
            if (state.showRestoredToast) {
                Toast.makeText(panel, R.string.purchase_restored, Toast.LENGTH_SHORT).show();
            }
            // onComplete is stored as an Object and cast to Runnable only when it is present.
            Object callback = state.onComplete;
            if (callback != null) {
                ((Runnable) callback).run();
            }
        } else {
            VolumePanelMain panel = (VolumePanelMain) state.activity;
            Toast.makeText(panel, R.string.paid_license_warning, Toast.LENGTH_LONG).show();
            panel.refreshPurchaseState();
        }
    }
}

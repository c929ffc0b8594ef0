/*
 * Shows a licence check's result on VolumePanelMain's UI thread. Kind 0 follows an allowed check and
 * refreshes the purchase state from the flags it wrote; kind 1 follows a check that failed while it
 * can still succeed later, and says so.
 */
package unnamed;

import android.widget.Toast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class LicenseUiTask implements Runnable {
    public final NotificationBuilder2 listener;
    public final byte kind;

    public LicenseUiTask(NotificationBuilder2 listener, byte kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        VolumePanelMain panel = (VolumePanelMain) listener.host;
        if (kind == 0) {
            panel.refreshPurchaseState();
        } else {
            Toast.makeText(panel, R.string.license_retry, Toast.LENGTH_LONG).show();
        }
    }
}

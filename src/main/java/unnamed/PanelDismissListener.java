/*
 * Dismiss listener that detaches a popup from the panel service that owns it. The mode byte
 * decides the service cast: 0 means VolumePanel, and any other value means VolumePanelHorizontal.
 * Both branches then do the same work. If the service still points at this window, they clear that
 * reference, reset pwDismissedManually and call onPanelClosed.
 */
package unnamed;

import android.app.Service;
import android.widget.PopupWindow;

import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class PanelDismissListener implements PopupWindow.OnDismissListener {
    /**
     * Chooses the service type for the cast in onDismiss; a mode that does not match the actual
     * service class throws ClassCastException.
     */
    public final byte mode;
    public final Service service;
    public final PopupWindow window;

    public PanelDismissListener(Service service, PopupWindow window, byte _mode) {
        mode = _mode;
        this.service = service;
        this.window = window;
    }

    @Override
    public final void onDismiss() {
        PopupWindow pw = this.window;
        switch (mode) {
            case 0: {
                VolumePanel panel = (VolumePanel) service;
                // The identity check ensures that dismissing an older window does not clear or
                // close a newer panel that has replaced it.
                if (panel.popupWindow == pw) {
                    panel.popupWindow = null;
                    panel.pwDismissedManually = false;
                    panel.onPanelClosed();
                }
                break;
            }
            default: {
                VolumePanelHorizontal panel = (VolumePanelHorizontal) service;
                if (panel.popupWindow == pw) {
                    panel.popupWindow = null;
                    panel.pwDismissedManually = false;
                    panel.onPanelClosed();
                }
            }
        }
    }
}

/*
 * Runs one callback just before a panel view is drawn, then unregisters itself so it fires at most
 * once. Mode 0 casts the service to VolumePanel, any other mode to VolumePanelHorizontal; both
 * paths remove the listener and call onPanelPreDraw only when the view is still that service's
 * current panelView.
 */
package unnamed;

import android.app.Service;
import android.view.View;
import android.view.ViewTreeObserver;

import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

/** One-shot pre-draw listener for the panel services; the {@code mode} byte selects the service type. */
public final class VolumePanelPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final byte mode;
    public final View view;
    public final Service service;

    public VolumePanelPreDrawListener(final Service service, final View view, final byte mode) {
        this.mode = mode;
        this.view = view;
        this.service = service;
    }

    @Override
    public final boolean onPreDraw() {
        switch (mode) {
            case 0: {
                final View view = this.view;
                final VolumePanel volumePanel = (VolumePanel) service;
                final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                // The observer is fetched from the view at call time, and removeOnPreDrawListener
                // is only called while it is alive, because that call throws IllegalStateException
                // on a dead observer.
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.removeOnPreDrawListener(this);
                }
                // The identity check skips the callback for a listener whose view is no longer the
                // service's panelView.
                if (view == volumePanel.panelView) {
                    volumePanel.onPanelPreDraw();
                    break;
                }
                break;
            }
            default: {
                final View view2 = view;
                final VolumePanelHorizontal volumePanel2 = (VolumePanelHorizontal) service;
                final ViewTreeObserver viewTreeObserver2 = view2.getViewTreeObserver();
                if (viewTreeObserver2.isAlive()) {
                    viewTreeObserver2.removeOnPreDrawListener(this);
                }
                if (view2 == volumePanel2.panelView) {
                    volumePanel2.onPanelPreDraw();
                    break;
                }
                break;
            }
        }
        // Returning true lets the current draw proceed in both modes.
        return true;
    }
}

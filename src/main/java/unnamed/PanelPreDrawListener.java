/*
 * Defers a panel service's layout update until the panel view's pre-draw pass. Each instance
 * serves one view and detaches itself from that view's tree observer before it does anything else.
 */
package unnamed;

import android.app.Service;
import android.view.View;
import android.view.ViewTreeObserver;

import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

/**
 * Runs the panel service's layout update once, on the first pre-draw of its
 * panel view, and then unregisters itself.
 */
public final class PanelPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    /**
     * 0 casts the service to VolumePanel and any other value casts it to VolumePanelHorizontal. A
     * service of the wrong type throws ClassCastException on the first pre-draw.
     */
    public final byte kind;

    public final Service service;

    public final View view;

    public PanelPreDrawListener(final Service service, final View view, final byte kind) {
        this.kind = kind;
        this.service = service;
        this.view = view;
    }

    @Override
    public final boolean onPreDraw() {
        final Service service = this.service;
        final View view = this.view;
        // The isAlive guard avoids touching a dead observer. Layout is skipped if the service's
        // panelView is no longer this view, and returning true lets the frame draw.
        switch (kind) {
            case 0: {
                final ViewTreeObserver observer = view.getViewTreeObserver();
                if (observer.isAlive()) observer.removeOnPreDrawListener(this);
                if (view == ((VolumePanel) service).panelView)
                    ((VolumePanel) service).updateLayout();
                return true;
            }
            default: {
                final ViewTreeObserver observer = view.getViewTreeObserver();
                if (observer.isAlive()) observer.removeOnPreDrawListener(this);
                if (view == ((VolumePanelHorizontal) service).panelView)
                    ((VolumePanelHorizontal) service).updateLayout();
                return true;
            }
        }
    }
}

/*
 * Finishes a pending hide of a VolumePanelHorizontal; both action values take the same path. If
 * the panel is no longer showing, it only clears hidePending. Otherwise it completes the hide,
 * updates the panel's layout and runs the callback unless the panel has been dismissed meanwhile.
 */
package unnamed;

import java.lang.ref.WeakReference;

import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class HorizontalHideTask implements Runnable {

    public final PanelActionRunnable callback;
    public final VolumePanelHorizontal panel;
    public final byte action;

    public HorizontalHideTask(final VolumePanelHorizontal panel, final PanelActionRunnable callback, final byte action) {
        super();
        this.action = action;
        this.panel = panel;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final byte action = this.action;
        final PanelActionRunnable callback = this.callback;
        final VolumePanelHorizontal panel = this.panel;
        switch (action) {
            case 0: {
                final WeakReference activeInstance = VolumePanelHorizontal.activeInstance;
                // Nothing to hide, so the pending marker is cleared and neither finishHide nor the
                // callback runs.
                if (!panel.isShowing) {
                    panel.hidePending = false;
                    break;
                }
                panel.finishHide();
                panel.updateLayout();
                // Checking dismissed after updateLayout keeps the callback from running for a
                // panel that has been dismissed.
                if (!panel.dismissed) {
                    callback.run();
                    break;
                }
                break;
            }
            default: {
                final WeakReference activeInstance = VolumePanelHorizontal.activeInstance;
                if (!panel.isShowing) {
                    panel.hidePending = false;
                    break;
                }
                panel.finishHide();
                panel.updateLayout();
                if (!panel.dismissed) {
                    callback.run();
                    break;
                }
                break;
            }
        }
    }
}

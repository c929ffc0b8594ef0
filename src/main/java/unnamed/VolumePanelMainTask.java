/*
 * Runs one deferred VolumePanelMain job chosen by action, with argument acting as a token or
 * value: resetting the theme preview, setting the icon colour mode, requesting a snapshot again or
 * reporting a capture timeout.
 */
package unnamed;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class VolumePanelMainTask implements Runnable {
    public final VolumePanelMain panel;
    public final int argument;
    public final byte action;

    public VolumePanelMainTask(VolumePanelMain panel, int argument, byte action) {
        this.action = action;
        this.panel = panel;
        this.argument = argument;
    }

    @Override
    public void run() {
        if (action == 0) {
            // The token check turns a stale callback into a no-op after a newer preview has
            // started.
            if (argument == panel.previewToken) panel.resetThemePreview();
        } else if (action == 1) {
            panel.setIconColourMode(argument);
        } else if (action == 2) {
            panel.pendingSnapshot = null;
            panel.requestSnapshot(argument, 0);
        } else {
            // The timeout reference is always cleared, but the error is shown only when the token
            // matches the current capture.
            panel.captureTimeout = null;
            if (argument == panel.captureToken) {
                panel.showErrorAndReset(R.string.style_submission_capture_unavailable);
            }
        }
    }
}

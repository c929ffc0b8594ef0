/*
 * Mode 0 casts the service to VolumePanel and any other mode casts it to VolumePanelHorizontal. In
 * both cases a long click first records user interaction, then forwards the stream long click
 * unless the panel is busy.
 */
package unnamed;

import android.app.Service;
import android.view.View;

import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

/**
 * Long-click listener for the vertical and horizontal volume panel services.
 */

public final class PanelLongClickListener2 implements View.OnLongClickListener {
    public final byte mode;
    public final Service service;
    public final int streamType;

    public PanelLongClickListener2(Service service, int streamType, byte mode) {
        this.mode = mode;
        this.service = service;
        this.streamType = streamType;
    }

    @Override
    public final boolean onLongClick(View activePairs) {
        if (mode == 0) {
            final VolumePanel panel = (VolumePanel) service;
            panel.onUserInteraction();

            if (!panel.isBusy()) {
                panel.onStreamLongClick(streamType, true);
            }
        } else {
            final VolumePanelHorizontal horizontalPanel = (VolumePanelHorizontal) service;

            horizontalPanel.onUserInteraction();

            if (!horizontalPanel.isBusy()) {
                horizontalPanel.onStreamLongClick(streamType, true);
            }
        }

        // The click is consumed even when the panel was busy and nothing was forwarded.
        return true;
    }
}

/*
 * Connects a VolumePanelHorizontal to layout and visibility callbacks: layout changes rebuild its
 * panels, and visibility queries report its panelShowing flag.
 */
package unnamed;

import android.widget.LinearLayout;

import java.util.ArrayList;

import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class HorizontalPanelListener implements LayoutListener, VisibilityProvider {
    public final VolumePanelHorizontal panel;

    public HorizontalPanelListener(VolumePanelHorizontal volumePanelHorizontal) {
        this.panel = volumePanelHorizontal;
    }

    @Override // unnamed.LayoutListener
    public void onLayoutsChanged(LinearLayout[] linearLayoutArr) {
        VolumePanelHorizontal volumePanelHorizontal = this.panel;
        // The selection is read before rebuilding and restored afterwards, and buildPanels
        // receives a new list copied from panelList rather than the live list.
        int i = volumePanelHorizontal.selectedIndex;
        volumePanelHorizontal.buildPanels(new ArrayList(volumePanelHorizontal.panelList), volumePanelHorizontal.panelConfig, linearLayoutArr);
        volumePanelHorizontal.restoreSelection(i);
    }

    @Override // unnamed.VisibilityProvider
    public boolean isVisible() {
        return this.panel.panelShowing;
    }
}

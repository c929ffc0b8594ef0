/*
 * Pairs a VolumePanelMain with one of its views so both travel together as one value.
 */
package unnamed;

import android.view.View;

import galrotix.volumepanel.VolumePanelMain;

public final class PanelViewHolder {

    public final View view;
    public final VolumePanelMain panelBase;

    public PanelViewHolder(VolumePanelMain mainPanel, View view) {
        this.view = view;
        this.panelBase = mainPanel;
    }
}

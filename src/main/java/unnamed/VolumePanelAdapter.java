/*
 * Exposes one VolumePanel through three narrow interfaces by forwarding each call: slider binding,
 * layout restore and visibility.
 */
package unnamed;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import galrotix.volumepanel.services.VolumePanel;

public final class VolumePanelAdapter implements PanelStateAccess, PanelAccess, PanelLayoutAccess {

    public final VolumePanel panel;

    public VolumePanelAdapter(VolumePanel volumePanel) {
        this.panel = volumePanel;
    }

    @Override
    public final int apply(int i, Object obj) {
        LinearLayout linearLayout = (LinearLayout) obj;
        return this.panel.bindSlider(linearLayout, i);
    }

    @Override
    public final void restoreLayouts(LinearLayout[] layouts) {
        VolumePanel volumePanel = this.panel;
        int selectedTab = volumePanel.selectedTab;
        HashMap sliderValues = volumePanel.sliderValues;
        // The values and selected tab are saved before rebuilding so that, after populateSliders
        // fills the layouts again from a copy of the stream list, the saved values overwrite
        // whatever the rebuild put in and the same tab is reselected.
        HashMap savedValues = new HashMap(sliderValues);
        ArrayList streams = new ArrayList(volumePanel.streamList);
        volumePanel.populateSliders(streams, volumePanel.streamOrder, layouts);
        sliderValues.putAll(savedValues);
        volumePanel.selectTab(selectedTab);
    }

    @Override
    public final boolean isVisible() {
        return this.panel.showing;
    }
}

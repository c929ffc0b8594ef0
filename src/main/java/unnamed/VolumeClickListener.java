/*
 * Routes a click for one fixed slot to the panel. Mode 0 opens the preset dialog, mode 1 opens the
 * favorite-app picker with true, and any other mode opens the picker with false. The clicked view
 * is ignored.
 */
package unnamed;

import android.view.View;

import galrotix.volumepanel.VolumePanelMain;

public final class VolumeClickListener implements View.OnClickListener {
    public final byte mode;
    public final VolumePanelMain panel;
    /**
     * Fixed at construction, so each listener instance acts on exactly one slot.
     */
    public final int slot;

    public VolumeClickListener(VolumePanelMain panelMain, int slot, byte mode) {
        this.mode = mode;
        this.panel = panelMain;
        this.slot = slot;
    }

    @Override
    public final void onClick(View view) {
        byte mode = this.mode;
        int slot = this.slot;
        VolumePanelMain panel = this.panel;
        switch (mode) {
            case 0:
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                panel.showPresetDialog(slot);
                break;
            case 1:
                byte[] keyBytes1 = VolumePanelMain.KEY_BYTES;
                panel.openFavoriteAppPicker(slot, true);
                break;
            default:
                byte[] keyBytes2 = VolumePanelMain.KEY_BYTES;
                panel.openFavoriteAppPicker(slot, false);
        }
    }
}

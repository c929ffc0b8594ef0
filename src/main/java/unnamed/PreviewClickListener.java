/*
 * Routes a click to the panel. Mode 0 starts a preview with the clicked view, and any other mode
 * shows the per-app profiles info, ignoring the view.
 */
package unnamed;

import android.view.View;

import galrotix.volumepanel.VolumePanelMain;

public final class PreviewClickListener implements View.OnClickListener {
    public final byte mode;
    public final VolumePanelMain panel;

    public PreviewClickListener(VolumePanelMain panelMain, byte mode) {
        this.mode = mode;
        this.panel = panelMain;
    }

    @Override
    public final void onClick(View view) {
        byte mode = this.mode;
        VolumePanelMain panel = this.panel;
        switch (mode) {
            case 0:
                // Passes the clicked view through to the panel's preview.
                panel.doPreview(view);
                break;
            default:
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                panel.showPerAppProfilesInfo();
        }
    }
}

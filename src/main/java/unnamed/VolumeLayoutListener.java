/*
 * Moves the volume panel's preview whenever the observed view is laid out again.
 */
package unnamed;

import android.view.View;

import galrotix.volumepanel.VolumePanelMain;

public final class VolumeLayoutListener implements View.OnLayoutChangeListener {
    public final byte type;
    public final VolumePanelMain panel;

    public VolumeLayoutListener(VolumePanelMain panel, byte type) {
        this.type = type;
        this.panel = panel;
    }

    /**
     * The old and new bounds are ignored; only the layout event itself triggers the update.
     */
    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        byte[] keyBytes;
        VolumePanelMain panel = this.panel;
        // Both branches call updatePreviewPosition, so the type value does not change what
        // happens.
        switch(this.type){case 0:{
            keyBytes = VolumePanelMain.KEY_BYTES;
            panel.updatePreviewPosition();
            return;}
            default:{
                keyBytes = VolumePanelMain.KEY_BYTES;
                panel.updatePreviewPosition();
                return;
            }}
    }
}

/*
 * Passes a click on to VolumePanelMain together with the stored int value, and the action byte
 * chooses the target. Action 0 opens the apply-preset dialog. Action 1 opens the favourite-app
 * picker with true, and any other action opens it with false.
 */
package unnamed;

import android.view.View;

import galrotix.volumepanel.VolumePanelMain;

public final class VolumePanelMainClickListener implements View.OnClickListener {
    public final byte action;
    public final VolumePanelMain panel;
    public final int value;

    public VolumePanelMainClickListener(final VolumePanelMain panelR, final int value, final byte action) {
        this.action = action;
        panel = panelR;
        this.value = value;
    }

    @Override
    public void onClick(final View view) {
        switch (action) {
            case 0:
                panel.showApplyPresetDialog(value);
                return;
            case 1:
                panel.openFavoriteAppPicker(value, true);
                return;
            // Every action other than 0 or 1 lands here.
            default:
                panel.openFavoriteAppPicker(value, false);
        }
    }
}

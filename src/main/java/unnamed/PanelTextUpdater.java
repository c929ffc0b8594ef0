/*
 * Every mode ends the same way: after the label is updated, updatePanelPreview(false) runs, so the
 * preview redraws from the value just applied.
 */
package unnamed;

import android.widget.TextView;

import galrotix.volumepanel.VolumePanelMain;

/**
 * Applies one of the panel's stored values to a label and refreshes the panel;
 * the mode selects which value is used.
 */
public final class PanelTextUpdater implements Runnable {

    public final byte mode;
    public final VolumePanelMain panel;
    public final TextView label;

    public PanelTextUpdater(VolumePanelMain panel, TextView label, byte mode) {
        this.mode = mode;
        this.panel = panel;
        this.label = label;
    }

    @Override
    public final void run() {
        // Modes 0 to 4 select gradient end, background gradient start, gradient mid, and stored
        // layout values 1 and 2. Any other mode, negatives included, falls back to stored layout
        // value 0.
        switch (mode) {
            case 0:
                panel.applyIconDrawable(panel.readGradientEnd(), label);
                panel.updatePanelPreview(false);
                break;
            case 1:
                panel.applyIconDrawable(panel.getBackGradStart(), label);
                panel.updatePanelPreview(false);
                break;
            case 2:
                panel.applyIconDrawable(panel.readGradientMid(), label);
                panel.updatePanelPreview(false);
                break;
            case 3:
                panel.applyIconDrawable(panel.getStoredLayoutValue1(), label);
                panel.updatePanelPreview(false);
                break;
            case 4:
                panel.applyIconDrawable(panel.getStoredLayoutValue2(), label);
                panel.updatePanelPreview(false);
                break;
            default:
                panel.applyIconDrawable(panel.getStoredLayoutValue0(), label);
                panel.updatePanelPreview(false);
                break;
        }
    }
}

package unnamed;

import galrotix.volumepanel.VolumePanelMain;

/**
 * Scrolls the main screen to the view the current tour step highlights.
 */
public final class ShowcaseTargetsCallback implements IndexCallback {
    public final byte kind;
    public final VolumePanelMain main;
    public final int[] ids;

    public ShowcaseTargetsCallback(VolumePanelMain main, int[] ids, byte kind) {
        this.kind = kind;
        this.main = main;
        this.ids = ids;
    }

    @Override
    public void notifyIndex(int index) {
        if (index >= 0 && index < ids.length) {
            main.scrollToView(ids[index]);
        }
    }
}

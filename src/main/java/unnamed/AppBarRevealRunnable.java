/*
 * Posted work that expands an app bar without animation, repositions the panel's preview and, when
 * both flags are set, schedules a delayed panel update.
 */
package unnamed;

import com.google.android.material.appbar.AppBarLayout;

import galrotix.volumepanel.VolumePanelMain;

public final class AppBarRevealRunnable implements Runnable {
    public final AppBarLayout appBar;
    public final boolean animate;
    public final boolean expand;
    public final VolumePanelMain panel;
    public final int token;

    public AppBarRevealRunnable(VolumePanelMain volumePanelMain, int i, AppBarLayout appBarLayout, boolean z, boolean z2) {
        this.panel = volumePanelMain;
        this.token = i;
        this.appBar = appBarLayout;
        this.expand = z;
        this.animate = z2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte[] bArr = VolumePanelMain.DATA_BYTES;
        // Acts only if the panel's animation generation still equals the one captured when this
        // was created, so a runnable superseded by a newer generation does nothing.
        if (this.token == this.panel.animGeneration) {
            // Always expands, whatever the expand field holds; that field only gates the follow-up
            // update.
            this.appBar.setExpanded(true, false);
            this.panel.updatePreviewPosition();
            if (this.expand && this.animate && this.panel.canScheduleUpdate()) {
                this.panel.scheduleUpdate(true, false, 220L);
            }
        }
    }
}

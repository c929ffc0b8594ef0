/*
 * Posted work that asks the panel to remove a layout from its container, with animation as
 * requested, at most once per shared flag array.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import galrotix.volumepanel.VolumePanelMain;

public final class DelayedPanelRunnable implements Runnable {
    public final Runnable action;
    public final boolean animated;
    public final ViewGroup container;
    public final FrameLayout layout;
    public final boolean[] ran;
    public final VolumePanelMain panel;
    public final byte mode;

    public DelayedPanelRunnable(VolumePanelMain VolumePanelMain2, boolean[] zArr, ViewGroup viewGroup, FrameLayout frameLayout, Runnable runnable, boolean z, byte b) {
        this.mode = b;
        this.panel = VolumePanelMain2;
        this.ran = zArr;
        this.container = viewGroup;
        this.layout = frameLayout;
        this.action = runnable;
        this.animated = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both branches do the same work, so the mode value does not change the outcome.
        switch (this.mode) {
            case 0:
                byte[] bArr = VolumePanelMain.DATA_BYTES;
                // The flag sits in a one-element array that other holders can share, so whichever
                // runnable sharing it runs first performs the removal and later ones return early;
                // the flag is set before the call, so a failure inside removeViewAnimated still
                // counts as done.
                if (this.ran[0]) {
                    return;
                }
                this.ran[0] = true;
                this.panel.removeViewAnimated(this.container, this.layout, this.action, this.animated);
                return;
            default:
                byte[] bArr2 = VolumePanelMain.DATA_BYTES;
                if (this.ran[0]) {
                    return;
                }
                this.ran[0] = true;
                this.panel.removeViewAnimated(this.container, this.layout, this.action, this.animated);
                return;
        }
    }
}

/*
 * Runs a posted step that animates a layout out of its container at most once. A one-element
 * boolean array, shared by reference, serves as the done flag. Whichever run finds the flag clear
 * sets it and calls animateViewOut; later runs that share the same array do nothing.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import galrotix.volumepanel.VolumePanelMain;

public final class OncePostRunnable implements Runnable {
    public final boolean animate;
    public final Runnable endAction;
    public final FrameLayout layout;
    public final ViewGroup container;
    /**
     * An array rather than a boolean field, so several holders see one flag; only index 0 is read
     * or written.
     */
    public final boolean[] doneFlag;
    public final VolumePanelMain panel;
    public final byte mode;

    public OncePostRunnable(VolumePanelMain panel, boolean[] doneFlag, ViewGroup container,
                        FrameLayout layout, Runnable endAction, boolean animate,
                            byte mode) {
        this.mode = mode;
        this.panel = panel;
        this.doneFlag = doneFlag;
        this.container = container;
        this.layout = layout;
        this.endAction = endAction;
        this.animate = animate;
    }

    @Override
    public final void run() {
        // Both mode values run the same guarded step.
        switch (mode) {
            case 0:
                if (!doneFlag[0]) {
                    doneFlag[0] = true;
                    panel.animateViewOut(container, layout, endAction, animate);
                }
                return;
            default:
                if (!doneFlag[0]) {
                    doneFlag[0] = true;
                    panel.animateViewOut(container, layout, endAction, animate);
                }
                return;
        }
    }
}

/*
 * Deferred call on a VolumePanelHorizontal for one LinearLayout: when run, the action byte picks
 * showLayout or refreshLayout and passes it the stored layout.
 */
package unnamed;

import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class HorizontalPanelTask implements Runnable
{
    /**
     * Fixed at construction; only its value decides which panel method runs.
     */
    public final byte action;
    public final VolumePanelHorizontal panel;
    public final LinearLayout layout;
    
    /**
     * The argument order differs from the field order: the action comes last.
     */
    public HorizontalPanelTask(final VolumePanelHorizontal panel, final LinearLayout layout, final byte action) {
        this.action = action;
        this.panel = panel;
        this.layout = layout;
    }
    
    @Override
    public final void run() {
        final byte action = this.action;
        final LinearLayout layout = this.layout;
        final VolumePanelHorizontal panel = this.panel;
        // Actions 0 and 2 both show the layout, while 1 and every other value refresh it; action
        // 7, for example, calls refreshLayout.
        switch (action) {
            case 0: {
                final WeakReference reference = VolumePanelHorizontal.instanceRef;
                panel.showLayout(layout);
                break;
            }
            case 1: {
                final WeakReference reference = VolumePanelHorizontal.instanceRef;
                panel.refreshLayout(layout);
                break;
            }
            case 2: {
                final WeakReference reference = VolumePanelHorizontal.instanceRef;
                panel.showLayout(layout);
                break;
            }
            default: {
                final WeakReference reference = VolumePanelHorizontal.instanceRef;
                panel.refreshLayout(layout);
                break;
            }
        }
    }
}

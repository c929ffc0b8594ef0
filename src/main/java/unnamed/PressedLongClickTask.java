/*
 * A delayed check for a long press. When it runs, it performs a long click only if the view is
 * still pressed and enabled and neither shared blocked flag nor shared locked flag is set, and it
 * writes the outcome into a shared result flag. The two kinds act the same way and differ only in
 * which service's instance reference they read.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class PressedLongClickTask implements Runnable
{
    public final View view;

    /**
     * One-element arrays shared with the code that posted the task, so flags set after posting are
     * seen when it runs.
     */
    public final boolean[] blockedFlags;

    public final boolean[] lockedFlags;

    public final boolean[] resultFlags;

    public final byte mode;

    public PressedLongClickTask( View view, boolean[] blocked, boolean[] locked, boolean[] result, byte mode )
    {
        this.mode = mode;
        this.view = view;
        blockedFlags = blocked;
        lockedFlags = locked;
        resultFlags = result;
    }

    @Override
    public final void run()
    {
        View target;
        boolean[] blocked;
        boolean[] locked;
        boolean[] result;
        byte kind;
        kind = mode;
        result = resultFlags;
        locked = lockedFlags;
        blocked = blockedFlags;
        target = view;
        switch( kind )
        {
            case 0:
            {
                WeakReference reference = VolumePanel.instanceRef;
                // All four conditions are checked at run time, so a release, a disable or either
                // flag being set before the delay ends cancels the long click.
                if( target.isPressed()
                        && target.isEnabled()
                        && !blocked[0]
                        && !locked[0] )
                {
                    // result[0] is written only when the long click is attempted; otherwise it
                    // keeps its earlier value.
                    result[0] = target.performLongClick();
                }

                return;
            }

            default:
            {
                WeakReference reference = VolumePanelHorizontal.instanceRef;
                if( target.isPressed()
                        && target.isEnabled()
                        && !blocked[0]
                        && !locked[0] )
                {
                    result[0] = target.performLongClick();
                }

                return;
            }
        }
    }
}

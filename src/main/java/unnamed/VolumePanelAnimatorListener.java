/*
 * Animator callbacks for the volume panel, selected by kind. With kind 0, ending and cancelling do
 * the same thing: they release the panel's running animator if it is this one and report
 * completion when the request id still matches. With kind 1, a start records the animator as
 * active only for a matching request id. Every other combination of kind and callback falls
 * through to the adapter's empty default.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import galrotix.volumepanel.services.VolumePanel;

public final class VolumePanelAnimatorListener extends AnimatorListenerAdapter
{
    public final VolumePanel panel;

    public final int requestId;

    public final byte mode;

    public VolumePanelAnimatorListener( VolumePanel panel, int requestId, byte mode )
    {
        this.mode = mode;
        this.requestId = requestId;
        this.panel = panel;
    }

    @Override
    public void onAnimationCancel( Animator animator )
    {
        VolumePanel target;
        byte kind;
        int id;
        kind = mode;
        id = requestId;
        target = panel;
        switch( kind )
        {
            case 0:
                // A cancel is followed by an end call; the first of the two clears
                // runningAnimator, so the second finds no match and onAnimatorFinished is not
                // called again.
                if( target.runningAnimator == animator )
                {
                    target.runningAnimator = null;
                    // An animator that belongs to an older request is released, but no completion
                    // is reported for it.
                    if( id == target.runningAnimatorId )
                    {
                        target.onAnimatorFinished();
                    }
                }

                return;

            default:
                super.onAnimationCancel( animator );
                return;
        }
    }

    @Override
    public void onAnimationEnd( Animator animator )
    {
        VolumePanel target;
        byte kind;
        int id;
        kind = mode;
        id = requestId;
        target = panel;
        switch( kind )
        {
            case 0:
                if( target.runningAnimator == animator )
                {
                    target.runningAnimator = null;
                    if( id == target.runningAnimatorId )
                    {
                        target.onAnimatorFinished();
                    }
                }

                return;

            default:
                super.onAnimationEnd( animator );
                return;
        }
    }

    @Override
    public void onAnimationStart( Animator animator )
    {
        switch( mode )
        {
            case 1:
                VolumePanel target = panel;
                // The id check keeps a start from an older request from replacing the active
                // animator.
                if( requestId == target.activeAnimatorId )
                {
                    target.activeAnimator = animator;
                }

                return;

            default:
                super.onAnimationStart( animator );
                return;
        }
    }
}

/*
 * Finishes ItemAnimator item animations for one view holder, in two kinds chosen by which
 * constructor is used. On end, both kinds detach themselves from the view's animator, report the
 * holder finished to the owner, drop it from one of the owner's pending sets and then call
 * dispatchFinishedWhenDone. Kind 0 uses removeAnimations and restores full alpha on end; kind 1
 * uses addAnimations and restores alpha only on cancel.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewAnimatorListener extends AnimatorListenerAdapter
{
    public final byte kind;
    public final ItemAnimator owner;
    public final RecyclerViewHolder holder;
    public final View itemView;
    public final ViewPropertyAnimator viewAnimator;
    
    /**
     * Kind 0 takes the animator before the view in its arguments.
     */
    public ViewAnimatorListener(final ItemAnimator owner, final RecyclerViewHolder holder, final ViewPropertyAnimator viewAnimator, final View itemView) {
        this.kind = 0;
        this.owner = owner;
        this.holder = holder;
        this.viewAnimator = viewAnimator;
        this.itemView = itemView;
    }
    
    /**
     * Kind 1 takes the view before the animator; this swapped order is what selects the kind.
     */
    public ViewAnimatorListener(final ItemAnimator owner, final RecyclerViewHolder holder, final View itemView, final ViewPropertyAnimator viewAnimator) {
        this.kind = 1;
        this.owner = owner;
        this.holder = holder;
        this.itemView = itemView;
        this.viewAnimator = viewAnimator;
    }
    
    @Override
    public final void onAnimationStart(final Animator animator) {
        // Neither kind needs any work when the animation starts.
    }
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
        final byte kind = this.kind;
        final View itemView = this.itemView;
        switch (kind) {
            case 0: {
                // Clearing the listener first stops this object from receiving callbacks from
                // later animations run through the same animator.
                this.viewAnimator.setListener(null);
                itemView.setAlpha(1.0f);
                this.owner.dispatchAnimationFinished(this.holder);
                this.owner.removeAnimations.remove(this.holder);
                this.owner.dispatchFinishedWhenDone();
                break;
            }
            case 1: {
                this.viewAnimator.setListener(null);
                this.owner.dispatchAnimationFinished(this.holder);
                this.owner.addAnimations.remove(this.holder);
                this.owner.dispatchFinishedWhenDone();
                break;
            }
        }
    }
    
    @Override
    public void onAnimationCancel(final Animator animator) {
        switch (this.kind) {
            default: {
                super.onAnimationCancel(animator);
                break;
            }
            // A cancelled kind 1 animation still leaves the view fully opaque; Animator calls
            // onAnimationEnd after a cancel, which then does the bookkeeping.
            case 1: {
                this.itemView.setAlpha(1.0f);
                break;
            }
        }
    }
}

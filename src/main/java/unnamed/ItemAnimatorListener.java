/*
 * Finishes one half of an item change animation, with the type byte choosing whether the old or
 * the new view holder is finished. When the animation ends, the listener detaches itself and
 * resets the view's alpha and translation. It then reports the holder finished, removes it from
 * the adapter's running change animations and lets the adapter check whether all work is done.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ItemAnimatorListener extends AnimatorListenerAdapter {
    public final RecyclerItemAnimator adapter;
    public final AnimatedItem item;
    public final ViewPropertyAnimator animator;
    public final View itemView;
    /**
     * 0 selects the old holder; any other value selects the new one.
     */
    public final byte animationType;

    public ItemAnimatorListener(final RecyclerItemAnimator adapter, final AnimatedItem item, final ViewPropertyAnimator animator, final View itemView, final byte animationType) {
        this.animationType = animationType;
        this.adapter = adapter;
        this.item = item;
        this.animator = animator;
        this.itemView = itemView;
    }

    @Override
    public final void onAnimationStart(final Animator animator) {
        // Both branches only call getClass on the adapter, which throws if it is null and
        // otherwise has no effect.
        switch (this.animationType) {
            case 0: {
                this.adapter.getClass();
                break;
            }

            default: {
                this.adapter.getClass();
                break;
            }
        }
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        switch (this.animationType) {
            case 0: {
                // Clearing the listener first keeps the view's reused property animator from
                // calling this end handler again.
                this.animator.setListener(null);
                this.itemView.setAlpha(1f);
                this.itemView.setTranslationX(0f);
                this.itemView.setTranslationY(0f);
                this.adapter.dispatchAnimationFinished(this.item.oldHolder);
                this.adapter.changeAnimations.remove(this.item.oldHolder);
                // Called last, once this holder is already out of changeAnimations.
                this.adapter.dispatchFinishedWhenDone();
                break;
            }

            default: {
                this.animator.setListener(null);
                this.itemView.setAlpha(1f);
                this.itemView.setTranslationX(0f);
                this.itemView.setTranslationY(0f);
                this.adapter.dispatchAnimationFinished(this.item.newHolder);
                this.adapter.changeAnimations.remove(this.item.newHolder);
                this.adapter.dispatchFinishedWhenDone();
                break;
            }
        }
    }
}

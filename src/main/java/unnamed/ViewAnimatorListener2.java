/*
 * Finishes one item's animation. When the animation ends, the listener detaches itself and resets
 * the view's alpha and translations. It then reports the item's old or new holder, chosen by kind,
 * as finished to the ItemAnimator, removes that holder from the pending set and has the animator
 * check whether all work is done.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewAnimatorListener2 extends AnimatorListenerAdapter {
    /**
     * 0 selects the item's oldHolder; any other value selects newHolder.
     */
    public final byte kind;
    public final ItemAnimator holder;
    public final ItemInfo item;
    public final ViewPropertyAnimator animator;
    public final View view;

    /**
     * The arguments are stored, in order, into holder, item, animator and view.
     */
    public ViewAnimatorListener2(ItemAnimator testDefaultAnimator, ItemInfo holder, ViewPropertyAnimator info, View oldView, byte kind) {
        this.kind = kind;
        this.holder = testDefaultAnimator;
        this.item = holder;
        this.animator = info;
        this.view = oldView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        byte kind = this.kind;
        ItemInfo info = this.item;
        ItemAnimator animator = this.holder;
        View oldView = this.view;
        ViewPropertyAnimator listener = this.animator;
        switch (kind) {
            case 0:
                // Clearing the listener first stops a reused ViewPropertyAnimator from calling
                // this listener again.
                listener.setListener(null);
                // Alpha and translations return to their rest values, so a reused view carries no
                // leftover offsets.
                oldView.setAlpha(1.0f);
                oldView.setTranslationX(0.0f);
                oldView.setTranslationY(0.0f);
                animator.dispatchAnimationFinished(info.oldHolder);
                animator.pendingAnimations.remove(info.oldHolder);
                animator.checkFinished();
                break;
            default:
                listener.setListener(null);
                oldView.setAlpha(1.0f);
                oldView.setTranslationX(0.0f);
                oldView.setTranslationY(0.0f);
                animator.dispatchAnimationFinished(info.newHolder);
                animator.pendingAnimations.remove(info.newHolder);
                animator.checkFinished();
                break;
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        switch (kind) {
            case 0:
                // Both kinds only touch holder here, which throws NullPointerException if it is
                // null.
                holder.getClass();
                break;
            default:
                holder.getClass();
                break;
        }
    }
}

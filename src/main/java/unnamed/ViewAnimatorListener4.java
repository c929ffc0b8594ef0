/*
 * Animator listener that runs an end action only when the animation finishes normally. On cancel
 * it snaps the target view back to full opacity with no translation and passes the stored list to
 * ProfileUtils.resetViews.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.ArrayList;

public final class ViewAnimatorListener4 extends AnimatorListenerAdapter {
    public boolean cancelled;
    public final ArrayList endAction;
    public final Runnable endRunnable;
    public final View targetView;

    public ViewAnimatorListener4(View view, ArrayList arrayList, Runnable runnable) {
        this.targetView = view;
        this.endAction = arrayList;
        this.endRunnable = runnable;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        // Android calls onAnimationEnd after onAnimationCancel, so without this flag the end
        // action would also run after a cancel.
        this.cancelled = true;
        View view = this.targetView;
        // A null target view is allowed; in that case only the list reset happens.
        if (view != null) {
            view.animate().cancel();
            view.setAlpha(1.0f);
            view.setTranslationX(0.0f);
            view.setTranslationY(0.0f);
        }
        ProfileUtils.resetViews(this.endAction);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        if (this.cancelled) {
            return;
        }
        this.endRunnable.run();
    }
}

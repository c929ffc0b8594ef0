/*
 * Animator listener that swaps which of two views is on screen, acting at only one end of the
 * animation depending on isShowing. When showing, at start hiddenView is made visible and
 * shownView is set invisible at alpha 0; otherwise, at end, hiddenView is made invisible and
 * shownView visible at full alpha.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ViewFadeListener extends AnimatorListenerAdapter {
    public final boolean isShowing;
    public final View hiddenView;
    public final View shownView;

    public ViewFadeListener(boolean isShowing, View hiddenView, View shownView) {
        super();
        this.isShowing = isShowing;
        this.hiddenView = hiddenView;
        this.shownView = shownView;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        if (!this.isShowing) {
            this.hiddenView.setVisibility(View.INVISIBLE);
            View view = this.shownView;
            // Alpha is reset to 1 so a view faded during the animation is fully opaque once
            // visible.
            view.setAlpha(1.0f);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        if (this.isShowing) {
            this.hiddenView.setVisibility(View.VISIBLE);
            View view = this.shownView;
            view.setAlpha(0.0f);
            view.setVisibility(View.INVISIBLE);
        }
    }
}

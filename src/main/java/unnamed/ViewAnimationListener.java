/*
 * Animation listener that reveals a target view when the animation starts. Mode 0 and any other
 * mode both make the view visible and call onRevealed at start. End, cancel and repeat events go
 * to per-mode handlers whose bodies are empty, so those events change nothing.
 */
package unnamed;

import android.animation.Animator;

public final class ViewAnimationListener implements Animator.AnimatorListener {

    public final byte mode;
    public final RevealController holder;

    public ViewAnimationListener(RevealController controller, byte mode) {
        this.mode = mode;
        this.holder = controller;
    }

    private void revealTarget(Animator animation) {
        RevealView revealView = this.holder.view;
        // 0 is View.VISIBLE.
        revealView.setVisibility(0);
        revealView.onRevealed();
    }

    private void onPrimaryAnimationEnd(Animator animation) {
    }

    private void onSecondaryAnimationEnd(Animator animation) {
    }

    private void onPrimaryAnimationCancel(Animator animation) {
    }

    private void onSecondaryAnimationCancel(Animator animation) {
    }

    private void onPrimaryAnimationRepeat(Animator animation) {
    }

    private void onSecondaryAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // Both branches run the same reveal, so the mode makes no difference at start.
        switch (this.mode) {
            case 0:
                this.revealTarget(animation);
                return;
            default:
                this.revealTarget(animation);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Mode 0 goes to the primary handler, any other value to the secondary one.
        switch (this.mode) {
            case 0:
                this.onPrimaryAnimationEnd(animation);
                return;
        }
        this.onSecondaryAnimationEnd(animation);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        switch (this.mode) {
            case 0:
                this.onPrimaryAnimationCancel(animation);
                return;
        }
        this.onSecondaryAnimationCancel(animation);
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        switch (this.mode) {
            case 0:
                this.onPrimaryAnimationRepeat(animation);
                return;
        }
        this.onSecondaryAnimationRepeat(animation);
    }
}

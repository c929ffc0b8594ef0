/*
 * One animator listener serves three kinds of target, picked by the constructor and stored in
 * type: 0 fades a plain View, 1 drives a FastScrollerDecoration's show/hide animation, and 2
 * tracks an AnimationHost. The flag field means something different for each. For 0 it says
 * whether the view should end up visible. For 1 and 2 it says whether the animation was cancelled,
 * so onAnimationEnd can tell a cancel from a normal finish.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class FadeAnimatorListener extends AnimatorListenerAdapter {
    public final byte type;
    public boolean flag;
    public final Object target;

    public FadeAnimatorListener(final View target, final boolean flag) {
        super();
        this.type = 0;
        this.flag = flag;
        this.target = target;
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
        switch (this.type) {
            case 1:
                // Marks the cancel so the end callback that follows skips its normal completion
                // work.
                this.flag = true;
                return;
            case 2:
                this.flag = true;
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        final byte type = this.type;
        final Object target = this.target;
        switch (type) {
            case 0:
                // 4 is View.INVISIBLE; the view is hidden only when flag says it was fading out.
                if (!this.flag) {
                    ((View) target).setVisibility(4);
                    break;
                }
                break;
            case 1:
                final FastScrollerDecoration fastScrollerDecoration = (FastScrollerDecoration) target;
                // A cancelled animation only clears the flag and leaves the decoration's state
                // untouched.
                if (this.flag) {
                    this.flag = false;
                    break;
                }
                // An animated value of 0 means fully hidden, so the state resets to 0; any other
                // value sets the state to 2 and redraws the RecyclerView.
                if ((float)fastScrollerDecoration.showHideAnimator.getAnimatedValue() == 0.0f) {
                    fastScrollerDecoration.animationState = 0;
                    fastScrollerDecoration.setScrollState(0);
                    break;
                }
                fastScrollerDecoration.animationState = 2;
                fastScrollerDecoration.recyclerView.invalidate();
                break;
            default:
                final AnimationHost animationHost = (AnimationHost) target;
                animationHost.state = 0;
                animationHost.animator = null;
                if (!this.flag) {
                    animationHost.controller.setVisibility(4, false);
                    break;
                }
                break;
        }
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        final byte type = this.type;
        final Object target = this.target;
        switch (type) {
            case 0:
                if (this.flag) {
                    ((View) target).setVisibility(0);
                    break;
                }
                break;
            case 2:
                final AnimationHost animationHost = (AnimationHost) target;
                // Clearing the flag at start keeps an earlier run's cancel from suppressing this
                // run's hide at the end.
                animationHost.controller.setVisibility(0, false);
                animationHost.state = 1;
                animationHost.animator = animator;
                this.flag = false;
                break;
            default:
                super.onAnimationStart(animator);
                break;
        }
    }

    public FadeAnimatorListener(final FastScrollerDecoration fastScrollerDecoration) {
        super();
        this.type = 1;
        this.target = fastScrollerDecoration;
        this.flag = false;
    }

    public FadeAnimatorListener(final AnimationHost animationHost) {
        super();
        // flag is not assigned, so it starts false.
        this.type = 2;
        this.target = animationHost;
    }
}

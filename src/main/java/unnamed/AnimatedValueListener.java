package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/** Animates the host target's value, in whole steps, from where it stands at the first update
 * to computeTarget(). */
public abstract class AnimatedValueListener extends AnimatorListenerAdapter
       implements ValueAnimator.AnimatorUpdateListener {
  public final AnimationHost host;
  public boolean animating;
  public float startValue, targetValue;

  public AnimatedValueListener(AnimationHost host) {
    this.host = host;
  }

  /** The value to animate toward; read once, on the first update of a run. */
  public float computeTarget() {
    return 0.0F;
  }

  @Override public final void onAnimationUpdate(ValueAnimator anim) {
    // Start and target values are taken on the first frame of each run.
    if (!animating) {
      // With no target the run starts from 0.
      startValue =
              host.target == null ? 0.0F : host.target.state.value;
      targetValue = computeTarget();
      animating = true;
    }
    // Linear between the two values and truncated toward zero: start 10, target 20 and fraction
    // 0.55 give 15.5, which is set as 15.
    float v = startValue
            + (targetValue - startValue) * anim.getAnimatedFraction();
    if (host.target != null) {
      host.target.setValue((int) v);
    }
  }

  @Override public final void onAnimationEnd(Animator anim) {
    // Finish on the whole-number target value.
    if (host.target != null) host.target.setValue((int) targetValue);
    // Cleared so the next run re-reads its start and target.
    animating = false;
  }
}

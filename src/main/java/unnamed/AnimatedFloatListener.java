/*
 * Animates a PanelSlider on the host from its current value toward a target that subclasses supply
 * by overriding computeTarget, which returns 0 by default. The start and target are captured on
 * the first update frame, each frame applies a linearly interpolated value, and the end callback
 * snaps to the target.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public abstract class AnimatedFloatListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    public final FabStateAnimations host;
    public float startValue;
    public float targetValue;
    public boolean valuesInitialized;

    public AnimatedFloatListener(FabStateAnimations host) {
        this.host = host;
    }

    public float computeTarget() {
        return 0f;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The start is read lazily on the first frame rather than at construction, so it reflects
        // the slider at the moment the animation actually runs; with no slider the start is 0.
        if (!this.valuesInitialized) {
            PanelSlider slider = this.host.slider;
            this.startValue = slider == null ? 0f : slider.state.value;
            this.targetValue = this.computeTarget();
            this.valuesInitialized = true;
        }
        float progress = animation.getAnimatedFraction();
        float delta = this.targetValue - this.startValue;
        // Truncated toward zero: with start 10, target 50 and fraction 0.33, the value is 10 +
        // 13.2 = 23.2, which becomes 23.
        float newValue = (int)(this.startValue + delta * progress);
        PanelSlider s2 = this.host.slider;
        if (s2 != null) {
            s2.setValue(newValue);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        float value = (int)this.targetValue;
        PanelSlider s2 = this.host.slider;
        if (s2 != null) {
            s2.setValue(value);
        }
        // Clearing the flag makes the next run of the same listener capture a fresh start and
        // target.
        this.valuesInitialized = false;
    }
}

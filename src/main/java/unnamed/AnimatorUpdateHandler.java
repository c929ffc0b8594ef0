package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * One listener type for several targets. kind fixes how target is cast and the animated value
 * type: Float for 0, 2 and 3, Integer for 1.
 */
public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    public final byte kind;
    public final Object target;

    /**
     * view is ignored, and kind is fixed at 4, which takes the default branch.
     */
    public AnimatorUpdateHandler(DelegatingCallback delegatingCallback, View view) {
        this.kind = (byte) 4;
        this.target = delegatingCallback;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        byte b = this.kind;
        Object obj = this.target;
        switch (b) {
            case 0:
                PanelListener2 panelListener2 = (AutoCompleteHelper) obj;
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                panelListener2.fadeView.setAlpha(floatValue);
                return;
            case 1:
                ((BarHolder) obj).progressBar.setProgress(((Integer) valueAnimator.getAnimatedValue()).intValue());
                return;
            case 2:
                OverlayPulseDrawable overlayPulseDrawable = (OverlayPulseDrawable) obj;
                overlayPulseDrawable.level = (Float) valueAnimator.getAnimatedValue();
                overlayPulseDrawable.invalidateSelf();
                return;
            case 3:
                AnimatedView animatedView = (AnimatedView) obj;
                animatedView.animationProgress = (Float) valueAnimator.getAnimatedValue();
                animatedView.invalidate();
                return;
            default:
                ((View) ((ActionModePresenter) ((DelegatingCallback) obj).target).view.getParent()).invalidate();
                return;
        }
    }

    public AnimatorUpdateHandler(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }
}

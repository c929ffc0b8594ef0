/*
 * Routes each ValueAnimator frame to one of several targets, chosen by the kind byte fixed at
 * construction and cast from the untyped target field. Kind 1 drives a progress bar and kind 3 a
 * marquee text view; every other kind throws on the first update.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    public final byte kind;
    public final Object target;

    /**
     * Stores the callback as the target with kind 4, which falls through to the default branch;
     * the view argument is not kept.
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
                // Kinds 0, 2 and 4 were copies of material/appcompat internals (dropdown end-icon
                // fade, overlay pulse drawable, action-mode view redraw) that nothing in the app
                // builds; their target classes are not public.
                throw new UnsupportedOperationException("end-icon fade animator is a library internal");
            case 1:
                ((BarHolder) obj).bar.setProgress(((Integer) valueAnimator.getAnimatedValue()).intValue());
                return;
            case 2:
                throw new UnsupportedOperationException("overlay pulse animator is a library internal");
            case 3:
                MarqueeTextView animatedView = (MarqueeTextView) obj;
                animatedView.animationProgress = (Float) valueAnimator.getAnimatedValue();
                animatedView.invalidate();
                return;
            default:
                throw new UnsupportedOperationException("action-mode redraw animator is a library internal");
        }
    }

    public AnimatorUpdateHandler(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }
}

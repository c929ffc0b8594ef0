/*
 * Frame listener for a window-insets animation. Each update pushes the animator's fraction into
 * the animation's state and reads back the interpolated fraction. It then builds a new insets
 * object from the start insets, with only the masked types moved toward the end insets. That
 * object is dispatched to the view with this animation as the sole running target.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Per-frame inset interpolation: on each animation frame the masked inset types are
 * interpolated between the start and end insets, and the resulting insets are
 * dispatched for the animation.
 */
public final class InsetsAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final InterpolatorCompat animation;
    public final WindowInsetsCompat2 startInsets;
    public final WindowInsetsCompat2 endInsets;
    public final int typeMask;
    public final View view;

    public InsetsAnimationUpdater(InterpolatorCompat animation,
                        WindowInsetsCompat2 startInsets, 
                        WindowInsetsCompat2 endInsets, 
                        int typeMask, 
                        View view) {
        this.animation = animation;
        this.startInsets = startInsets;
        this.endInsets = endInsets;
        this.typeMask = typeMask;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float fraction = animator.getAnimatedFraction();
        InterpolatorCompat anim = this.animation;

        AnimationState state = anim.animator;
        // The fraction is set before it is read, so getInterpolatedFraction reflects this frame.
        state.setFraction(fraction);
        fraction = state.getInterpolatedFraction();

        WindowInsetsCompat2 startRef = this.startInsets;
        InsetsBuilder builder;

        // API 30 and up, API 29, and older releases each use a different builder implementation.
        if (Build.VERSION.SDK_INT >= 30) {
            builder = new InsetsBuilderApi30(startRef);
        } else {
            if (Build.VERSION.SDK_INT >= 29) {
                builder = new WindowInsetsBuilderImpl20(startRef);
            } else {
                builder = new InsetsBuilderBase(startRef);
            }
        }

        // Walks the single-bit type flags 1, 2, 4 … 256, nine types in all.
        for (int typeBit = 1; typeBit <= 256; typeBit <<= 1) {
            int mask = this.typeMask;
            lq0 insets = startRef.insets;
            Insets2 startInsets;
            Insets2 endInsets;
            Insets2 lerped;
            float interp;

            // Types outside typeMask are copied from the start insets unchanged.
            if ((typeBit & mask) == 0) {
                startInsets = insets.f(typeBit);
                builder.setInsets(typeBit, startInsets);
                continue;
            }

            startInsets = insets.f(typeBit);
            endInsets = this.endInsets.insets.f(typeBit);
            // Each side is inset by (start - end) * (1 - fraction), rounded half up by +0.5 and an
            // int cast. With start left 0, end left 100 and fraction 0.25, that is -75 + 0.5 =
            // -74.5, which truncates to -74. At fraction 1 every amount becomes 0.
            interp = 1.0F - fraction;
            lerped = WindowInsetsCompat2.insetInsets(
                startInsets,
                (int) ((float) (startInsets.left - endInsets.left) * interp + 0.5),
                (int) ((float) (startInsets.top - endInsets.top) * interp + 0.5),
                (int) ((float) (startInsets.right - endInsets.right) * interp + 0.5),
                (int) ((float) (startInsets.bottom - endInsets.bottom) * interp + 0.5));
            builder.setInsets(typeBit, lerped);
        }

        WindowInsetsCompat2 interpolated = builder.build();
        // Only this one animation is reported as running.
        List targets = Collections.singletonList(anim);
        InsetsAnimationDispatcher.dispatchAnimationProgress(this.view, interpolated, targets);
    }
}

/*
 * Picks an inset-animation implementation once, at construction, by SDK level. API 30 and later
 * wrap a platform animation; older versions use InsetsAnimationDispatcher with the same type mask,
 * interpolator and duration.
 */
package unnamed;

import android.os.Build;
import android.view.animation.Interpolator;

public final class InterpolatorCompat
{
    public AnimationState animator;

    public InterpolatorCompat(int typeMask, Interpolator interpolator, long durationMillis)
    {
        if (Build.VERSION.SDK_INT >= 30)
        {
            this.animator = new WindowInsetsAnimationCompatImpl(WindowInsetsCompat3.createAnimation(typeMask, interpolator, durationMillis));
        }
        else
        {
            this.animator = new InsetsAnimationDispatcher(typeMask, interpolator, durationMillis);
        }
    }
}

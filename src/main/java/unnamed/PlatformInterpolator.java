/*
 * Chooses the animation backend once. API 30 and up wraps the animation ApiCompat builds, and
 * older releases get LegacyAnimationImpl with the same three arguments.
 */
package unnamed;

import android.os.Build;
import android.view.animation.Interpolator;

public final class PlatformInterpolator {

    public AnimationImpl impl;

    public PlatformInterpolator(int type, Interpolator interpolator, long duration) {
        if (Build.VERSION.SDK_INT >= 30) {
            this.impl = new PlatformAnimationImpl(ApiCompat.createAnimation(type, interpolator, duration));
        } else {
            this.impl = new LegacyAnimationImpl(type, interpolator, duration);
        }
    }
}

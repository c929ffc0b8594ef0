/*
 * Shifts a view vertically while window insets animations run. Its Y translation comes from
 * translationOffset and the interpolated fraction of the matching animation.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import java.util.List;

public final class ViewInsetsAnimator {
    public final View view;
    public final int[] locationOnScreen = new int[2];
    public int translationOffset;
    public int pendingOffset;
    public WindowInsets lastInsets;

    public ViewInsetsAnimator(View view) {
        this.view = view;
    }

    /**
     * A list with no animation carrying type bit 8 leaves the view's translation unchanged.
     */
    public final void applyInsetsAnimation(WindowInsetsWrapper insets, List<PlatformInterpolator> animations) {
        for (PlatformInterpolator anim : animations) {
            InterpolatorImpl impl = anim.impl;
            // Only the first animation that includes the 8 type bit moves the view.
            if ((impl.getTypeMask() & 8) != 0) {
                float progress = MathUtils.interpolate(translationOffset, impl.getInterpolatedFraction(), 0);
                view.setTranslationY(progress);
                break;
            }
        }
    }
}

/*
 * Places the tab indicator as the selection moves between two tabs. Mode 0 slides the left and
 * right edges on sine and cosine easing, so the leading edge moves ahead of the trailing one. Any
 * other mode snaps the bounds to the nearer tab and fades the alpha out and back in.
 */
package unnamed;

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

public final class TabIndicatorSlide extends SchemaHolder {
    public final byte mode;

    public TabIndicatorSlide(byte mode) {
        super((byte) 16);
        this.mode = mode;
    }

    @Override
    public final void setIndicatorBoundsForOffset(TabLayout tabLayout, View startTitle, View endTitle, float offset, Drawable indicator) {
        if(mode == 0) {
            final RectF startIndicator = indicatorBoundsForTab(tabLayout, startTitle);
            final RectF endIndicator = indicatorBoundsForTab(tabLayout, endTitle);
            final float leftFraction;
            final float rightFraction;

            // At offset 0.5 moving right, leftFraction is 1 - cos(π/4) ≈ 0.293 and rightFraction
            // is sin(π/4) ≈ 0.707, so the right edge has gone about 71% of its way and the left
            // edge about 29%.
            if (startIndicator.left < endIndicator.left) {
                // We're selecting to the right
                leftFraction = (float) (1 - cos(offset * PI / 2d));
                rightFraction = (float) sin(offset * PI / 2d);
            } else {
                // We're selecting to the left
                leftFraction = (float) sin(offset * PI / 2d);
                rightFraction = (float) (1 - cos(offset * PI / 2d));
            }

            // Only left and right change; top and bottom are copied from the current bounds, and
            // the tab edges are truncated to int before interpolation.
            indicator.setBounds(Interpolation.lerp((int) startIndicator.left, leftFraction, (int) endIndicator.left), indicator.getBounds().top, Interpolation.lerp((int) startIndicator.right, rightFraction, (int) endIndicator.right), indicator.getBounds().bottom);
            return;
        }

        // Fade the indicator out of the start tab and into the end tab
        final RectF r = indicatorBoundsForTab(tabLayout, offset < 0.5f ? startTitle : endTitle);
        // Progress runs from 1 to 0 over offsets 0 to 0.5, then from 0 to 1 over 0.5 to 1, so the
        // switch to the end tab happens while it is invisible.
        final float progress = offset < 0.5f ? Interpolation.lerpInRange((float) 1, 0, 0, 0.5f, offset) : Interpolation.lerpInRange(0, (float) 1, 0.5f, 1, offset);

        indicator.setBounds((int) r.left, indicator.getBounds().top, (int) r.right, indicator.getBounds().bottom);
        // Scales progress to an alpha from 0 to 255 with truncation; progress 0.5 gives 127.
        indicator.setAlpha((int) (255 * progress));
    }
}

/*
 * On every frame of a ValueAnimator, rotates three gradient colours into one another and writes
 * the result into the gradient drawable and its layer drawable. In the first half of the run, the
 * stops move from A, B, C toward B, C, A; in the second half, they move from B, C, A toward C, A,
 * B. Each half uses its own 0 to 1 blend factor, kept in hsv[0]. When neither volume panel service
 * is running, the animator driving this listener is cancelled.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class GradientColorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final ValueAnimator animator;
    public final float[] hsv;
    public final int colorA;
    public final int colorB;
    public final int colorC;
    public final GradientDrawable gradient;
    public final LayerDrawable layers;

    public GradientColorUpdater(ValueAnimator animator,
                                float[] hsv,
                                int colorA,
                                int colorB,
                                int colorC,
                                GradientDrawable gradient,
                                LayerDrawable layers) {
        this.animator = animator;
        this.hsv = hsv;
        this.colorA = colorA;
        this.colorB = colorB;
        this.colorC = colorC;
        this.gradient = gradient;
        this.layers = layers;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (!(VolumePanel.isRunning || VolumePanelHorizontal.isRunning)) {
            if (animator.isRunning()) {
                try {
                    animator.cancel();
                } catch (Exception e) {

                }
            }
        }

        float fraction = valueAnimator.getAnimatedFraction();
        // A new array is built on every frame and passed to setColors.
        int[] colors = new int[3];
        if (fraction <= 0.5F) {
            // Example: fraction 0.25 gives a factor of 0.5 and fraction 0.5 gives 1.0, both still
            // in this half, while 0.75 gives 0.5 in the second half.
            hsv[0] = fraction * 2.0F;
            colors[0] = ColorInterpolator.blend(colorA, hsv[0], colorB);
            colors[1] = ColorInterpolator.blend(colorB, hsv[0], colorC);
            colors[2] = ColorInterpolator.blend(colorC, hsv[0], colorA);
        } else {
            hsv[0] = (fraction - 0.5F) * 2.0F;
            colors[0] = ColorInterpolator.blend(colorB, hsv[0], colorC);
            colors[1] = ColorInterpolator.blend(colorC, hsv[0], colorA);
            colors[2] = ColorInterpolator.blend(colorA, hsv[0], colorB);
        }

        gradient.setColors(colors);
        VolumePanelUtils.invalidateDrawables(gradient, layers);
    }
}

package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

/**
 * Cycles a three-stop gradient: each half of the animation moves every stop one place on (start
 * to mid, mid to end, end to start), then the drawable and the given views' drawables are redrawn.
 * The animator is cancelled once no panel is showing.
 */
public final class GradientCycleListener implements ValueAnimator.AnimatorUpdateListener {
    public final ValueAnimator animator;
    public final int startColor;
    public final int midColor;
    public final int endColor;
    public final RoundedGradientDrawable gradient;
    public final Drawable[] updateViews;

    public GradientCycleListener(ValueAnimator animator, int startColor, int midColor, int endColor,
            RoundedGradientDrawable gradient, Drawable[] updateViews) {
        this.animator = animator;
        this.startColor = startColor;
        this.midColor = midColor;
        this.endColor = endColor;
        this.gradient = gradient;
        this.updateViews = updateViews;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (!VolumePanel.panelShowing && !VolumePanelHorizontal.panelShowing && animator.isRunning()) {
            try {
                animator.cancel();
            } catch (Exception e) {
                // best effort
            }
        }
        int[] colors = cycleColors(animation.getAnimatedFraction(), startColor, midColor, endColor);
        gradient.setColors(colors);
        gradient.invalidateSelf();
        if (updateViews != null) {
            for (Drawable drawable : updateViews) {
                if (drawable != null) {
                    drawable.invalidateSelf();
                }
            }
        }
    }

    /** The three stops at an animation fraction: 0..0.5 and 0.5..1 each move the stops one place. */
    public static int[] cycleColors(float animationFraction, int start, int mid, int end) {
        if (animationFraction <= 0.5F) {
            float f = animationFraction * 2.0F;
            return new int[]{ColorInterpolator.interpolate(start, f, mid), ColorInterpolator.interpolate(mid, f, end),
                    ColorInterpolator.interpolate(end, f, start)};
        }
        float f = (animationFraction - 0.5F) * 2.0F;
        return new int[]{ColorInterpolator.interpolate(mid, f, end), ColorInterpolator.interpolate(end, f, start),
                ColorInterpolator.interpolate(start, f, mid)};
    }
}

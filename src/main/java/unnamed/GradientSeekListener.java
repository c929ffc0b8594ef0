package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;

import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

/**
 * Animates the gradient fill of a slider: the three stops cycle as in GradientCycleListener, the
 * per-half progress is kept in phase[0], and the fill's clip and the slider drawable are redrawn.
 * Kind 0 is the small progress bar, 1 the full slider; both update the same way. The animator is
 * cancelled once no panel is showing.
 */
public final class GradientSeekListener implements ValueAnimator.AnimatorUpdateListener {
    public final ValueAnimator animator;
    public final float[] phase;
    public final int startColor;
    public final int midColor;
    public final int endColor;
    public final RoundedGradientDrawable gradient;
    public final ClipDrawable fillClip;
    public final Drawable slider;
    public final byte kind;

    public GradientSeekListener(ValueAnimator animator, float[] phase, int startColor, int midColor, int endColor,
            RoundedGradientDrawable gradient, ClipDrawable fillClip, Drawable slider, byte kind) {
        this.animator = animator;
        this.phase = phase;
        this.startColor = startColor;
        this.midColor = midColor;
        this.endColor = endColor;
        this.gradient = gradient;
        this.fillClip = fillClip;
        this.slider = slider;
        this.kind = kind;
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
        float fraction = animation.getAnimatedFraction();
        phase[0] = fraction <= 0.5F ? fraction * 2.0F : (fraction - 0.5F) * 2.0F;
        gradient.setColors(GradientCycleListener.cycleColors(fraction, startColor, midColor, endColor));
        gradient.invalidateSelf();
        fillClip.invalidateSelf();
        slider.invalidateSelf();
    }
}

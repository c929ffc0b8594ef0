/*
 * Animator update listener that cycles a three-stop gradient by rotating three fixed colours
 * through the stops on each animation frame. It also cancels its stored animator once neither
 * volume panel reports itself showing. The new colours are then pushed into the
 * RoundedGradientDrawable, and both drawables are invalidated.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.LayerDrawable;

import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class GradientAnimationListener implements ValueAnimator.AnimatorUpdateListener
{
	public final ValueAnimator animator;
	
	/**
	 * Single-element array supplied by the caller; fraction[0] is overwritten on every frame with
	 * the progress within the current half of the cycle.
	 */
	public final float[] fraction;

	public final int startColor;

	public final int midColor;

	public final int endColor;

	final public RoundedGradientDrawable gradient;

	final public LayerDrawable layers;

	public GradientAnimationListener(ValueAnimator animator, float[] fraction, int startColor, int midColor, int endColor, RoundedGradientDrawable gradient, LayerDrawable layers)
	{
		this.animator = animator;
		this.fraction = fraction;
		this.startColor = startColor;
		this.midColor = midColor;
		this.endColor = endColor;
		this.gradient = gradient;
		this.layers = layers;
	}

	/** @see android.animation.ValueAnimator$AnimatorUpdateListener */
	@Override
	public final void onAnimationUpdate(final ValueAnimator anim)
	{
		// Stop the animation once neither panel is showing.
		if(!VolumePanel.panelShowing && !VolumePanelHorizontal.panelShowing)
		{
			final ValueAnimator animator = this.animator;
			if(animator.isRunning())
			{
				try
				{
					// Any exception thrown by cancel is swallowed, so the rest of this frame's
					// colour update still runs.
					animator.cancel();
				}
				catch(final Exception e)
				{}
			}
		}
		final float animationFraction = anim.getAnimatedFraction();
		int startColour, midColour, endColour;
		final float[] fraction = this.fraction;
		final int startColor = this.startColor;
		final int midColor = this.midColor;
		final int endColor = this.endColor;
		// The cycle is split into two halves, each scaled to 0..1. For example, animationFraction
		// 0.25 gives fraction[0] = 0.5, and each stop is blended from its own colour toward the
		// next one.
		if(animationFraction <= 0.5f)
		{
			fraction[0] = (animationFraction * 2f);
			startColour = ColorInterpolator.interpolate(startColor, fraction[0], midColor);
			midColour = ColorInterpolator.interpolate(midColor, fraction[0], endColor);
			endColour = ColorInterpolator.interpolate(endColor, fraction[0], startColor);
		}
		else
		{
			// With animationFraction 0.75, fraction[0] = (0.75 - 0.5) * 2 = 0.5. The pairs are
			// shifted one place (mid to end, end to start, start to mid), so the second half
			// continues the rotation the first half began.
			fraction[0] = ((animationFraction - 0.5f) * 2f);
			startColour = ColorInterpolator.interpolate(midColor, fraction[0], endColor);
			midColour = ColorInterpolator.interpolate(endColor, fraction[0], startColor);
			endColour = ColorInterpolator.interpolate(startColor, fraction[0], midColor);
		}
		// A new array is built on every frame and handed to setColors.
		final int[] colors = new int[]{startColour, midColour, endColour};
		final RoundedGradientDrawable linear = this.gradient;
		linear.setColors(colors);
		// Both the gradient and the LayerDrawable are passed for invalidation after the colours
		// change.
		VolumePanelUtils.invalidateDrawables(linear, layers);
	}
}

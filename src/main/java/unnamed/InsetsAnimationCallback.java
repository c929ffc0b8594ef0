/*
 * Keeps a host view visually still while window insets animate, then lets it settle. onPrepare
 * records the view's screen Y before layout changes, and onStart measures the new Y and offsets
 * the view by the difference. On each frame onProgress passes compat wrappers of the running
 * animations and the current insets to the host, and onEnd clears the offset. Per-animation state
 * lives in animationStates, keyed by the platform animation and removed when that animation ends.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class InsetsAnimationCallback extends WindowInsetsAnimation.Callback {
	public final InsetsHost host;
	public List runningAnimations;
	public ArrayList mutableRunning;
	public final HashMap animationStates = new HashMap();

	public InsetsAnimationCallback(final InsetsHost host) {
		super(0);
		this.host = host;
	}

	/**
	 * Lazily pairs a platform animation with one compat object, so every callback for the same
	 * animation sees the same instance. On API 30 and up the compat object wraps the platform
	 * animation.
	 */
	public final InterpolatorCompat getOrCreateState(final WindowInsetsAnimation windowInsetsAnimation) {
		InterpolatorCompat interpolatorCompat = (InterpolatorCompat) animationStates.get(windowInsetsAnimation);
		if (interpolatorCompat == null) {
			interpolatorCompat = new InterpolatorCompat(0, null, 0L);
			if (Build.VERSION.SDK_INT >= 30) {
				interpolatorCompat.animator = new WindowInsetsAnimationCompatImpl(windowInsetsAnimation);
			}
			animationStates.put(windowInsetsAnimation, interpolatorCompat);
		}
		return interpolatorCompat;
	}

	public final void onEnd(final WindowInsetsAnimation windowInsetsAnimation) {
		getOrCreateState(windowInsetsAnimation);
		final View view = host.view;
		// Resetting the translation hands the final position back to layout once the animation is
		// done.
		view.setTranslationY(0.0f);
		animationStates.remove(windowInsetsAnimation);
	}

	public final void onPrepare(final WindowInsetsAnimation windowInsetsAnimation) {
		getOrCreateState(windowInsetsAnimation);
		final InsetsHost host = this.host;
		final View view = host.view;
		final int[] locationOnScreen = host.locationOnScreen;
		view.getLocationOnScreen(locationOnScreen);
		host.startY = locationOnScreen[1];
	}

	public final WindowInsets onProgress(final WindowInsets windowInsets, final List list) {
		// The list and its unmodifiable view are created once and cleared on each frame, so the
		// host must not keep runningAnimations past applyInsets.
		if (mutableRunning == null) {
			mutableRunning = new ArrayList(list.size());
			runningAnimations = Collections.unmodifiableList(mutableRunning);
		} else {
			mutableRunning.clear();
		}
		// Walking backwards leaves the compat list in the reverse of the platform order.
		for (int i = list.size() - 1; i >= 0; --i) {
			final WindowInsetsAnimation windowInsetsAnimation = (WindowInsetsAnimation) list.get(i);
			final InterpolatorCompat orCreateState = getOrCreateState(windowInsetsAnimation);
			float fraction = windowInsetsAnimation.getFraction();
			orCreateState.animator.setFraction(fraction);
			mutableRunning.add(orCreateState);
		}
		final WindowInsetsCompat2 windowInsetsCompat = WindowInsetsCompat2.toWindowInsetsCompat(null, windowInsets);
		final List runningAnimations = this.runningAnimations;
		host.applyInsets(windowInsetsCompat, runningAnimations);
		return windowInsetsCompat.toWindowInsets();
	}

	public final WindowInsetsAnimation.Bounds onStart(final WindowInsetsAnimation windowInsetsAnimation, final WindowInsetsAnimation.Bounds bounds) {
		getOrCreateState(windowInsetsAnimation);
		final Insets2 lowerBound = Insets2.fromPlatform(bounds.getLowerBound());
		final Insets2 upperBound = Insets2.fromPlatform(bounds.getUpperBound());
		final InsetsHost host = this.host;
		final View view = host.view;
		final int[] locationOnScreen = host.locationOnScreen;
		view.getLocationOnScreen(locationOnScreen);
		final int screenY = locationOnScreen[1];
		// For example, a recorded startY of 1200 and a new screenY of 700 give a translationY of
		// 500, which draws the view where it was before the layout jump.
		view.setTranslationY(host.translationY = host.startY - screenY);
		WindowInsetsCompat3.noOp();
		return WindowInsetsCompat3.createBounds(lowerBound.toPlatform(), upperBound.toPlatform());
	}
}

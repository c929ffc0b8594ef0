/*
 * Supports a view's alpha animation and restores alpha afterwards. On start it gives an
 * overlapping-rendering view with no layer a hardware layer. On end it removes that layer and,
 * unless cancelled, resets alpha to 1. onReset saves the current alpha under a tag, and onRefresh
 * clears that tag.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import galrotix.volumepanel.R;

public final class LayerTypeAnimatorListener extends AnimatorListenerAdapter implements PanelListener {

	public final View target;
	/**
	 * Records that onAnimationStart added the hardware layer, which onAnimationEnd then sets back
	 * to none.
	 */
	public boolean layerChanged = false;

	public LayerTypeAnimatorListener(View target) {
		this.target = target;
	}

	@Override
	public void onAnimationStart(Animator animator) {
		if (target.hasOverlappingRendering() && target.getLayerType() == View.LAYER_TYPE_NONE) {
			layerChanged = true;
			target.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		// Treated as a non-cancelled end, so alpha is reset to 1.
		onAnimationEnd(animator, false);
	}

	@Override
	public void onAnimationEnd(Animator animator, boolean cancelled) {
		if (layerChanged) {
			target.setLayerType(View.LAYER_TYPE_NONE, null);
		}
		if (!cancelled) {
			ViewImplBase utils = ViewTransformCompat.impl;
			utils.setViewAlpha(target, 1f);
			utils.getClass();
		}
	}

	@Override
	public void onAnimationCancel(Animator animator) {
		ViewTransformCompat.impl.setViewAlpha(target, 1f);
	}

	@Override
	public void onRefresh() {
		target.setTag(R.id.transition_pause_alpha, null);
	}

	@Override
	public void onReset() {
		// A view that is not VISIBLE is saved with alpha 0 rather than its current alpha.
		float alpha = (target.getVisibility() == View.VISIBLE)
				? ViewTransformCompat.impl.getViewAlpha(target)
				: 0f;
		target.setTag(R.id.transition_pause_alpha, alpha);
	}

	@Override
	public void onEntryChanged(Transition2 entry) {
		throw null;
	}

	@Override
	public void onEntryAdded(Transition2 entry) {
	}

	@Override
	public void onEntryMoved(Transition2 entry) {
	}

	@Override
	public void onEntrySelected(Transition2 entry) {
	}

	@Override
	public void onEntryRemoved(Transition2 entry) {
		throw null;
	}
}

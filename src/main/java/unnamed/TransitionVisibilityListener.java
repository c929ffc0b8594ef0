/*
 * Keeps the parent ViewGroup's layout suppressed from construction until the animation or
 * transition ends. It then passes finalVisibility to ViewTransformCompat.setTransitionAlphaCompat
 * for the view and invalidates the parent. A cancel sets canceled; later end and reset callbacks
 * still release suppression but no longer touch the view. Every suppression change goes through
 * setLayoutSuppressed, so repeated requests for the same state have no effect.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Applies the final visibility of a view when its animation ends or pauses,
 * suppressing layout of the parent while the animation runs.
 */
public final class TransitionVisibilityListener extends AnimatorListenerAdapter implements PanelListener {
	public final View view;
	public final ViewGroup parent;

	public final int finalVisibility;
	public final boolean layoutSuppressible;
	/**
	 * Tracks the state last passed to PathUtils.suppressLayout, so setLayoutSuppressed calls it
	 * only on a change.
	 */
	public boolean suppressLayout;

	/**
	 * Set by onAnimationCancel and never cleared in this class.
	 */
	public boolean canceled = false;

	public TransitionVisibilityListener(View view, int finalVisibility) {
		this.view = view;
		this.finalVisibility = finalVisibility;
		// A view with no parent leaves parent null, and both suppression and invalidation are then
		// skipped.
		parent = (ViewGroup) view.getParent();
		layoutSuppressible = true;
		// The parent's layout is suppressed as soon as the listener is built.
		setLayoutSuppressed(true);
	}

	@Override
	public final void onEntryAdded(Transition2 transition) {
		// Adding an entry detaches this listener from the transition.
		transition.removeListener(this);
	}

	@Override
	public final void onEntryChanged(Transition2 transition) {
		throw null;
	}

	@Override
	public final void onReset() {
		setLayoutSuppressed(false);
		if (!canceled) {
			ViewTransformCompat.setTransitionAlphaCompat(view, finalVisibility);
		}
	}

	@Override
	public final void onRefresh() {
		// Refresh suppresses layout again and passes 0 rather than finalVisibility.
		setLayoutSuppressed(true);
		if (!canceled) {
			ViewTransformCompat.setTransitionAlphaCompat(view, 0);
		}
	}

	@Override
	public final void onEntryRemoved(Transition2 transition) {
		throw null;
	}

	@Override
	public final void onEntryMoved(Transition2 transition) {
	}

	@Override
	public final void onEntrySelected(Transition2 transition) {
	}

	public final void setLayoutSuppressed(boolean suppress) {
		if (layoutSuppressible && suppressLayout != suppress && parent != null) {
			suppressLayout = suppress;
			PathUtils.suppressLayout(parent, suppress);
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		canceled = true;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation, boolean isReverse) {
		// A reversed start passes 0 and redraws the parent; a forward start changes nothing.
		if (isReverse) {
			ViewTransformCompat.setTransitionAlphaCompat(view, 0);
			if (parent != null) {
				parent.invalidate();
			}
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (!canceled) {
			ViewTransformCompat.setTransitionAlphaCompat(view, finalVisibility);
			if (parent != null) {
				parent.invalidate();
			}
		}
		setLayoutSuppressed(false);
	}

	@Override
	public void onAnimationEnd(Animator animation, boolean isReverse) {
		// A reversed end returns at once, leaving the view and the suppression as they are.
		if (isReverse) {
			return;
		}
		if (!canceled) {
			ViewTransformCompat.setTransitionAlphaCompat(view, finalVisibility);
			if (parent != null) {
				parent.invalidate();
			}
		}
		setLayoutSuppressed(false);
	}
}

/*
 * Keeps a view's transition alpha consistent around a fade animation and around pause and reset
 * events. onAnimationStart moves a view that draws overlapping content onto a hardware layer, and
 * onAnimationEnd removes that layer again and restores full alpha unless the run was reversed.
 * onAllCleared stores the current transition alpha in the transition_pause_alpha tag, or 0 for a
 * view that is not visible, and onReset clears that tag.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import galrotix.volumepanel.R;

public final class TransitionAlphaListener extends AnimatorListenerAdapter implements PlayerEventListener {
    public final View view;
    /**
     * Set only when onAnimationStart switched the layer type itself, so onAnimationEnd removes
     * only a layer this listener added.
     */
    public boolean layerChanged = false;

    public TransitionAlphaListener(View view) {
        this.view = view;
    }

    @Override
    public void onAllCleared() {
        this.view.setTag(
                R.id.transition_pause_alpha,
                this.view.getVisibility() == 0 ? ViewAlphaUtils.IMPL.getTransitionAlpha(this.view) : 0.0F
        );
    }

    @Override
    public void onItemAdded(EventItem item) {
    }

    @Override
    public void onItemFinished(EventItem item) {
        throw null;
    }

    @Override
    public void onItemRemoved(EventItem item) {
        throw null;
    }

    @Override
    public void onItemStarted(EventItem item) {
    }

    @Override
    public void onItemUpdated(EventItem item) {
    }

    @Override
    public void onReset() {
        this.view.setTag(R.id.transition_pause_alpha, null);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled fade leaves the view fully opaque rather than part way through.
        ViewAlphaUtils.IMPL.setTransitionAlpha(this.view, 1.0F);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.onAnimationEnd(animation, false);
    }

    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
        if (this.layerChanged) {
            this.view.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        // A reversed run keeps whatever alpha the animation reached instead of forcing it to 1.
        if (!isReverse) {
            ViewAlphaUtils.IMPL.setTransitionAlpha(this.view, 1.0F);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // A layer helps only for overlapping content, and a layer type already chosen elsewhere is
        // left as it is.
        if (this.view.hasOverlappingRendering() && this.view.getLayerType() == View.LAYER_TYPE_NONE) {
            this.layerChanged = true;
            this.view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }
}

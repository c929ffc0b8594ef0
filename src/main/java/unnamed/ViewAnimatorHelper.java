/*
 * Forwards alpha, translationY, duration, listener and cancel calls to a View's property animator.
 * It holds the view only through a weak reference, so the helper does not keep the view alive.
 * Each call does nothing once the view has been collected.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

public final class ViewAnimatorHelper {
    public final WeakReference viewRef;

    public ViewAnimatorHelper(final View view) {
        this.viewRef = new WeakReference(view);
    }

    public final void animateAlpha(final float n) {
        final View view = (View)this.viewRef.get();
        if (view != null) {
            // animate() returns the view's single property animator, so settings made through
            // separate calls here apply to the same animation.
            view.animate().alpha(n);
        }
    }

    public final void cancelAnimation() {
        final View view = (View)this.viewRef.get();
        if (view != null) {
            view.animate().cancel();
        }
    }

    public final void setDuration2(final long duration) {
        final View view = (View)this.viewRef.get();
        if (view != null) {
            view.animate().setDuration(duration);
        }
    }

    public final void setListener2(final AnimationCallback animationCallback) {
        final View view = (View)this.viewRef.get();
        if (view != null) {
            if (animationCallback != null) {
                // The callback is wrapped in an adapter together with the view. Passing null
                // instead clears the listener.
                view.animate().setListener(new AnimationListenerAdapter(animationCallback, view));
            }
            else {
                view.animate().setListener(null);
            }
        }
    }

    public final void translationY2(final float n) {
        final View view = (View)this.viewRef.get();
        if (view != null) {
            view.animate().translationY(n);
        }
    }
}

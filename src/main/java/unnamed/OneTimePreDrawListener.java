/*
 * Runs an action once, just before the view's next draw, then removes itself as both the pre-draw
 * listener and the attach-state listener. On reattach it switches to the view's new observer. If
 * the view detaches first, it unregisters the same way and the action never runs.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class OneTimePreDrawListener implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    public final View view;
    public final Runnable action;
    /**
     * The observer is kept because a view can hand out a new one on attach, and removing a
     * listener from a dead observer throws IllegalStateException; the isAlive checks fall back to
     * the view's current observer.
     */
    public ViewTreeObserver viewTreeObserver;

    public OneTimePreDrawListener(View view, Runnable action) {
        this.view = view;
        viewTreeObserver = view.getViewTreeObserver();
        this.action = action;
    }

    public static void addOneShotAction(View view, Runnable action) {
        if (view != null) {
            OneTimePreDrawListener listener = new OneTimePreDrawListener(view, action);
            view.getViewTreeObserver().addOnPreDrawListener(listener);
            view.addOnAttachStateChangeListener(listener);
            return;
        }
        StyleFormatter.throwNullPointer("view == null");
    }

    @Override
    public final boolean onPreDraw() {
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(this);
        } else {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        view.removeOnAttachStateChangeListener(this);
        action.run();
        // Returning true lets the current draw proceed.
        return true;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        viewTreeObserver = v.getViewTreeObserver();
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(this);
        } else {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        view.removeOnAttachStateChangeListener(this);
    }
}

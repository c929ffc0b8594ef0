/*
 * Ends a fade animation that is stored as the main activity's fadeAnimator. When it finishes
 * without being cancelled, it scrolls the view to the target, clamped to the valid range, and
 * updates the preview position. In either case, if the animator is still the activity's current
 * one, it clears that reference and removes the animator's listeners.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import androidx.core.widget.NestedScrollView;

import galrotix.volumepanel.VolumePanelMain;

public final class ScrollOnAnimationEndListener extends AnimatorListenerAdapter
{
    public final NestedScrollView scrollView;

    public final ValueAnimator animator;

    public final int scrollTarget;

    public final VolumePanelMain main;

    /**
     * Set by onAnimationCancel; the animator framework also calls onAnimationEnd after a cancel,
     * and that call reads this flag.
     */
    public boolean cancelled;

    public ScrollOnAnimationEndListener( VolumePanelMain main, NestedScrollView scrollView, int scrollTarget, ValueAnimator animator )
    {
        this.scrollView = scrollView;
        this.scrollTarget = scrollTarget;
        this.animator = animator;
        this.main = main;
    }

    @Override
    public final void onAnimationCancel( Animator finished )
    {
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd( Animator finished )
    {
        VolumePanelMain owner;
        ValueAnimator current;
        ValueAnimator running;
        current = main.fadeAnimator;
        // Nothing happens when another animator has replaced fadeAnimator, so a stale fade cannot
        // scroll or clear the newer one.
        if( current == finished )
        {
            if( !cancelled )
            {
                int target = scrollTarget;
                NestedScrollView view = scrollView;
                // The target is clamped against the scroll view before scrolling, so a target
                // beyond the content scrolls only as far as the content allows.
                view.scrollTo( 0, VolumePanelMain.clampScrollY( view, target ) );
            }

            running = main.fadeAnimator;
            current = animator;
            // fadeAnimator is read again after the scroll, and it is cleared only if it is still
            // this listener's own animator.
            if( running == current )
            {
                owner = main;
                owner.fadeAnimator = null;
                current.removeAllUpdateListeners();
                current.removeAllListeners();
            }

            // A cancelled fade still releases the animator above but skips the preview update.
            if( !cancelled )
            {
                owner = main;
                owner.updatePreviewPosition();
            }
        }
    }
}

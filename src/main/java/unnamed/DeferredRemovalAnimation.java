/*
 * Keeps a child view attached to its parent while a removal animation plays, then ends the
 * parent's view transition for that child. Each getTransformation call marks that a frame was
 * drawn. The constructor first posts run, which reposts itself while the animation is running and
 * a frame was drawn since the last pass. Otherwise run calls endViewTransition and marks the
 * animation ended.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

import androidx.core.view.OneShotPreDrawListener;

public final class DeferredRemovalAnimation extends AnimationSet implements Runnable
{
    public final View child;
    public final ViewGroup parent;
    public boolean finished;
    public boolean ended;
    /**
     * Starts true so the first posted run waits one more pass instead of ending the transition
     * before any frame is drawn.
     */
    public boolean redrawPending = true;

    public DeferredRemovalAnimation(final Animation animation, final ViewGroup parent, final View child)
    {
        // False keeps the wrapped animation's own interpolator instead of sharing one from the
        // set.
        super(false);
        this.parent = parent;
        this.child = child;
        addAnimation(animation);
        parent.post(this);
    }

    @Override
    public final boolean getTransformation(final long currentTime, final Transformation outTransformation, final float scale)
    {
        redrawPending = true;
        // Once the animation has finished, this keeps returning true until run has ended the
        // transition, then false.
        if (finished) {
            return !ended;
        }
        if (!super.getTransformation(currentTime, outTransformation, scale)) {
            finished = true;
            // Calls run just before the parent's next draw; because finished is already set, that
            // call ends the transition.
            OneShotPreDrawListener.add(parent, this);
        }
        return true;
    }

    @Override
    public final boolean getTransformation(final long currentTime, final Transformation outTransformation)
    {
        redrawPending = true;
        if (finished) {
            return !ended;
        }
        if (!super.getTransformation(currentTime, outTransformation)) {
            finished = true;
            OneShotPreDrawListener.add(parent, this);
        }
        return true;
    }

    @Override
    public final void run()
    {
        // Keep waiting while frames are still being drawn
        if (!finished && redrawPending)
        {
            redrawPending = false;
            parent.post(this);
            return;
        }
        parent.endViewTransition(child);
        ended = true;
    }
}

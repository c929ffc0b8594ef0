/*
 * Wraps one animation so that a child view leaving its parent stays drawn until the animation is
 * done, and then calls endViewTransition. Each getTransformation overload marks a frame as
 * pending, and on the frame where the wrapped animation ends it sets finished and schedules run
 * before the next draw. run is also posted from the constructor and reposts itself while the
 * animation is unfinished and frames keep arriving. Once removed is set, getTransformation returns
 * false.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

import androidx.core.view.OneShotPreDrawListener;

public final class DelayedRemoveAnimationSet extends AnimationSet implements Runnable {
    public final ViewGroup parent;
    public final View child;
    public boolean finished;
    public boolean removed;
    public boolean pending = true;

    public DelayedRemoveAnimationSet(final Animation animation, final ViewGroup parent, final View child) {
        // Passing false means the set does not impose its own interpolator on the added animation.
        super(false);
        this.parent = parent;
        this.child = child;
        addAnimation(animation);
        parent.post(this);
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
        pending = true;
        if (finished ) {
            // After the animation finishes, true is still returned until run has ended the
            // transition, so the final frame stays on screen.
            return !removed;
        }

        if (!super.getTransformation(currentTime, outTransformation)) {
            finished = true;
            OneShotPreDrawListener.add(parent, this);
        }
        return true;
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation, float scale) {
        pending = true;
        if (finished) {
            return !removed;
        }

        if (!super.getTransformation(currentTime, outTransformation, scale)) {
            finished = true;
            OneShotPreDrawListener.add(parent, this);
        }
        return true;
    }

    @Override
    public void run() {
        // pending is cleared before each repost. If no frame arrives between two posts, the next
        // run ends the transition even though the animation never finished, for example when the
        // view is no longer drawn.
        if (!finished && pending) {
            pending = false;
            parent.post(this);
            return;
        }

        parent.endViewTransition(child);
        removed = true;
    }
}

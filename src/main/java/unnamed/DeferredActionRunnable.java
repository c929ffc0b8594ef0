/*
 * Runs one of five deferred actions, selected by mode, using three untyped slots that each
 * constructor fills with different objects. Mode 0 steps a header fling frame by frame, mode 1
 * runs a callable and posts its result to a handler, and mode 2 applies inset translations before
 * starting an animator. Mode 3 and every other value hand off to TaskRunner.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.util.WeakHashMap;

public final class DeferredActionRunnable implements Runnable
{
    public Object target;

    public Object parent;

    public Object payload;

    public final byte mode;

    /**
     * Sets mode 1 but leaves all three slots null, so parent, target and payload have to be
     * assigned before run.
     */
    public DeferredActionRunnable()
    {
        mode = 1;
    }

    public DeferredActionRunnable( View view, InterpolatorCompat animation, AnimationBounds bounds, ValueAnimator animator )
    {
        mode = 2;
        target = view;
        parent = bounds;
        payload = animator;
    }

    /**
     * The caller picks the mode here, so the same slots can feed mode 1, mode 3 or the default
     * branch.
     */
    public DeferredActionRunnable( TaskRunner runner, Object first, Object second, byte mode )
    {
        this.mode = mode;
        parent = runner;
        target = first;
        payload = second;
    }

    public DeferredActionRunnable( HeaderBehavior behavior, CoordinatorLayout coordinator, View header )
    {
        mode = 0;
        payload = behavior;
        parent = coordinator;
        target = header;
    }

    @Override
    public final void run()
    {
        switch( mode )
        {
            case 0:
            {
                CoordinatorLayout coordinator = (CoordinatorLayout)parent;
                HeaderBehavior behavior = (HeaderBehavior)payload;
                View header = (View)target;
                // With no header view the fling step does nothing and is not reposted.
                if( header != null )
                {
                    OverScroller scroller = behavior.d;
                    if( scroller != null )
                    {
                        // While the scroller still moves, the header is moved to its current Y and
                        // this runnable reposts itself for the next animation frame; the else
                        // branch runs once, when the fling has finished.
                        if( scroller.computeScrollOffset() )
                        {
                            behavior.w(
                                    coordinator,
                                    header,
                                    behavior.d.getCurrY() );
                            WeakHashMap viewMap = ViewTagStore.viewMap;
                            header.postOnAnimation( this );
                        }
                        else
                        {
                            // Once the fling ends, the behavior and header are cast to the
                            // AppBarLayout types for the final step.
                            AppBarLayout.BaseBehavior baseBehavior = (AppBarLayout.BaseBehavior)behavior;
                            AppBarLayout layout = (AppBarLayout)header;
                            baseBehavior.B(
                                    coordinator,
                                    layout );
                            if( layout.r )
                            {
                                layout.f( layout.g( AppBarLayout.BaseBehavior.y( coordinator ) ) );
                            }
                        }
                    }
                }

                return;
            }

            case 1:
            {
                Object result = null;

                try
                {
                    result = ( (ResultCallable)parent ).call();
                }
                catch( Exception ignored )
                {
                    // a failed call delivers a null result
                }

                // The callback is wrapped in a ClipTask together with the result, which may be
                // null, and posted to the handler in payload.
                CallbackDispatcher callback = (CallbackDispatcher)target;
                ( (Handler)payload ).post( new ClipTask( callback, result, (byte)8 ) );
                return;
            }

            case 2:
                // The translation is applied before the animator starts, so the first frame
                // already starts from the captured offset.
                InsetsAnimationDispatcher.applyTranslation(
                        (View)target,
                        (AnimationBounds)parent );
                ( (ValueAnimator)payload ).start();
                return;

            case 3:
                TaskRunner.handleDelegate( (TaskRunner)parent, (DelegateHolder)target, (Dispatcher)payload );
                return;

            default:
                // Every mode other than 0 to 3 ends up here.
                TaskRunner.handleJoiner( (TaskRunner)parent, (SeparatorJoiner)target, (SwitchingCallback)payload );
        }
    }
}

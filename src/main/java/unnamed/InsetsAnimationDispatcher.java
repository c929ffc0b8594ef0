/*
 * Static helpers that walk a view tree for window inset animations. Each walk stops at the first
 * view on a branch that carries an InsetsApplyListener tag and works on that listener's callback
 * host. captureInsets gives every host the insets and records a start screen Y for the outermost
 * one. applyTranslation offsets each host by how far it has moved since that capture, and
 * resetTranslation puts the offset back to zero. A typical order is capture, then apply, then
 * reset once the animation is over.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import java.util.List;

import galrotix.volumepanel.R;

public final class InsetsAnimationDispatcher extends AnimationState
{
    public static final FastOutLinearInInterpolator dispatchHelper = new FastOutLinearInInterpolator();

    /**
     * The first control point has y = 1.1, so this curve rises above 1 before settling at 1.
     */
    public static final PathInterpolator overshootInterpolator = new PathInterpolator( 0.0F, 1.1F, 0.0F, 1.0F );

    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Recurses into children only where no host was found, so a nested host under a found one is
     * not translated separately.
     */
    public static void applyTranslation( View view, AnimationBounds bounds )
    {
        InsetsHost host = getInsetsCallback( view );
        if( host != null )
        {
            View hostView = host.view;
            int[] location = host.location;
            hostView.getLocationOnScreen( location );
            int screenY = location[1];
            // The offset is the start Y minus the current screen Y, which keeps the view visually
            // at its captured spot; e.g. start 800 and now 600 gives a translation of 200. The
            // offset is also saved on the host.
            hostView.setTranslationY( host.translationOffset = host.startY - screenY );
            return;
        }

        if( view instanceof ViewGroup )
        {
            ViewGroup group = (ViewGroup)view;

            for( int index = 0; index < group.getChildCount(); ++index )
            {
                applyTranslation(
                        group.getChildAt( index ),
                        bounds );
            }
        }
    }

    /**
     * Unlike the other walks, this one keeps descending below a host, passing captured = true so
     * that nested hosts get the insets but keep their start Y.
     */
    public static void captureInsets( View view, WindowInsets insets, boolean captured )
    {
        InsetsHost host = getInsetsCallback( view );
        if( host != null )
        {
            host.lastInsets = insets;
            if( !captured )
            {
                View hostView = host.view;
                int[] location = host.location;
                hostView.getLocationOnScreen( location );
                // only the outermost callback records its start position
                captured = true;
                host.startY = location[1];
            }
        }

        if( view instanceof ViewGroup )
        {
            ViewGroup group = (ViewGroup)view;

            for( int index = 0; index < group.getChildCount(); ++index )
            {
                captureInsets(
                        group.getChildAt( index ),
                        insets,
                        captured );
            }
        }
    }

    /**
     * Views tagged with an apply-window-insets listener get the insets back untouched; every other
     * view handles them through onApplyWindowInsets.
     */
    public static WindowInsets dispatchApplyInsets( View view, WindowInsets insets )
    {
        if( view.getTag( R.id.tag_on_apply_window_listener ) != null )
        {
            return insets;
        }
        else
        {
            return view.onApplyWindowInsets( insets );
        }
    }

    /**
     * Returns null when the tag is missing or is not an InsetsApplyListener, and the walks treat
     * null as meaning that they should descend into the children.
     */
    public static InsetsHost getInsetsCallback( View view )
    {
        Object tag = view.getTag( R.id.tag_window_insets_animation_callback );
        if( tag instanceof InsetsApplyListener )
        {
            return ( (InsetsApplyListener)tag ).callback;
        }
        else
        {
            return null;
        }
    }

    public static void resetTranslation( View view )
    {
        InsetsHost host = getInsetsCallback( view );
        if( host != null )
        {
            host.view.setTranslationY( 0.0F );
            return;
        }

        if( view instanceof ViewGroup )
        {
            ViewGroup group = (ViewGroup)view;

            for( int index = 0; index < group.getChildCount(); ++index )
            {
                resetTranslation(
                        group.getChildAt( index ) );
            }
        }
    }

    public InsetsAnimationDispatcher( int typeMask, Interpolator interpolator, long durationMillis )
    {
        super( typeMask, interpolator, durationMillis );
    }

    /**
     * Progress goes to the first host on each branch, and hosts below it are not visited.
     */
    public static void dispatchAnimationProgress( View view, WindowInsetsCompat2 insets, List runningAnimations )
    {
        InsetsHost host = getInsetsCallback( view );
        if( host != null )
        {
            host.onProgress( insets, runningAnimations );
            return;
        }

        if( view instanceof ViewGroup )
        {
            ViewGroup group = (ViewGroup)view;

            for( int index = 0; index < group.getChildCount(); ++index )
            {
                dispatchAnimationProgress(
                        group.getChildAt( index ),
                        insets,
                        runningAnimations );
            }
        }
    }
}

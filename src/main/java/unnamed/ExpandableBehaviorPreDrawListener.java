/*
 * A one-shot pre-draw hook that removes itself first and then, only if the behavior's field a
 * still equals the state captured at construction, calls s with the button, the anchor view, the
 * button's u.b and false. It always returns false, which cancels the current draw pass.
 */
package unnamed;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

public final class ExpandableBehaviorPreDrawListener
    implements android.view.ViewTreeObserver.OnPreDrawListener
{
    public final View anchor;

    public final ExpandableBehavior behavior;

    public final ExpandableWidget fab;

    public final int expectedState;

    public ExpandableBehaviorPreDrawListener( ExpandableBehavior behavior, View anchor, int expectedState, ExpandableWidget fab )
    {
        this.behavior = behavior;
        this.anchor = anchor;
        this.expectedState = expectedState;
        this.fab = fab;
    }

    @Override
    public final boolean onPreDraw()
    {
        ExpandableBehavior owner;
        View child = anchor;
        // Removed before anything else, so the check below runs on only one pre-draw.
        child.getViewTreeObserver().removeOnPreDrawListener( this );
        owner = behavior;
        // A state that has changed since construction makes this pass do nothing.
        if( owner.a == expectedState )
        {
            owner.s( (View)fab, child, ((FloatingActionButton)fab).u.b, false );
        }

        return false;
    }
}

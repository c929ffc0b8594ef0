/*
 * A PanelListener base that routes a selection to onEntryRemoved and an addition to
 * onEntryChanged, and gives the move, remove, refresh and reset callbacks empty bodies. Both
 * routing methods are final, so subclasses can change that handling only through the methods they
 * forward to.
 */
package unnamed;

import androidx.transition.Transition;

public abstract class ListenerAdapter implements PanelListener
{
    @Override
    public final void onEntrySelected(Transition entry)
    {
        onEntryRemoved(entry);
    }

    @Override
    public final void onEntryAdded(Transition entry)
    {
        onEntryChanged(entry);
    }

    @Override
    public void onEntryMoved(Transition entry)
    {
        // stub
    }

    @Override
    public void onEntryRemoved(Transition entry)
    {
        // stub
    }

    @Override
    public void onRefresh()
    {
        // stub
    }

    @Override
    public void onReset()
    {
        // stub
    }
}

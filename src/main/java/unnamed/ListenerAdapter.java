package unnamed;

/**
 * Move, remove, refresh and reset do nothing by default.
 */
public abstract class ListenerAdapter implements PanelListener
{
    @Override
    public final void onEntrySelected(PanelTransition entry)
    {
        // Selection is routed to onEntryRemoved. The method is final, so subclasses handle it
        // there.
        onEntryRemoved(entry);
    }

    @Override
    public final void onEntryAdded(PanelTransition entry)
    {
        // Additions are routed to onEntryChanged.
        onEntryChanged(entry);
    }

    @Override
    public void onEntryMoved(PanelTransition entry)
    {
        // stub
    }

    @Override
    public void onEntryRemoved(PanelTransition entry)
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

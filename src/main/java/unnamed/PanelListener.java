package unnamed;

/**
 * Entry callbacks receive the affected entry; reset and refresh receive none.
 */
public interface PanelListener {
    public void onReset();
    public void onRefresh();
    public void onEntryAdded(Transition2 t);
    public void onEntryRemoved(Transition2 t);
    public void onEntryMoved(Transition2 t);
    public void onEntryChanged(Transition2 t);
    public void onEntrySelected(Transition2 t);
}

/*
 * Callback contract for panel events: reset and refresh take no argument, while five entry events
 * each receive a Transition.
 */
package unnamed;

import androidx.transition.Transition;

public interface PanelListener {
    public void onReset();
    public void onRefresh();
    public void onEntryAdded(Transition t);
    public void onEntryRemoved(Transition t);
    public void onEntryMoved(Transition t);
    public void onEntryChanged(Transition t);
    public void onEntrySelected(Transition t);
}

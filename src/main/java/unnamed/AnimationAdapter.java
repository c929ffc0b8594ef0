/*
 * Turns panel list events into runs of a single ClipTask: adding or changing an entry runs the
 * task, while reset, refresh, selection and move events do nothing.
 */
package unnamed;

public final class AnimationAdapter implements PanelListener {
    public final ClipTask task;

    public AnimationAdapter(ClipTask task) {
        this.task = task;
    }

    @Override
    public final void onEntryAdded(Transition2 transition) {
        // Added entries take the same path as changed ones.
        onEntryChanged(transition);
    }

    @Override
    public final void onEntryRemoved(Transition2 transition) {
        throw null;
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onEntryChanged(Transition2 transition) {
        task.run();
    }

    @Override
    public final void onEntrySelected(Transition2 transition) {
    }

    @Override
    public final void onEntryMoved(Transition2 transition) {
    }
}

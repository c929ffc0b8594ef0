package unnamed;

/**
 * Tracks whether this item is active and keeps the dispatcher's count of
 * active items in step with it.
 */
public abstract class ToggleCounter {
    public int _sectionOffset;
    public final RemoteAdapterMessage _sectionInfo;

    /**
     * Whether this item is currently active.
     */
    public boolean selected;

    /**
     * The dispatcher whose active count follows {@link #selected}.
     */
    public final androidx.lifecycle.b dispatcher;

    /**
     * Constructs a {@link ToggleCounter} for a
     * {@link androidx.lifecycle.b dispatcher}.
     *
     * @param dispatcher The dispatcher to report the active state to
     */
    public ToggleCounter
            (androidx.lifecycle.b dispatcher,
             RemoteAdapterMessage _sectionInfo) {
        this.dispatcher = dispatcher;
        this._sectionOffset = -1;
        this._sectionInfo = _sectionInfo;
    }

    /**
     * Hook for subclasses. By default, this method does nothing.
     */
    public void onDeactivated() {}

    /**
     * By default, this method returns {@code true}.
     *
     * @return {@code true} unless a subclass decides otherwise
     */
    public boolean canDeactivate() {
        return true;
    }

    /**
     * Changes the active state. On a change the dispatcher's active count is
     * adjusted, and when the item becomes active the dispatcher is handed this
     * item.
     *
     * @param _runnable
     *            The new active state.
     */
    public final void setSelected(boolean _runnable) {
        if (_runnable != selected) {
            selected = _runnable;
            int offset;
            if (_runnable) {
                offset = 1;
            }
            else {
                offset = -1;
            }
            androidx.lifecycle.b d
                    = dispatcher;
            int i = d.c;
            d.c = i + offset;
            if (!d.d) {
                d.d = true;
                try {
                    // Repeat until the count no longer changes.
                    while (true) {
                        int c = d.c;
                        if (i == c) {
                            break;
                        }
                        i = c;
                    }
                }
                finally {
                    d.d = false;
                }
            }
            if (selected) {

                d.c(this);

            }
        }
    }
}

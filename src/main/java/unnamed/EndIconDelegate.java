package unnamed;

/**
 * The behaviour behind a text field's end icon (clear text, password toggle, ...): what the
 * icon shows and when. Concrete delegates decide; FocusChangeDispatcher kind 0 asks one to show
 * or hide its icon when the field's focus changes.
 */
public abstract class EndIconDelegate {
    /** Shows (true) or hides the end icon. */
    public abstract void updateIconVisibility(boolean visible);

    /** Whether the icon should show now (for a clear-text icon: the field has focus and text). */
    public abstract boolean shouldShowIcon();
}

package unnamed;

/**
 * End icon of a drop-down text field: an arrow that opens the list. FocusChangeDispatcher (the
 * default kind) keeps it in step with the field's focus.
 */
public abstract class DropdownIconDelegate {
    /** Whether the field has focus. */
    public boolean editTextFocused;
    /** Set while the list popup was just dismissed, so the next touch does not reopen it. */
    public boolean popupDirty;

    /** Redraws the icon for the current state. */
    public abstract void refreshIconState();

    /** Points the arrow up (checked, list open) or down. */
    public abstract void setIconChecked(boolean checked);
}

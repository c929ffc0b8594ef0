package unnamed;

/**
 * The mode chosen with a pair of radio buttons (RadioModeListener): 1 for the first button, 0 for
 * the second, 2 when neither is checked.
 */
public final class ModeSelection {
    public int mode;

    public ModeSelection(int mode) {
        this.mode = mode;
    }
}

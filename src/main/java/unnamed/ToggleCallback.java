package unnamed;

/**
 * Receives the new state of a switch row (the theme wizard's and the main screen's toggles).
 */
public interface ToggleCallback {
    void applyBoolean(boolean value);
}

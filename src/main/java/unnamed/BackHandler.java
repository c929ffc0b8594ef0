package unnamed;

/**
 * Handles a back gesture delivered through BackCallbackWrapper (kind 0).
 */
public interface BackHandler {
    void handleBack();
}

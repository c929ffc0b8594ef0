package unnamed;

/**
 * Told about a back gesture delivered through BackCallbackWrapper (kind 1).
 */
public interface BackListener {
    void onBack();
}

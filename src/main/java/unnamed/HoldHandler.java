package unnamed;

/**
 * Handles a hold (a long press kept down) on a worker thread; BackgroundTask kind 5 passes the
 * hold's id.
 */
public interface HoldHandler {
    void handleHold(int holdId);
}

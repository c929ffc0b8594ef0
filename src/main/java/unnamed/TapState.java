package unnamed;

/**
 * A view's tap handling for TouchDispatcher kind 0: a second ACTION_UP within 300 ms of the last
 * one arrives with doubleTapFlag set.
 */
public abstract class TapState {
    /** Time of the last ACTION_UP, in System.currentTimeMillis() terms. */
    public long lastTapTime;
    /** True while the current up follows another within 300 ms. */
    public boolean doubleTapFlag;

    /** Handles one ACTION_UP; doubleTapFlag tells a double tap. */
    public abstract void handleTapUp();
}

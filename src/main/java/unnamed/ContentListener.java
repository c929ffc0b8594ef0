package unnamed;

/**
 * Told when a collapsible section of a settings screen is expanded or collapsed.
 */
public interface ContentListener {
    void onStateChanged(boolean expanded);
}

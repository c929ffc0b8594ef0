package unnamed;

/** Tells whether a panel part is on screen. */
public interface VisibilityProvider {
    boolean isVisible();
}

package unnamed;

/**
 * Where the floating trigger's windows go: a window manager and the window type to add them with;
 * accessibilityOverlay tells that the manager is the accessibility service's (overlay type 2032).
 */
public final class WindowHost {
    public final Object windowManager;
    public final int windowType;
    public final boolean accessibilityOverlay;

    public WindowHost(Object windowManager, int windowType, boolean accessibilityOverlay) {
        this.windowManager = windowManager;
        this.windowType = windowType;
        this.accessibilityOverlay = accessibilityOverlay;
    }
}

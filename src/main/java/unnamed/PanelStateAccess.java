package unnamed;

/** Whether the panel behind an adapter is showing. */
public interface PanelStateAccess {
    boolean isVisible();
}

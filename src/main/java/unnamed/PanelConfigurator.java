package unnamed;

/**
 * Called when a step sequence (such as the main screen's guided tour) ends, so the screen can
 * bring its preview up to date.
 */
public interface PanelConfigurator {
    void reload();
}

package unnamed;

/**
 * The preset the theme wizard is working from in this process; the wizard drops it when its
 * session ends.
 */
public final class PresetCache {
    public static PanelSettings current;

    private PresetCache() {
    }
}

package unnamed;

/**
 * Another name for {@link VolumePanelUtils}: callers reach its static members (night mode,
 * notification access, panel sizes, shortcut refresh, ...) through it.
 */
public abstract class ProfileStore extends VolumePanelUtils {
    private ProfileStore() {
    }
}

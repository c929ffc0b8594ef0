package unnamed;

/**
 * Receives the choice made in the panel surface image picker (SettingsUtil.showSurfaceImagePicker).
 */
public interface AppEntry {
    /** "From device" was chosen: the caller opens the system image picker. */
    void onImageNotFound();

    /** A recent image (its uri) was chosen. */
    void onNameSelected(String name);

    /** A bundled texture (its asset path) was chosen. */
    void onSurfaceImageChosen(String path);

    /** A position in the picker changed; nothing to do by default. */
    default void onIndexChanged(int index) {
    }

    /**
     * The picker dialog was closed by its "from device" row (ActionRunnable3 kind 5): the device
     * image picker opens, as onImageNotFound does.
     */
    default void onDialogClosed() {
        onImageNotFound();
    }
}

package unnamed;

/**
 * Takes the colour chosen in a colour picker for one theme setting (see
 * VolumePanelMain.showThemeDialog).
 */
public interface ColorPickListener {
    void onColorPicked(int colour);
}

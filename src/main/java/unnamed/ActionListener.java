package unnamed;

/**
 * Callback of the colour picker ({@link ColorPickerDialog}, {@link ColorPickerView}): told of every
 * colour the user moves to. Implementers spell the change callback either way ("color"/"colour");
 * both reach the same place.
 */
public interface ActionListener {
    /** A new colour is shown in the picker. */
    default void onColorChanged(int colour) {
        onColourChanged(colour);
    }

    default void onColourChanged(int colour) {
    }

    /** A colour was chosen from the palette (swatch tap). */
    default void onColorSelected(int colour) {
        onColorChanged(colour);
    }

    /** The picker wheel moved to this colour. */
    default void onAction(int colour) {
        onColorChanged(colour);
    }
}

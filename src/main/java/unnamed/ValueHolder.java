package unnamed;

/**
 * The state of a pending result that the compare-and-swap helpers update (SettingsUtil
 * .setPresetCoords swaps a field of it through Unsafe).
 */
public class ValueHolder {
    public volatile Object value;
}

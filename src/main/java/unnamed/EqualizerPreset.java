package unnamed;

/**
 * One entry of the equalizer preset list (EqualizerController.PRESET_PROFILES). The field names are
 * the ones its callers read: height holds the name resource of a built-in preset, paddingTop the
 * custom slot number (-1 for a built-in preset, 0 to 2 for a custom slot whose levels live in
 * preferences) and targetView the built-in preset's five millibel levels (an int[]; null for a
 * custom slot).
 */
public final class EqualizerPreset {
    public final int height;
    public final int paddingTop;
    public final Object targetView;

    public EqualizerPreset(int height, int paddingTop, Object targetView) {
        this.height = height;
        this.paddingTop = paddingTop;
        this.targetView = targetView;
    }
}

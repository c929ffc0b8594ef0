package unnamed;

/**
 * Slider value text of the theme wizard (kinds 17-25, as the wizard's sliders pass them): angles
 * get a degree sign, kind 19 is a percentage already, kind 23 turns a 0-255 alpha into a percentage.
 */
public final class ThemeValueFormatter implements ValueFormatter {
    public final byte kind;

    public ThemeValueFormatter(byte kind) {
        this.kind = kind;
    }

    @Override
    public String format(int value) {
        switch (kind) {
            case 17:
            case 18:
            case 20:
            case 21:
            case 22:
            case 24:
                return value + "°";
            case 19:
                return value + "%";
            case 23:
                // 128 gives 128 / 255 * 100 = 50.2, shown as "50%".
                return Math.round((float) value / 255.0f * 100.0f) + "%";
            default:
                return Integer.toString(value);
        }
    }
}

package unnamed;

/**
 * The colours of one theme mode (light or dark) of a design preset. SettingsUtil.writeColourSet
 * stores them under the mode-suffixed colour keys.
 */
public final class ColourSet {
    public final int background;
    public final int iconTint;
    public final int iconTint2;
    public final int slideTint;
    public final int slideTintOff;
    public final int thumbTint;
    public final int borderTint;
    public final int fillBorderTint;
    public final int textColour;

    public ColourSet(int background, int iconTint, int iconTint2, int slideTint, int slideTintOff, int thumbTint,
            int borderTint, int fillBorderTint, int textColour) {
        this.background = background;
        this.iconTint = iconTint;
        this.iconTint2 = iconTint2;
        this.slideTint = slideTint;
        this.slideTintOff = slideTintOff;
        this.thumbTint = thumbTint;
        this.borderTint = borderTint;
        this.fillBorderTint = fillBorderTint;
        this.textColour = textColour;
    }
}

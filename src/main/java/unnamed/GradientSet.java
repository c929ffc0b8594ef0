package unnamed;

/**
 * The three-stop gradients (start, middle, end) of one theme mode of a design preset. Built from a
 * ColourSet, each gradient is flat in the colour it replaces; presets may swap single gradients
 * afterwards.
 */
public final class GradientSet {
    public int[] progressGradient;
    public int[] sliderBackGradient;
    public int[] sliderBorderGradient;
    public int[] backGradient;
    public int[] panelSurfaceGradient;

    public GradientSet(ColourSet colours) {
        progressGradient = flat(colours.slideTint);
        sliderBackGradient = flat(colours.slideTintOff);
        sliderBorderGradient = flat(colours.fillBorderTint);
        backGradient = flat(colours.borderTint);
        panelSurfaceGradient = flat(colours.background);
    }

    private static int[] flat(int colour) {
        return new int[]{colour, colour, colour};
    }
}

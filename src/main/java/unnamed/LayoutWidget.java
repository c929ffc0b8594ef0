package unnamed;

/**
 * A widget of the constraint layout model: four anchors, its size behaviour per orientation
 * (index 0 horizontal, 1 vertical) and the chain links that SettingsUtil.applyChainConstraints
 * fills in.
 */
public class LayoutWidget {
    public final WidgetAnchor left = new WidgetAnchor(this, 0);
    public final WidgetAnchor right = new WidgetAnchor(this, 1);
    public final WidgetAnchor top = new WidgetAnchor(this, 2);
    public final WidgetAnchor bottom = new WidgetAnchor(this, 3);
    public final WidgetAnchor[] anchors = {left, right, top, bottom};
    public final LayoutWidget[] nextChainWidget = new LayoutWidget[2];
    public final LayoutWidget[] nextMatchWidget = new LayoutWidget[2];
    /** 0 visible, 4 invisible, 8 gone. */
    public int visibility;
    public int width;
    public int height;
    /** Per orientation: 0 fixed, 1 wrap content, 2 match parent, 3 match constraint. */
    public final int[] dimensionBehaviour = new int[2];
    /** Per orientation, for match constraint: 0 spread, 1 wrap, 2 percent, 3 ratio. */
    public final int[] matchConstraintDefault = new int[2];
    /** Chain weights per orientation; a negative weight is unset. */
    public final float[] weight = {-1.0F, -1.0F};
    public int matchDefaultWidth;
    public int matchMinWidth;
    public int matchMaxWidth;
    public int matchDefaultHeight;
    public int matchMinHeight;
    public int matchMaxHeight;
    /** 0 spread, 1 spread inside, 2 packed. */
    public int horizontalChainStyle;
    public int verticalChainStyle;
    public float horizontalBias = 0.5F;
    public float verticalBias = 0.5F;

    /**
     * Called for each visible widget when its chain is defined. Returns the widget's size along
     * the chain (0 width, 1 height); a match-constraint size is not known yet and counts as 0.
     */
    public int prepareForChain(int orientation) {
        if (dimensionBehaviour[orientation] == 3) {
            return 0;
        }
        return orientation == 0 ? width : height;
    }
}

package unnamed;

/**
 * One side of a LayoutWidget (type 0 left, 1 right, 2 top, 3 bottom) with its connection to the
 * anchor of another widget and the variable that stands for its position.
 */
public final class WidgetAnchor {
    public final LayoutWidget owner;
    public final int type;
    public final EquationVariable variable;
    public WidgetAnchor target;
    public int margin;
    /** Margin used when the target's widget is gone; -1 means none. */
    public int goneMargin = -1;

    public WidgetAnchor(LayoutWidget owner, int type) {
        this.owner = owner;
        this.type = type;
        this.variable = new EquationVariable(type == 0 ? "left" : type == 1 ? "right" : type == 2 ? "top" : "bottom");
    }

    /**
     * The margin in force: 0 for a gone widget, the gone margin when the target's widget is gone
     * and one is set, otherwise the margin.
     */
    public int getMargin() {
        if (owner.visibility == 8) {
            return 0;
        }
        if (goneMargin > -1 && target != null && target.owner.visibility == 8) {
            return goneMargin;
        }
        return margin;
    }
}

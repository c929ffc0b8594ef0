package unnamed;

/**
 * A view's own padding (left, top, right, bottom), kept so insets can be added to it.
 */
public final class ViewPadding {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public ViewPadding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}

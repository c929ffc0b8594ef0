/*
 * Mutable holder for horizontal insets that turns start and end values into left and right
 * according to isRtl.
 */
package unnamed;

public final class EdgeInsetsState {
    public boolean isDefined;
    public boolean isRtl;
    public int left;
    public int right;
    public int inputStart;
    public int inputEnd;
    public int explicitStart;
    public int explicitEnd;

    /**
     * Integer.MIN_VALUE leaves that side unchanged, while the raw inputs are always recorded.
     * isRtl must be set before the call. Example: with isRtl true, setRelative(8, MIN_VALUE) sets
     * right to 8 and keeps left.
     */
    public final void setRelative(int start, int end) {
        this.inputStart = start;
        this.inputEnd = end;
        this.isDefined = true;
        if (this.isRtl) {
            if (end != Integer.MIN_VALUE) {
                this.left = end;
            }
            if (start != Integer.MIN_VALUE) {
                this.right = start;
            }
        } else {
            if (start != Integer.MIN_VALUE) {
                this.left = start;
            }
            if (end != Integer.MIN_VALUE) {
                this.right = end;
            }
        }
    }
}

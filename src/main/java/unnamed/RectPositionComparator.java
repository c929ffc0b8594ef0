/*
 * Sorts BoundableView items by their bounds in reading order: top edge first, then left edge, then
 * bottom edge, then right edge. The left and right comparisons are reversed when rtl is set. Two
 * Rect fields are reused to receive the bounds on every call, so one instance must not compare
 * items on several threads at once.
 */
package unnamed;

import android.graphics.Rect;

import java.util.Comparator;

public final class RectPositionComparator implements Comparator {
    public final boolean rtl;
    public final LayoutHelper host;
    public final Rect firstRect = new Rect();
    public final Rect secondRect = new Rect();

    public RectPositionComparator(final boolean rtlR, final LayoutHelper hostR) {
        rtl = rtlR;
        host = hostR;
    }

    @Override
    public int compare(final Object a, final Object b) {
        // The result is unused, but the call throws NullPointerException when host is null.
        host.getClass();
        final BoundableView first = (BoundableView) a;
        final Rect firstRectOut = firstRect;
        first.getBounds(firstRectOut);
        final BoundableView second = (BoundableView) b;
        final Rect secondRectOut = secondRect;
        second.getBounds(secondRectOut);
        final int af = firstRectOut.top;
        final int bf = secondRectOut.top;
        if (af < bf) {
            return -1;
        }
        if (af > bf) {
            return 1;
        }
        final int al = firstRectOut.left;
        final int bl = secondRectOut.left;
        final boolean rtlR = rtl;
        // For example, with lefts of 10 and 50, the comparison gives -1 in LTR and 1 in RTL, so in
        // RTL the item further right sorts first.
        if (al < bl) {
            return rtlR ? 1 : -1;
        }
        if (al > bl) {
            return rtlR ? -1 : 1;
        }
        final int ab = firstRectOut.bottom;
        final int bb = secondRectOut.bottom;
        if (ab < bb) {
            return -1;
        }
        if (ab > bb) {
            return 1;
        }
        final int ar = firstRectOut.right;
        final int br = secondRectOut.right;
        if (ar < br) {
            return rtlR ? 1 : -1;
        }
        if (ar > br) {
            return rtlR ? -1 : 1;
        }
        // Zero is returned only when all four edges match.
        return 0;
    }
}

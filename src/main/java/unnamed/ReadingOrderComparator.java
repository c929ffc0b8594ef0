/*
 * Orders items by their bounds the way text is read: top edge first, then left edge, then bottom,
 * then right. The horizontal comparisons flip when reverse is set. Example: with equal tops and
 * lefts of 10 and 20, the result is -1, or 1 when reversed.
 */
package unnamed;

import android.graphics.Rect;

import java.util.Comparator;

public final class ReadingOrderComparator implements Comparator<f0> {
    /**
     * Temporary rect for comparison.
     */
    public final Rect firstBounds = new Rect();

    /**
     * Temporary rect for comparison.
     */
    public final Rect secondBounds = new Rect();

    /**
     * Whether the horizontal order is reversed.
     */
    public final boolean reverse;

    /**
     * Must not be null; checked on each comparison.
     */
    public final ConfigHelper anchor;

    public ReadingOrderComparator(boolean reverse, ConfigHelper anchor) {
        this.reverse = reverse;
        this.anchor = anchor;
    }

    @Override
    public final int compare(f0 first, f0 second) {
        // Fetch the bounds of both items.
        anchor.getClass();
        first.f(firstBounds);
        second.f(secondBounds);

        if (firstBounds.top < secondBounds.top) {
            return -1;
        }

        if (firstBounds.top > secondBounds.top) {
            return 1;
        }

        if (firstBounds.left < secondBounds.left) {
            return reverse ? 1 : -1;
        }

        if (firstBounds.left > secondBounds.left) {
            return reverse ? -1 : 1;
        }

        // Items that share top and left fall back to bottom, then right; 0 results only when all
        // four edges match.
        if (firstBounds.bottom < secondBounds.bottom) {
            return -1;
        }

        if (firstBounds.bottom > secondBounds.bottom) {
            return 1;
        }

        if (firstBounds.right < secondBounds.right) {
            return reverse ? 1 : -1;
        }

        if (firstBounds.right > secondBounds.right) {
            return reverse ? -1 : 1;
        }

        return 0;
    }
}

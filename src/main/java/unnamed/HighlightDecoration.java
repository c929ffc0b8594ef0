/*
 * Serves two unrelated roles through the same four fields, and each instance must stay in one role
 * because obj holds either an int[] or a Rect. As a prefetch collector, addPosition appends
 * (position, distance) pairs to an int[] whose count is in pixel, and collectPrefetchPositions
 * resets that list, lets the layout fill it, then records a new maximum on the layout. As a
 * highlight, setBounds stores a size in x and y with a Rect centred on the origin, setCount stores
 * padding in pixel, and drawHighlight draws the padded Rect at an offset.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

public final class HighlightDecoration implements PrefetchRegistry {
    public int x;
    public int y;
    public int pixel;
    public Object obj;

    /**
     * The first call allocates four slots (two pairs) filled with -1. When a third pair arrives,
     * pixel is 2 and storagePosition is 4, which reaches length 4, so the array grows to pixel*4 =
     * 8 and the old contents are copied over.
     */
    public void addPosition(int layoutPosition, int pixelDistance) {
        if (layoutPosition >= 0) {
            if (pixelDistance >= 0) {
                // Positions are stored as (position, distance) pairs
                int storagePosition = this.pixel * 2;
                int[] current = (int[]) this.obj;
                int[] positions;
                if (current == null) {
                    positions = new int[4];
                    this.obj = positions;
                    Arrays.fill(positions, -1);
                } else if (storagePosition >= current.length) {
                    positions = new int[this.pixel * 4];
                    this.obj = positions;
                    System.arraycopy(current, 0, positions, 0, current.length);
                }

                positions = (int[]) this.obj;
                positions[storagePosition] = layoutPosition;
                positions[storagePosition + 1] = pixelDistance;
                ++this.pixel;
            } else {
                StyleFormatter.throwIllegalArgument("Pixel distance must be non-negative");
            }
        } else {
            StyleFormatter.throwIllegalArgument("Layout positions must be non-negative");
        }

    }

    /**
     * Resets the count and overwrites stored pairs with -1 but keeps the array at its size. A
     * nested call asks for initial positions, otherwise adjacent positions are requested using x
     * and y. A count above the layout's recorded maximum is stored along with which mode produced
     * it, and view.h is then notified.
     */
    public void collectPrefetchPositions(RecyclerView view, boolean nested) {
        this.pixel = 0;
        int[] positions = (int[]) this.obj;
        if (positions != null) {
            Arrays.fill(positions, -1);
        }

        final PrefetchLayout layout = view.r;
        if (view.q != null && layout != null) {
            if (layout.itemPrefetchEnabled) {
                if (nested) {
                    if (!view.j.g()) {
                        layout.collectInitialPrefetchPositions(view.q.a(), this);
                    }
                } else if (!view.J()) {
                    layout.collectAdjacentPrefetchPositions(this.x, this.y, view.i0, this);
                }

                int count = this.pixel;
                if (count > layout.prefetchMaxCountObserved) {
                    layout.prefetchMaxCountObserved = count;
                    layout.prefetchMaxObservedInInitialPrefetch = nested;
                    view.h.k();
                }
            }

        }
    }

    @Override
    public void drawHighlight(Canvas canvas, Paint paint, int offsetX, int offsetY) {
        // Example: after setBounds with a 100x40 rect the stored Rect is (-50,-20,50,20); with
        // offsets (200,300) and padding 8 this draws from (142,272) to (258,328). Nothing is drawn
        // for an empty Rect.
        Rect rect = (Rect) this.obj;
        if (!rect.isEmpty()) {
            rect = (Rect) this.obj;
            int left = rect.left;
            int padding = this.pixel;
            canvas.drawRect((float) (left + offsetX - padding), (float) (rect.top + offsetY - padding), (float) (rect.right + offsetX + padding), (float) (rect.bottom + offsetY + padding), paint);
        }

    }

    @Override
    public int getHeight() {
        return this.y;
    }

    @Override
    public void setCount(int count) {
        // In the highlight role this value is the padding that drawHighlight adds on every side.
        this.pixel = count;
    }

    @Override
    public void setBounds(LayoutBounds bounds) {
        Rect rect = ((ShowcaseTarget) bounds).getBounds();
        this.y = rect.height();
        int width = rect.width();
        this.x = width;
        // Integer division truncates, so an odd width such as 101 gives left -50 and right 50,
        // making the stored Rect one pixel narrower than the source bounds.
        int left = -width / 2;
        int top = -this.y / 2;
        width /= 2;
        this.obj = new Rect(left, top, width, this.y / 2);
    }
}

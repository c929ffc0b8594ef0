/*
 * The two roles read margin differently. For prefetching, margin counts the stored pairs;
 * calculateLayout resets it and lets the layout manager fill it through recordPosition. For
 * drawing, margin is the padding added on every side of a Rect centred on the origin that
 * updateBounds builds.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

/**
 * Holds either prefetch position pairs (as an int array) or drawing bounds (as a Rect),
 * depending on which of its roles is in use.
 */
public final class ScrollOffsetDecoration implements ShapeDrawer {

    public int height;

    public int width;

    public int margin;

    public Object positions;

    public final void recordPosition(int layoutPosition, int pixelDistance) {
        if (layoutPosition < 0) {
            ErrorReporter.reportError("Layout positions must be non-negative");
            return;
        }
        if (pixelDistance < 0) {
            ErrorReporter.reportError("Pixel distance must be non-negative");
            return;
        }
        // Here margin is the pair count, so pair n sits at indices 2n and 2n+1.
        int i = this.margin;
        final int size = i * 2;
        int[] scrollPosition = (int[]) this.positions;
        if (scrollPosition == null) {
            // The array starts with room for two pairs, all slots -1. When full, it grows to four
            // ints per stored pair; for example, after 2 pairs the length goes from 4 to 8.
            scrollPosition = new int[4];
            this.positions = scrollPosition;
            Arrays.fill(scrollPosition, -1);
        } else if (size >= scrollPosition.length) {
            final int[] scrollPosition2 = new int[i * 4];
            this.positions = scrollPosition2;
            System.arraycopy(scrollPosition, 0, scrollPosition2, 0, scrollPosition.length);
        }
        final int[] scrollPosition3 = (int[]) this.positions;
        scrollPosition3[size] = layoutPosition;
        scrollPosition3[size + 1] = pixelDistance;
        this.margin++;
    }

    public final void calculateLayout(@NonNull RecyclerView parent, boolean vertical) {
        this.margin = 0;
        final int[] scrollPosition = (int[]) this.positions;
        if (scrollPosition != null) {
            Arrays.fill(scrollPosition, -1);
        }
        final PrefetchLayoutManager layoutManager = parent.r;
        // Nothing is collected unless parent.q and the layout manager exist and the manager has
        // prefetching enabled.
        if (parent.q != null && layoutManager != null && layoutManager.prefetchEnabled) {
            if (vertical) {
                if (!parent.j.g()) {
                    layoutManager.collectInitialPositions(parent.q.a(), this);
                }
            } else if (!parent.J()) {
                layoutManager.collectAdjacentPositions(this.width, this.height, parent.i0, this);
            }
            final int i = this.margin;
            // Only a new maximum pair count is written back to the layout manager, together with
            // which collection path produced it.
            if (i > layoutManager.maxPrefetchCount) {
                layoutManager.maxPrefetchCount = i;
                layoutManager.maxPrefetchFromInitial = vertical;
                parent.h.k();
            }
        }
    }

    @Override
    public final void draw(@NonNull Canvas canvas, Paint paint, int xOffset, int yOffset) {
        if (!((Rect) this.positions).isEmpty()) {
            final Rect scrollPosition = (Rect) this.positions;
            final int xMax = scrollPosition.left + xOffset;
            // Example: a 10 by 6 bound gives Rect(-5, -3, 5, 3). With offsets 100 and 50 and
            // margin 2, it draws from (93, 45) to (107, 55).
            canvas.drawRect(xMax - this.margin, scrollPosition.top + yOffset - this.margin,
                    scrollPosition.right + xOffset + this.margin, scrollPosition.bottom + yOffset + this.margin, paint);
        }
    }

    @Override
    public final int getHeight() {
        return this.height;
    }

    @Override
    public final void setMargin(int margin) {
        this.margin = margin;
    }

    @Override
    public final void updateBounds(@NonNull ShapeSpec state) {
        final Rect rect = ((RectShapeSpec) state).getBounds();
        this.height = rect.height();
        this.width = rect.width();
        // The halves use integer division, so an odd width of 7 yields -3 to 3, one pixel narrower
        // than the bounds.
        this.positions = new Rect(-this.width / 2, -this.height / 2, this.width / 2, this.height / 2);
    }
}

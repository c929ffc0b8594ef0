/*
 * Draws debug lines for the entries in an unmodifiable list onto a RecyclerView laid out by a
 * CarouselLayoutManager. Each pass sets the shared paint's stroke width from a dimension resource
 * and its colour from ColorInterpolator. The layout manager's A0() result picks a vertical line at
 * x 0 or a horizontal line at y 0. The axis helper's orientation decides whether each end of the
 * line stops at the padding.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import galrotix.volumepanel.R;

public final class CarouselDebugDecoration extends RecyclerDecoration {
    /**
     * One Paint is shared by every line, and onDraw overwrites its width and colour on each pass.
     */
    public final Paint linePaint;
    public final List items;

    public CarouselDebugDecoration() {
        Paint paint = new Paint();
        this.linePaint = paint;
        this.items = Collections.unmodifiableList(new ArrayList());
        // This starting width only lasts until the first onDraw, which replaces it with the
        // dimension resource.
        paint.setStrokeWidth(5.0f);
        paint.setColor(-65281);
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView) {
        // The width is read from resources on every draw rather than cached, so it follows the
        // current resources.
        float dimension = recyclerView.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width);
        this.linePaint.setStrokeWidth(dimension);
        for (DebugKeyline keyline : (List<DebugKeyline>) this.items) {
            keyline.getClass();
            this.linePaint.setColor(ColorInterpolator.interpolate(-65281, 0.0f, -16776961));
            // The cast throws ClassCastException if the RecyclerView has any other layout manager.
            if (((CarouselLayoutManager) recyclerView.getLayoutManager()).A0()) {
                // Vertical line; orientation 0 spans the full height, others stay inside the padding
                CarouselAxisHelper topHelper = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q;
                float top = topHelper.orientation == 0 ? 0 : topHelper.layoutManager.getPaddingTop();
                CarouselAxisHelper bottomHelper = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q;
                RecyclerLayoutManager layoutManager = bottomHelper.layoutManager;
                // For example, with orientation 1, height 500 and bottom padding 20, the line ends
                // at 480; with orientation 0 it ends at 500.
                int bottom = bottomHelper.orientation == 0 ? layoutManager.height : layoutManager.height - layoutManager.getPaddingBottom();
                canvas.drawLine(0, top, 0, bottom, this.linePaint);
            } else {
                // Horizontal line; orientation 0 stays inside the padding, others span the full width
                CarouselAxisHelper leftHelper = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q;
                float left = leftHelper.orientation == 0 ? leftHelper.layoutManager.getPaddingLeft() : 0;
                CarouselAxisHelper rightHelper = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q;
                RecyclerLayoutManager layoutManager = rightHelper.layoutManager;
                // For example, with orientation 0, width 400 and right padding 16, the line ends
                // at 384; with any other orientation it ends at 400.
                int right = rightHelper.orientation == 0 ? layoutManager.width - layoutManager.getPaddingRight() : layoutManager.width;
                canvas.drawLine(left, 0, right, 0, this.linePaint);
            }
        }
    }
}

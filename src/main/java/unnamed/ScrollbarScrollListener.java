/*
 * Recomputes FastScrollerDecoration's scrollbar geometry after each scroll. An axis is shown only
 * when its content range exceeds the viewport and the viewport is at least horizontalMargin. Thumb
 * size and position come from the RecyclerView's scroll offset and range. The scroll state moves
 * to 1 from 0 or 1, or to 0 when neither bar is shown.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollbarScrollListener extends ScrollListener {
    public final FastScrollerDecoration scrollbar;

    public ScrollbarScrollListener(
            FastScrollerDecoration scrollbar) {
        this.scrollbar = scrollbar;
    }

    
    public @Override
    void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        FastScrollerDecoration scrollbar = this.scrollbar;

        int offsetX = recyclerView.computeHorizontalScrollOffset();
        int offsetY = recyclerView.computeVerticalScrollOffset();

        int viewHeight = scrollbar.recyclerView.computeVerticalScrollRange();
        int scrollbarHeight = scrollbar.viewportHeight;
        // Both axes compare their viewport against scrollbar.horizontalMargin.
        scrollbar.verticalVisible = viewHeight - scrollbarHeight > 0
                && scrollbarHeight >= scrollbar.horizontalMargin;

        int viewWidth = scrollbar.recyclerView.computeHorizontalScrollRange();
        int scrollbarWidth = scrollbar.viewportWidth;
        scrollbar.horizontalVisible = viewWidth - scrollbarWidth > 0
                && scrollbarWidth >= scrollbar.horizontalMargin;

        // With no bar to show, the state drops to 0, calling setScrollState only when it is not 0
        // already, and no geometry is updated.
        if (!scrollbar.verticalVisible && !scrollbar.horizontalVisible) {
            if (scrollbar.scrollState != 0) {
                scrollbar.setScrollState(0);
            }
            return;
        }

        if (scrollbar.verticalVisible) {
            float percentY = offsetY + (float) scrollbarHeight / 2.0f;
            // Worked case: range 2000, viewport 500 and offset 0 give (0 + 250) * 500 / 2000 = 62.
            // The thumb height is min(500, 250000 / 2000) = 125, so the offset lands near the
            // thumb's midpoint.
            scrollbar.verticalThumbOffset = (int) (percentY * scrollbarHeight / viewHeight);
            scrollbar.verticalThumbHeight = Math.min(scrollbarHeight, (scrollbarHeight * scrollbarHeight) / viewHeight);
        }

        if (scrollbar.horizontalVisible) {
            float percentX = offsetX + (float) scrollbarWidth / 2.0f;
            scrollbar.horizontalThumbOffset = (int) (percentX * scrollbarWidth / viewWidth);
            scrollbar.horizontalThumbWidth = Math.min(scrollbarWidth, (scrollbarWidth * scrollbarWidth) / viewWidth);
        }

        // States other than 0 and 1 are left as they are.
        if (scrollbar.scrollState == 0 || scrollbar.scrollState == 1) {
            scrollbar.setScrollState(1);
        }
    }
}

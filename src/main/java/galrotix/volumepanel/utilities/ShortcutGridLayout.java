/*
 * Lays out children in a grid of at most five equal-width columns. One optional expandedView spans
 * the full width below the row that holds configCheckBox, or the child that directly wraps it.
 * onMeasure works out columns and columnWidth, and onLayout reads these fields, so layout depends
 * on the measure pass that runs before it. Both passes skip the same set of children through
 * isLayoutChild, so row breaks match between them. removeAllViews collapses the checkbox and drops
 * both references together.
 */
package galrotix.volumepanel.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ShortcutGridLayout extends ViewGroup {

    private static final int MAX_COLUMNS = 5;
    private static final int MIN_CELL_DP = 96;
    /**
     * Gap in pixels, 8dp at the current density, used both between columns and between rows.
     */
    public final int spacing;
    
    /**
     * Written by onMeasure and read by onLayout and measureRange.
     */
    public int columns = 1;
    public int columnWidth;
    /**
     * Never placed as a grid cell; it is laid out only under the row that needs it and is
     * otherwise collapsed to zero size.
     */
    public View expandedView;
    public ShortcutCheckBox configCheckBox;

    public ShortcutGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = Math.round(8 * getResources().getDisplayMetrics().density);
    }

    public final boolean isLayoutChild(View child) {
        if (child == expandedView) {
            return false;
        }
        if (child.getVisibility() == GONE) {
            return false;
        }
        // A FrameLayout wrapper whose first child is GONE is treated as gone too, so empty
        // wrappers leave no hole in the grid.
        if (child instanceof FrameLayout frame && frame.getChildCount() != 0 && frame.getChildAt(0).getVisibility() == GONE) {
            return false;
        }
        return true;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int y = getPaddingTop();
        int s = spacing;
        int colIndex = 0;
        int rowMaxHeight = 0;
        boolean hasExpansion = false;
        if (expandedView != null) {
            // Collapses the expanded view first, so it stays hidden when no row contains the
            // checkbox.
            expandedView.layout(0, 0, 0, 0);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == expandedView) {
                continue;
            }
            if (!isLayoutChild(child)) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            // In RTL, columns count from the right edge. With width 600, no padding, columnWidth
            // 100 and spacing 8, column 1 starts at x=392 in RTL and at x=108 in LTR.
            int x = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                    ? getWidth() - getPaddingRight() - columnWidth - colIndex * (columnWidth + s)
                    : getPaddingLeft() + colIndex * (columnWidth + s);
            child.layout(x, y, x + columnWidth, y + child.getMeasuredHeight());
            rowMaxHeight = Math.max(rowMaxHeight, child.getMeasuredHeight());
            // A row needs the expanded view if the checkbox is one of its cells or is the direct
            // child of one.
            hasExpansion |= configCheckBox != null && (child == configCheckBox || configCheckBox.getParent() == child);
            colIndex++;
            if (colIndex == columns) {
                y += rowMaxHeight + s;
                rowMaxHeight = 0;
                colIndex = 0;
                if (hasExpansion) {
                    // The next row starts below the expanded view and its trailing gap, not just
                    // below this row.
                    y = layoutExpanded(y);
                }
                hasExpansion = false;
            }
        }
        // Handles a last row that is only partly filled; its return value is not needed because no
        // rows follow.
        if (colIndex != 0 && hasExpansion) {
            layoutExpanded(y + rowMaxHeight + s);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int available = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        // Cells are at least 96dp wide, grown with the font scale
        float fontScale = Math.max(1f, getResources().getConfiguration().fontScale);
        int minCellPx = Math.round(MIN_CELL_DP * getResources().getDisplayMetrics().density * fontScale);
        // Fits as many minimum-size cells as possible, from 1 to 5. With 1000 px available,
        // density 2.625 and font scale 1, cells are at least 252 px and spacing is 21, so
        // (1000+21)/(252+21) gives 3 columns, each (1000-42)/3=319 px wide.
        columns = Math.max(1, Math.min(MAX_COLUMNS, (available + spacing) / (minCellPx + spacing)));
        columnWidth = Math.max(0, (available - spacing * (columns - 1)) / columns);
        if (expandedView != null) {
            // The expanded view gets the full inner width and whatever height it wants.
            expandedView.measure(MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isLayoutChild(child)) {
                continue;
            }
            // The first pass finds the tallest cell across the whole grid, so every row ends up
            // with the same height, not just the cells within one row.
            child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int totalHeight = getPaddingTop();
        int col = 0;
        int start = 0;
        boolean expanded = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isLayoutChild(child)) {
                continue;
            }
            expanded |= configCheckBox != null && (child == configCheckBox || configCheckBox.getParent() == child);
            col++;
            if (col == columns) {
                // The second pass measures each completed row's cells again at exactly rowHeight;
                // onLayout then uses these measured heights.
                measureRange(start, i + 1, rowHeight);
                totalHeight += rowHeight + spacing;
                if (expanded) {
                    // Reserves room for the expanded view and its gap under the row that holds the
                    // checkbox, matching where onLayout puts it.
                    totalHeight += expandedView.getMeasuredHeight() + spacing;
                }
                expanded = false;
                col = 0;
                start = i + 1;
            }
        }
        if (col != 0) {
            measureRange(start, getChildCount(), rowHeight);
            totalHeight += rowHeight + spacing;
            if (expanded) {
                totalHeight += expandedView.getMeasuredHeight() + spacing;
            }
        }
        // Removes the gap added after the last row, but only if any row was counted.
        if (totalHeight > getPaddingTop()) {
            totalHeight -= spacing;
        }
        totalHeight += getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(totalHeight, heightMeasureSpec));
    }

    public final void measureRange(int start, int end, int rowHeight) {
        for (int i = start; i < end; i++) {
            View child = getChildAt(i);
            if (isLayoutChild(child)) {
                child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    // Places the expanded view across the full width below the row and returns the next row's top
    public final int layoutExpanded(int y) {
        expandedView.layout(getPaddingLeft(), y, getWidth() - getPaddingRight(), y + expandedView.getMeasuredHeight());
        return expandedView.getBottom() + spacing;
    }

    @Override
    public final ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final void removeAllViews() {
        // Tells the checkbox it is collapsed before the references to it and to expandedView are
        // dropped along with the children.
        if (configCheckBox != null) {
            configCheckBox.setConfigurationExpanded(false);
        }
        configCheckBox = null;
        expandedView = null;
        super.removeAllViews();
    }
    
}

/*
 * Positions this layout's widgets for a constraint solver by tying their anchors together
 * according to wrapMode. Mode 0 hands the first FlowLine in chainList to applyConstraints, mode 1
 * hands every FlowLine its index and whether it is last, and mode 2 builds an aligned grid from
 * alignedDimensions, columnWidgets and rowWidgets. The sizing helpers return the width or height a
 * widget occupies and remeasure percent-sized widgets through measureWidget, which borrows the
 * parent's measurer and keeps it. addToSolver reads the parent's right-to-left flag and clears
 * pendingUpdate once the anchors are connected.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Virtual layout that places its widgets in lines or in an aligned grid
 * by connecting their anchors.
 */
public final class ChainFlowLayout extends ChildSlotContainer {
    public float lastHorizontalBias;

    public float lastVerticalBias;

    public int horizontalGap;

    public int verticalGap;

    public int horizontalAlign;

    public int verticalAlign;

    public int wrapMode;

    public int maxElementsWrap;

    /**
     * In grid mode a value of 1 reads cells from displayedWidgets column by column; any other
     * value reads them row by row.
     */
    public int orientation;

    /**
     * Holds FlowLine objects; addToSolver casts each element to FlowLine.
     */
    public ArrayList chainList;

    /**
     * One reference widget per row; every other widget in that row copies its top and bottom
     * anchors.
     */
    public LayoutWidget[] rowWidgets;

    /**
     * One reference widget per column; every other widget in that column copies its left and right
     * anchors.
     */
    public LayoutWidget[] columnWidgets;

    /**
     * Read by grid mode as [0] = column count and [1] = row count.
     */
    public int[] alignedDimensions;

    public LayoutWidget[] displayedWidgets;

    public int displayedWidgetsCount;

    public int topPadding;

    public int bottomPadding;

    public int startPadding;

    public int endPadding;

    public int leftPadding;

    public int rightPadding;

    /**
     * Cleared at the end of addToSolver after the anchors have been applied.
     */
    public boolean pendingUpdate;

    public int lastMeasuredWidth;

    public int lastMeasuredHeight;

    /**
     * Reused by every measureWidget call: its inputs are overwritten before each measurement and
     * its outputs are read back afterwards.
     */
    public MeasureResult measure;

    /**
     * Taken from the parent on first need and kept; while both are null, measureWidget leaves
     * widgets untouched.
     */
    public ConstraintMeasurer measurer;

    /**
     * In grid mode these styles and biases go to the first visible column widget (horizontal) and
     * the first visible row widget (vertical).
     */
    public int horizontalStyle;

    public int verticalStyle;

    public int firstHorizontalStyle;

    public int firstVerticalStyle;

    public int lastHorizontalStyle;

    public int lastVerticalStyle;

    public float horizontalBias;

    public float verticalBias;

    public float firstHorizontalBias;

    public float firstVerticalBias;

    @Override
    public final void clearChildren() {
        for (int i = 0; i < childCount; i++) {
            LayoutWidget child = children[i];
        }
    }

    // Returns the height a widget takes; 3 marks a match-constraint dimension.
    public final int getWidgetHeight(LayoutWidget widget, int parentSize) {
        // A null widget occupies no height and yields 0.
        if (widget != null) {
            int[] behaviors = widget.dimensionBehaviors;
            if (behaviors[1] == 3) {
                int defaultHeight = widget.matchConstraintDefaultHeight;
                if (defaultHeight == 0) {
                    return 0;
                }
                if (defaultHeight == 2) {
                    // Percent sizing: matchConstraintPercentHeight 0.5 with parentSize 800 gives
                    // 400. When that differs from the current height, the widget is remeasured
                    // with a fixed (behaviour 1) height of 400, keeping its horizontal behaviour
                    // and width.
                    int height = (int) (widget.matchConstraintPercentHeight * parentSize);
                    if (height != widget.getHeight()) {
                        // we'll need to remeasure
                        measureWidget(behaviors[0], widget.getWidth(), 1, height, widget);
                    }
                    return height;
                }
                if (defaultHeight == 1) {
                    return widget.getHeight();
                }
                if (defaultHeight == 3) {
                    // Ratio sizing rounds to nearest by adding 0.5 before truncating: width 101
                    // with dimensionRatio 0.5 gives 50.5 + 0.5 = 51.
                    return (int) (widget.getWidth() * widget.dimensionRatio + 0.5F);
                }
            }
            // Heights that are not match-constraint, and defaults other than 0 to 3, fall back to
            // the current height.
            return widget.getHeight();
        }
        return 0;
    }

    // Returns the width a widget takes; 3 marks a match-constraint dimension.
    public final int getWidgetWidth(LayoutWidget widget, int parentSize) {
        if (widget != null) {
            int[] behaviors = widget.dimensionBehaviors;
            if (behaviors[0] == 3) {
                int defaultWidth = widget.matchConstraintDefaultWidth;
                if (defaultWidth == 0) {
                    return 0;
                }
                if (defaultWidth == 2) {
                    // Same percent rule as for height: 0.25 of parentSize 1080 gives 270. A
                    // mismatch remeasures with a fixed width of 270, keeping the vertical
                    // behaviour and height.
                    int width = (int) (widget.matchConstraintPercentWidth * parentSize);
                    if (width != widget.getWidth()) {
                        // we'll need to remeasure
                        measureWidget(1, width, behaviors[1], widget.getHeight(), widget);
                    }
                    return width;
                }
                if (defaultWidth == 1) {
                    return widget.getWidth();
                }
                if (defaultWidth == 3) {
                    // Ratio sizing here starts from the height: height 60 with ratio 1.5 gives 90
                    // + 0.5, truncated to 90.
                    return (int) (widget.getHeight() * widget.dimensionRatio + 0.5F);
                }
            }
            return widget.getWidth();
        }
        return 0;
    }

    /**
     * Measures the widget with the given dimension behaviours and sizes,
     * taking the measurer from the parent container when none is set.
     */
    public final void measureWidget(int horizontalBehavior, int horizontalDimension, int verticalBehavior,
            int verticalDimension, LayoutWidget widget) {
        MeasureResult measureResult = this.measure;
        ConstraintMeasurer measurer = this.measurer;
        // The parent's measurer is copied into this.measurer on first use, so later calls skip the
        // lookup.
        if (measurer == null && parent != null) {
            measurer = this.measurer = parent.measurer;
        }
        // Without any measurer the widget keeps its current size and baseline.
        if (measurer == null) {
            return;
        }
        measureResult.horizontalBehavior = horizontalBehavior;
        measureResult.verticalBehavior = verticalBehavior;
        measureResult.horizontalDimension = horizontalDimension;
        measureResult.verticalDimension = verticalDimension;
        // The measurer reads the behaviours and dimensions just set and writes the measured fields
        // of the same object, which are then copied onto the widget.
        measurer.measure(widget, measureResult);

        widget.setWidth(measureResult.measuredWidth);
        widget.setHeight(measureResult.measuredHeight);
        widget.hasBaseline = measureResult.measuredHasBaseline;
        // The final baseline flag is true only for a measured baseline above 0; baselineDistance
        // is stored either way.
        widget.hasBaseline = (widget.baselineDistance = measureResult.measuredBaseline) > 0;
    }

    @Override
    public final void addToSolver(SolverSystem system) {
        ArrayList list = chainList;
        // The superclass constraints are added first, then this layout's own connections.
        super.addToSolver(system);
        WidgetContainer container = parent;
        boolean isRtl;
        if (container != null) {
            // Without a parent the layout is treated as left-to-right.
            isRtl = container.isRtl;
        } else {
            isRtl = false;
        }
        // wrapMode 0 places only the first FlowLine, passed as the last line; an empty chainList
        // adds nothing.
        int mode = wrapMode;
        if (mode != 0) {
            if (mode != 1) {
                // Grid mode adds constraints only when all three grid arrays are present; like any
                // wrapMode other than 0, 1 and 2, it otherwise adds none.
                if (mode == 2 && alignedDimensions != null && columnWidgets != null && rowWidgets != null) {
                    for (int i = 0; i < displayedWidgetsCount; i++) {
                        // Anchors of the displayed widgets are cleared first, so connections from
                        // an earlier pass don't combine with the new grid ones.
                        displayedWidgets[i].resetAnchors();
                    }
                    int[] dimensions = alignedDimensions;
                    int columns = dimensions[0];
                    int rows = dimensions[1];
                    LayoutWidget previous = null;
                    for (int col = 0; col < columns; col++) {
                        // In right-to-left mode the columns are walked from last to first. The
                        // last column's widget is then attached to the left edge with leftPadding,
                        // and the first column's widget to the right edge.
                        int index = isRtl ? columns - col - 1 : col;
                        LayoutWidget widget = columnWidgets[index];
                        if (widget != null) {
                            WidgetAnchor leftAnchor = widget.left;
                            // Widgets with visibility 8 are skipped and previous stays on the last
                            // visible one, so the chain links across them.
                            if (widget.visibility != 8) {
                                if (col == 0) {
                                    widget.connect(leftAnchor, this.left, leftPadding);
                                    widget.horizontalChainStyle = horizontalStyle;
                                    widget.horizontalBiasPercent = horizontalBias;
                                }
                                if (col == columns - 1) {
                                    widget.connect(widget.right, right, rightPadding);
                                }
                                if (col > 0 && previous != null) {
                                    // Neighbours are linked both ways: this left edge to the
                                    // previous right edge with horizontalGap, and the previous
                                    // right edge back with 0. This forms a horizontal chain whose
                                    // style and bias come from the first column.
                                    widget.connect(leftAnchor, previous.right, horizontalGap);
                                    previous.connect(previous.right, leftAnchor, 0);
                                }
                                previous = widget;
                            }
                        }
                    }
                    // Rows use the same chain scheme from top to bottom, with topPadding,
                    // bottomPadding and verticalGap; row order is never reversed for
                    // right-to-left.
                    for (int row = 0; row < rows; row++) {
                        LayoutWidget widget = rowWidgets[row];
                        if (widget != null) {
                            WidgetAnchor topAnchor = widget.top;
                            if (widget.visibility != 8) {
                                if (row == 0) {
                                    widget.connect(topAnchor, this.top, topPadding);
                                    widget.verticalChainStyle = verticalStyle;
                                    widget.verticalBiasPercent = verticalBias;
                                }
                                if (row == rows - 1) {
                                    widget.connect(widget.bottom, bottom, bottomPadding);
                                }
                                if (row > 0) {
                                    widget.connect(topAnchor, previous.bottom, verticalGap);
                                    previous.connect(previous.bottom, topAnchor, 0);
                                }
                                previous = widget;
                            }
                        }
                    }
                    for (int col = 0; col < columns; col++) {
                        for (int row = 0; row < rows; row++) {
                            // With 3 columns and 2 rows, the cell at column 1, row 1 reads index
                            // 1*3+1 = 4 row by row, or 1*2+1 = 3 when orientation is 1.
                            int index = row * columns + col;
                            if (orientation == 1) {
                                index = col * rows + row;
                            }
                            LayoutWidget[] widgets = displayedWidgets;
                            // Indexes past the end of displayedWidgets are skipped, so a partly
                            // filled last row or column leaves empty cells.
                            if (index < widgets.length) {
                                LayoutWidget widget = widgets[index];
                                if (widget != null && widget.visibility != 8) {
                                    LayoutWidget columnWidget = columnWidgets[col];
                                    LayoutWidget rowWidget = rowWidgets[row];
                                    // Each cell widget copies its column reference widget's
                                    // horizontal edges and its row reference widget's vertical
                                    // edges with zero margin; a reference widget is never
                                    // connected to itself.
                                    if (widget != columnWidget) {
                                        widget.connect(widget.left, columnWidget.left, 0);
                                        widget.connect(widget.right, columnWidget.right, 0);
                                    }
                                    if (widget != rowWidget) {
                                        widget.connect(widget.top, rowWidget.top, 0);
                                        widget.connect(widget.bottom, rowWidget.bottom, 0);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Wrapping mode: each FlowLine applies its constraints given its index, the
                // direction, and whether it is the last line.
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    ((FlowLine) list.get(i)).applyConstraints(i, isRtl, i == size - 1);
                }
            }
        } else if (list.size() > 0) {
            ((FlowLine) list.get(0)).applyConstraints(0, isRtl, true);
        }
        pendingUpdate = false;
    }
}

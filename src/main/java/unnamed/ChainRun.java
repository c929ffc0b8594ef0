/*
 * Holds one row or column of a flow layout while it is measured, then turns it into anchor
 * connections. addWidget adds up each widget's size along the main axis (widths when orientation
 * is 0, heights otherwise) plus a margin per widget, and tracks the largest widget on the cross
 * axis as biggest. distributeSpace hands extra space to widgets whose behavior value is 3, then
 * recomputes those totals. applyChain links each widget to its neighbours and to the run's four
 * anchors, using biggest as the cross-axis reference. A run covers count entries of
 * layout.gridElements starting at startIndex and never reads at or past gridRowCount.
 */
package unnamed;

public final class ChainRun {
    public final ChainFlowLayout layout;
    /**
     * The widget with the largest cross-axis size. applyChain anchors the run's cross axis through
     * it and aligns the other widgets to it.
     */
    public ConstraintWidget biggest;
    public int biggestDimension;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    /**
     * Along the main axis this is a running sum that includes one trailing margin. Along the cross
     * axis it is the size of biggest.
     */
    public int width;
    public int height;
    public int startIndex;
    /**
     * Number of widgets added, and the span of gridElements that the other methods walk from
     * startIndex.
     */
    public int count;
    /**
     * Counts widgets whose main-axis behavior is 3. Their size is counted as 0 here so that
     * distributeSpace can share leftover space among them.
     */
    public int counter;
    public int parentDimension;
    /**
     * 0 lays the run out as a horizontal row; any other value lays it out as a vertical column.
     */
    public int orientation;
    public ConstraintAnchor2 leftAnchor;
    public ConstraintAnchor2 topAnchor;
    public ConstraintAnchor2 rightAnchor;
    public ConstraintAnchor2 bottomAnchor;

    /**
     * The padding fields are seeded from the layout and can later be replaced by configure. The
     * parentDimension argument is kept and passed to the layout's width and height measurements.
     */
    public ChainRun(ChainFlowLayout layout, int orientation, ConstraintAnchor2 leftAnchor, ConstraintAnchor2 topAnchor, ConstraintAnchor2 rightAnchor, ConstraintAnchor2 bottomAnchor, int parentDimension) {
        this.layout = layout;
        this.biggest = null;
        this.biggestDimension = 0;
        this.paddingLeft = 0;
        this.paddingTop = 0;
        this.paddingRight = 0;
        this.paddingBottom = 0;
        this.width = 0;
        this.height = 0;
        this.startIndex = 0;
        this.count = 0;
        this.counter = 0;
        this.parentDimension = 0;
        this.orientation = orientation;
        this.leftAnchor = leftAnchor;
        this.topAnchor = topAnchor;
        this.rightAnchor = rightAnchor;
        this.bottomAnchor = bottomAnchor;
        this.paddingLeft = layout.horizontalPaddingStart;
        this.paddingTop = layout.verticalGap;
        this.paddingRight = layout.horizontalPaddingEnd;
        this.paddingBottom = layout.verticalEndPadding;
        this.parentDimension = parentDimension;
    }

    /**
     * Example for a horizontal run with horizontalStartMargin 8 and visible widgets 40 and 30
     * wide: width becomes 40+8+30+8 = 86, and getWidth later reports 78.
     */
    public final void addWidget(ConstraintWidget constraintWidget) {
        int margin;
        int i = this.orientation;
        int i2 = this.parentDimension;
        ChainFlowLayout constraintFlowLayout = this.layout;
        if (i == 0) {
            int widgetWidth = constraintFlowLayout.getWidgetWidth(constraintWidget, i2);
            // A widget with behavior 3 adds no width now and is counted for distributeSpace, but
            // it still competes for the tallest height below.
            if (constraintWidget.c0[0] == 3) {
                this.counter++;
                widgetWidth = 0;
            }
            margin = constraintFlowLayout.horizontalStartMargin;
            // Widgets with V equal to 8 add their size but no margin.
            if (constraintWidget.V == 8) {
                margin = 0;
            }
            this.width = widgetWidth + margin + this.width;
            int widgetHeight = constraintFlowLayout.getWidgetHeight(constraintWidget, this.parentDimension);
            // The strict less-than keeps the earlier widget when heights tie. height changes only
            // when a new biggest is found.
            if (this.biggest == null || this.biggestDimension < widgetHeight) {
                this.biggest = constraintWidget;
                this.biggestDimension = widgetHeight;
                this.height = widgetHeight;
            }
        } else {
            // Mirrors the horizontal branch with the axes swapped: heights are summed and the
            // widest widget becomes biggest.
            int widgetWidth = constraintFlowLayout.getWidgetWidth(constraintWidget, i2);
            int widgetHeight = constraintFlowLayout.getWidgetHeight(constraintWidget, this.parentDimension);
            if (constraintWidget.c0[1] == 3) {
                this.counter++;
                widgetHeight = 0;
            }
            margin = constraintFlowLayout.verticalStartMargin;
            if (constraintWidget.V == 8) {
                margin = 0;
            }
            this.height = widgetHeight + margin + this.height;
            if (this.biggest == null || this.biggestDimension < widgetWidth) {
                this.biggest = constraintWidget;
                this.biggestDimension = widgetWidth;
                this.width = widgetWidth;
            }
        }
        this.count++;
    }

    /**
     * Calls t() on every non-null widget before making any new connections. It then skips all
     * wiring when the run is empty or has no biggest. chainIndex is the run's position among runs,
     * reversed flips traversal order in rows, and isLast marks the final run.
     */
    public final void applyChain(int chainIndex, boolean reversed, boolean isLast) {
        int count = this.count;
        ChainFlowLayout constraintFlowLayout = this.layout;
        for (int n = 0; n < count; n++) {
            int index = this.startIndex + n;
            if (index >= constraintFlowLayout.gridRowCount) {
                break;
            }
            ConstraintWidget widget = constraintFlowLayout.gridElements[index];
            if (widget != null) {
                widget.t();
            }
        }
        if (count != 0 && this.biggest != null) {
            // spread holds only when the run is both first and last, so it is the only run.
            // Cross-axis stretching to the run's outer anchors happens only in that case.
            boolean spread = isLast && chainIndex == 0;
            int firstVisible = -1;
            int lastVisible = -1;
            // firstVisible and lastVisible are loop positions n in traversal order, not grid
            // indexes, for widgets whose V is 0. They stay -1 when none qualifies.
            for (int n = 0; n < count; n++) {
                int position = reversed ? (count - 1) - n : n;
                int index = this.startIndex + position;
                if (index >= constraintFlowLayout.gridRowCount) {
                    break;
                }
                if (constraintFlowLayout.gridElements[index].V == 0) {
                    if (firstVisible == -1) {
                        firstVisible = n;
                    }
                    lastVisible = n;
                }
            }
            ConstraintWidget biggest = this.biggest;
            if (this.orientation == 0) {
                // In a row, biggest carries the cross-axis chain style and is the widget attached
                // to the run's top and bottom anchors.
                biggest.Y = constraintFlowLayout.firstVerticalMargin;
                ConstraintAnchor2 bottom = biggest.A;
                ConstraintAnchor2 top = biggest.y;
                int topMargin = this.paddingTop;
                // Runs after the first get an extra verticalStartMargin gap above them. For
                // example, paddingTop 4 and margin 8 gives a top margin of 12 for the second run.
                if (chainIndex > 0) {
                    topMargin += constraintFlowLayout.verticalStartMargin;
                }
                top.connect(this.topAnchor, topMargin);
                if (isLast) {
                    bottom.connect(this.bottomAnchor, this.paddingBottom);
                }
                if (chainIndex > 0) {
                    // The owner of topAnchor is a widget in the previous run. Linking its bottom
                    // back to this run's top chains the runs vertically in both directions.
                    this.topAnchor.owner.A.connect(top, 0);
                }
                // alignment 3 lines the widgets up on a baseline
                ConstraintWidget baselineWidget = biggest;
                // The search runs only when biggest itself fails the w test, and it takes the
                // first widget that passes in traversal order.
                if (constraintFlowLayout.verticalEndMargin == 3 && !biggest.w) {
                    for (int n = 0; n < count; n++) {
                        int position = reversed ? (count - 1) - n : n;
                        int index = this.startIndex + position;
                        if (index >= constraintFlowLayout.gridRowCount) {
                            break;
                        }
                        ConstraintWidget candidate = constraintFlowLayout.gridElements[index];
                        if (candidate.w) {
                            baselineWidget = candidate;
                            break;
                        }
                    }
                }
                ConstraintWidget previous = null;
                for (int n = 0; n < count; n++) {
                    int position = reversed ? (count - 1) - n : n;
                    int index = this.startIndex + position;
                    if (index >= constraintFlowLayout.gridRowCount) {
                        return;
                    }
                    ConstraintWidget current = constraintFlowLayout.gridElements[index];
                    if (n == 0) {
                        // The first widget in traversal order is pinned to leftAnchor, and the
                        // last one, at the check below, to rightAnchor. With reversed true, the
                        // widget at the highest grid index is the one pinned left.
                        current.e(current.x, this.leftAnchor, this.paddingLeft);
                    }
                    // position 0 is the first grid element whatever the traversal order, so the
                    // chain style X and bias S always go on it.
                    if (position == 0) {
                        int style = constraintFlowLayout.firstHorizontalMargin;
                        float bias = constraintFlowLayout.firstHorizontalBias;
                        // A leftGap of -1 means it is unset. The first run prefers leftGap with
                        // lastHorizontalBias. Otherwise the last run prefers topGap with
                        // horizontalSpacing. Otherwise the first-style values are used.
                        if (this.startIndex == 0 && constraintFlowLayout.leftGap != -1) {
                            bias = constraintFlowLayout.lastHorizontalBias;
                            style = constraintFlowLayout.leftGap;
                        } else if (isLast && constraintFlowLayout.topGap != -1) {
                            bias = constraintFlowLayout.horizontalSpacing;
                            style = constraintFlowLayout.topGap;
                        }
                        current.X = style;
                        current.S = bias;
                    }
                    if (n == count - 1) {
                        current.e(current.z, this.rightAnchor, this.paddingRight);
                    }
                    // Neighbours are linked in both directions to form the chain, with
                    // horizontalStartMargin between them.
                    if (previous != null) {
                        ConstraintAnchor2 previousRight = previous.z;
                        ConstraintAnchor2 currentLeft = current.x;
                        currentLeft.connect(previousRight, constraintFlowLayout.horizontalStartMargin);
                        // When widgets before the first visible one are not shown, its left edge
                        // falls back to paddingLeft as a gone margin.
                        if (n == firstVisible) {
                            int goneLeft = this.paddingLeft;
                            if (currentLeft.isConnected()) {
                                currentLeft.goneMargin = goneLeft;
                            }
                        }
                        previousRight.connect(currentLeft, 0);
                        // previous is the last visible widget here, so its right edge gets
                        // paddingRight as a gone margin.
                        if (n == lastVisible + 1) {
                            int goneRight = this.paddingRight;
                            if (previousRight.isConnected()) {
                                previousRight.goneMargin = goneRight;
                            }
                        }
                    }
                    // biggest is already attached to the run's anchors. Every other widget is
                    // aligned to it by verticalEndMargin: 0 to its top, 1 to its bottom, and any
                    // other value to both edges, or to the run's own anchors when spread holds.
                    if (current != biggest) {
                        if (constraintFlowLayout.verticalEndMargin == 3 && baselineWidget.w && current != baselineWidget && current.w) {
                            current.B.connect(baselineWidget.B, 0);
                        } else {
                            switch (constraintFlowLayout.verticalEndMargin) {
                                case 0:
                                    current.y.connect(top, 0);
                                    break;
                                case 1:
                                    current.A.connect(bottom, 0);
                                    break;
                                default:
                                    if (spread) {
                                        current.y.connect(this.topAnchor, this.paddingTop);
                                        current.A.connect(this.bottomAnchor, this.paddingBottom);
                                        break;
                                    } else {
                                        current.y.connect(top, 0);
                                        current.A.connect(bottom, 0);
                                        break;
                                    }
                            }
                        }
                    }
                    previous = current;
                }
                return;
            }
            // In a column, biggest carries the horizontal chain style and is attached to the left
            // and right anchors.
            biggest.X = constraintFlowLayout.firstHorizontalMargin;
            ConstraintAnchor2 left = biggest.x;
            ConstraintAnchor2 right = biggest.z;
            int startMargin = this.paddingLeft;
            if (chainIndex > 0) {
                startMargin += constraintFlowLayout.horizontalStartMargin;
            }
            // When reversed is true, the offset margin is applied on the right side and the
            // previous run is linked through rightAnchor's owner. With isLast, the left edge uses
            // paddingRight as its margin.
            if (!reversed) {
                left.connect(this.leftAnchor, startMargin);
                if (isLast) {
                    right.connect(this.rightAnchor, this.paddingRight);
                }
                if (chainIndex > 0) {
                    this.leftAnchor.owner.z.connect(left, 0);
                }
            } else {
                right.connect(this.rightAnchor, startMargin);
                if (isLast) {
                    left.connect(this.leftAnchor, this.paddingRight);
                }
                if (chainIndex > 0) {
                    this.rightAnchor.owner.x.connect(right, 0);
                }
            }
            ConstraintWidget previous = null;
            // Columns always walk in grid order. reversed affects only the horizontal alignment
            // below.
            for (int n = 0; n < count; n++) {
                int index = this.startIndex + n;
                if (index >= constraintFlowLayout.gridRowCount) {
                    return;
                }
                ConstraintWidget current = constraintFlowLayout.gridElements[index];
                // The first widget is pinned to topAnchor and gets the vertical chain style.
                // rightGap on the first run or flowType on the last run overrides it when not -1.
                if (n == 0) {
                    current.e(current.y, this.topAnchor, this.paddingTop);
                    int style = constraintFlowLayout.firstVerticalMargin;
                    float bias = constraintFlowLayout.firstVerticalBias;
                    if (this.startIndex == 0 && constraintFlowLayout.rightGap != -1) {
                        style = constraintFlowLayout.rightGap;
                        bias = constraintFlowLayout.lastVerticalBias;
                    } else if (isLast && constraintFlowLayout.flowType != -1) {
                        style = constraintFlowLayout.flowType;
                        bias = constraintFlowLayout.verticalSpacing;
                    }
                    current.Y = style;
                    current.T = bias;
                }
                // The last widget in the column is pinned to bottomAnchor with paddingBottom.
                if (n == count - 1) {
                    current.e(current.A, this.bottomAnchor, this.paddingBottom);
                }
                if (previous != null) {
                    ConstraintAnchor2 previousBottom = previous.A;
                    ConstraintAnchor2 currentTop = current.y;
                    currentTop.connect(previousBottom, constraintFlowLayout.verticalStartMargin);
                    // These gone-margin rules follow the row case, using paddingTop before the
                    // first visible widget and paddingBottom after the last one.
                    if (n == firstVisible) {
                        int goneTop = this.paddingTop;
                        if (currentTop.isConnected()) {
                            currentTop.goneMargin = goneTop;
                        }
                    }
                    previousBottom.connect(currentTop, 0);
                    if (n == lastVisible + 1) {
                        int goneBottom = this.paddingBottom;
                        if (previousBottom.isConnected()) {
                            previousBottom.goneMargin = goneBottom;
                        }
                    }
                }
                // Widgets other than biggest are aligned horizontally by horizontalEndMargin.
                // reversed swaps what 0 and 1 mean. Case 2 stretches to the run's anchors only
                // when spread holds and reversed is false. Values other than 0 to 2 leave the
                // widget unaligned.
                if (current != biggest) {
                    if (reversed) {
                        switch (constraintFlowLayout.horizontalEndMargin) {
                            case 0:
                                current.z.connect(right, 0);
                                break;
                            case 1:
                                current.x.connect(left, 0);
                                break;
                            case 2:
                                current.x.connect(left, 0);
                                current.z.connect(right, 0);
                                break;
                        }
                    } else {
                        switch (constraintFlowLayout.horizontalEndMargin) {
                            case 0:
                                current.x.connect(left, 0);
                                break;
                            case 1:
                                current.z.connect(right, 0);
                                break;
                            case 2:
                                if (spread) {
                                    current.x.connect(this.leftAnchor, this.paddingLeft);
                                    current.z.connect(this.rightAnchor, this.paddingRight);
                                    break;
                                } else {
                                    current.x.connect(left, 0);
                                    current.z.connect(right, 0);
                                    break;
                                }
                        }
                    }
                }
                previous = current;
            }
        }
    }

    /**
     * A column adds one verticalStartMargin per widget, so one is subtracted to drop the trailing
     * gap. Rows return the cross-axis height unchanged.
     */
    public final int getHeight() {
        int i = this.orientation;
        return i == 1 ? this.height - this.layout.verticalStartMargin : this.height;
    }

    /**
     * A row subtracts one horizontalStartMargin for the same reason. For example, 86 becomes 78
     * when the margin is 8.
     */
    public final int getWidth() {
        int i = this.orientation;
        return i == 0 ? this.width - this.layout.horizontalStartMargin : this.width;
    }

    /**
     * Does nothing unless some widget was counted in counter. The space is split with integer
     * division, so 100 over 3 widgets gives 33 each and the leftover 1 is dropped.
     */
    public final void distributeSpace(int i) {
        int counter = this.counter;
        if (counter != 0) {
            int count = this.count;
            int share = i / counter;
            ChainFlowLayout constraintFlowLayout = this.layout;
            for (int n = 0; n < count; n++) {
                int index = this.startIndex + n;
                if (index >= constraintFlowLayout.gridRowCount) {
                    break;
                }
                ConstraintWidget constraintWidget = constraintFlowLayout.gridElements[index];
                if (this.orientation == 0) {
                    if (constraintWidget != null) {
                        int[] behaviors = constraintWidget.c0;
                        // Only widgets with behavior 3 and j equal to 0 are measured again with
                        // the share as their main-axis size. The other axis keeps its behavior and
                        // current size.
                        if (behaviors[0] == 3 && constraintWidget.j == 0) {
                            constraintFlowLayout.measureWidget(1, share, behaviors[1], constraintWidget.i(), constraintWidget);
                        }
                    }
                } else if (constraintWidget != null) {
                    int[] behaviors = constraintWidget.c0;
                    if (behaviors[1] == 3 && constraintWidget.k == 0) {
                        constraintFlowLayout.measureWidget(behaviors[0], constraintWidget.l(), 1, share, constraintWidget);
                    }
                }
            }
            // The totals are rebuilt from the new sizes. counter is left as it was, and a row now
            // reads width straight from l() instead of asking the layout.
            this.width = 0;
            this.height = 0;
            this.biggest = null;
            this.biggestDimension = 0;
            int count1 = this.count;
            for (int n = 0; n < count1; n++) {
                int index = this.startIndex + n;
                if (index >= constraintFlowLayout.gridRowCount) {
                    return;
                }
                ConstraintWidget constraintWidget2 = constraintFlowLayout.gridElements[index];
                if (this.orientation == 0) {
                    int widgetWidth = constraintWidget2.l();
                    int margin = constraintFlowLayout.horizontalStartMargin;
                    if (constraintWidget2.V == 8) {
                        margin = 0;
                    }
                    this.width = widgetWidth + margin + this.width;
                    int widgetHeight = constraintFlowLayout.getWidgetHeight(constraintWidget2, this.parentDimension);
                    if (this.biggest == null || this.biggestDimension < widgetHeight) {
                        this.biggest = constraintWidget2;
                        this.biggestDimension = widgetHeight;
                        this.height = widgetHeight;
                    }
                } else {
                    int widgetWidth = constraintFlowLayout.getWidgetWidth(constraintWidget2, this.parentDimension);
                    int widgetHeight = constraintFlowLayout.getWidgetHeight(constraintWidget2, this.parentDimension);
                    int margin = constraintFlowLayout.verticalStartMargin;
                    if (constraintWidget2.V == 8) {
                        margin = 0;
                    }
                    this.height = widgetHeight + margin + this.height;
                    if (this.biggest == null || this.biggestDimension < widgetWidth) {
                        this.biggest = constraintWidget2;
                        this.biggestDimension = widgetWidth;
                        this.width = widgetWidth;
                    }
                }
            }
        }
    }

    /**
     * Replaces the orientation, anchors, paddings and parentDimension in one step. count, the size
     * totals, biggest and counter are not reset.
     */
    public final void configure(int orientation, ConstraintAnchor2 leftAnchor, ConstraintAnchor2 topAnchor, ConstraintAnchor2 rightAnchor, ConstraintAnchor2 bottomAnchor, int guideLeft, int guideTop, int guideRight, int guideBottom, int parentDimension) {
        this.orientation = orientation;
        this.leftAnchor = leftAnchor;
        this.topAnchor = topAnchor;
        this.rightAnchor = rightAnchor;
        this.bottomAnchor = bottomAnchor;
        this.paddingLeft = guideLeft;
        this.paddingTop = guideTop;
        this.paddingRight = guideRight;
        this.paddingBottom = guideBottom;
        this.parentDimension = parentDimension;
    }
}

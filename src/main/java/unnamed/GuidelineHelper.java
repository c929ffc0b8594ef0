/*
 * Models a guideline: a zero-thickness line across its parent, set at a margin from the parent's
 * start or end, or at a fraction of its end. Orientation 1 uses the left anchor and 0 the top
 * anchor. That single anchor is the only anchorList entry and fills every anchorArray slot, and
 * setOrientation rebuilds both when the orientation changes. addToSolver tries startMargin, then
 * endMargin, then percent, where -1 means unset; only the first one that is set adds equations.
 */
package unnamed;

public final class GuidelineHelper extends LayoutWidget {

    @Override
    public final void applyDimensions(final ConstraintSolver view) {
        // Without a parent, nothing is sized or positioned.
        if (this.parent == null) {
            return;
        }
        final int position = ConstraintSolver.anchorPosition(this.anchor);
        // Orientation 1 places the line at an x offset with the parent's full height and zero
        // width. Any other orientation places it at a y offset with full width and zero height.
        if (this.orientation == 1) {
            this.offsetX = position;
            this.offsetY = 0;
            this.setHeight(this.parent.getHeight());
            this.setWidth(0);
        }
        else {
            this.offsetX = 0;
            this.offsetY = position;
            this.setWidth(this.parent.getWidth());
            this.setHeight(0);
        }
    }

    @Override
    public final boolean isResolved() {
        return true;
    }

    @Override
    public final void addToSolver(final ConstraintSolver linearSystem) {
        if (this.parent == null) {
            return;
        }
        WidgetAnchor startAnchor = this.parent.getAnchor(2);
        WidgetAnchor endAnchor = this.parent.getAnchor(4);
        // dimension behavior 2 on the parent adds extra constraints keeping the guideline inside it
        boolean parentFlexible = this.parent != null && this.parent.dimensionBehaviors[0] == 2;
        // Orientation 0 switches to parent anchors 3 and 5 and to the second dimension behavior.
        // Any other orientation keeps anchors 2 and 4 and the first behavior.
        if (this.orientation == 0) {
            startAnchor = this.parent.getAnchor(3);
            endAnchor = this.parent.getAnchor(5);
            parentFlexible = this.parent != null && this.parent.dimensionBehaviors[1] == 2;
        }
        if (this.startMargin != -1) {
            final EquationVariable guideVar = linearSystem.variableFor(this.anchor);
            // Example: startMargin 16 makes the guideline equal the parent start plus 16, at
            // strength 8. With a flexible parent, the end must also stay at or past the guideline,
            // at strength 5.
            linearSystem.addEquality(guideVar, linearSystem.variableFor(startAnchor), this.startMargin, 8);
            if (parentFlexible) {
                linearSystem.addGreaterThan(linearSystem.variableFor(endAnchor), guideVar, 0, 5);
            }
        }
        else if (this.endMargin != -1) {
            final EquationVariable guideVar = linearSystem.variableFor(this.anchor);
            final EquationVariable endVar = linearSystem.variableFor(endAnchor);
            // The margin is negated, so endMargin 16 puts the guideline 16 before the parent end.
            // A flexible parent also keeps it between start and end.
            linearSystem.addEquality(guideVar, endVar, -this.endMargin, 8);
            if (parentFlexible) {
                linearSystem.addGreaterThan(guideVar, linearSystem.variableFor(startAnchor), 0, 5);
                linearSystem.addGreaterThan(endVar, guideVar, 0, 5);
            }
        }
        else if (this.percent != -1.0f) {
            final EquationVariable guideVar = linearSystem.variableFor(this.anchor);
            final EquationVariable endVar = linearSystem.variableFor(endAnchor);
            final float percent = this.percent;
            // The row weights the guideline by -1 and the parent end by percent. No start anchor
            // or constant enters it.
            final SolverRow row = linearSystem.createRow();
            row.terms.put(guideVar, -1.0f);
            row.terms.put(endVar, percent);
            linearSystem.addRow(row);
        }
    }

    @Override
    public final WidgetAnchor getAnchor(final int n) {
        // Only kinds with index 1 to 4 can resolve. Indexes 2 and 4 return the single anchor when
        // orientation is 0, and 1 and 3 return it when orientation is 1. Indexes 0 and 5 to 8 give
        // null. Any other combination, such as index 2 with orientation 1, throws an
        // AssertionError naming the kind.
        switch (AnchorTypes.indexOf(n)) {
            case 0:
            case 5:
            case 6:
            case 7:
            case 8: {
                return null;
            }
            case 2:
            case 4: {
                if (this.orientation == 0) {
                    return this.anchor;
                }
                break;
            }
            case 1:
            case 3: {
                if (this.orientation == 1) {
                    return this.anchor;
                }
                break;
            }
        }
        throw new AssertionError((Object) AnchorTypes.nameOf(n));
    }

    public float percent = -1.0f;

    public int startMargin;

    public int endMargin;

    public WidgetAnchor anchor;

    public int orientation;

    {
        this.startMargin = -1;
        this.endMargin = -1;
        this.anchor = topAnchor;
        this.orientation = 0;
        this.anchorList.clear();
        this.anchorList.add(this.anchor);
        for (int length = this.anchorArray.length, i = 0; i < length; ++i) {
            this.anchorArray[i] = this.anchor;
        }
    }

    public final void setOrientation(final int orientation) {
        // An unchanged orientation returns early and keeps the current anchor wiring.
        if (this.orientation == orientation) {
            return;
        }
        this.orientation = orientation;
        this.anchorList.clear();
        if (this.orientation == 1) {
            this.anchor = this.leftAnchor;
        }
        else {
            this.anchor = this.topAnchor;
        }
        this.anchorList.add(this.anchor);
        for (int length = this.anchorArray.length, i = 0; i < length; ++i) {
            this.anchorArray[i] = this.anchor;
        }
    }
}

/*
 * Wires and resolves the start node of a guide widget. addDependencies must run first: orientation
 * 1 selects the horizontal runs and any other value the vertical runs, start is linked in both
 * directions to the parent run's start or end node, and start is then connected to the widget's
 * own run start and end. resolve later, when start.c is set and start.j is not, derives start's
 * value from that parent node scaled by relativePercent.
 */
package unnamed;

/**
 * Positions a guide line: from the parent's start with a margin, from the parent's end
 * with a margin, or as a fraction of the parent's end position.
 */
public final class BarrierConnection extends ConfigParams {

    public BarrierConnection(ConstraintWidget2 barrier) {
        super(barrier);
    }

    @Override
    public final void resolve(LayoutContext context) {
        DependencyNode h = this.start;
        // ref is the parent run node that addDependencies put into start.l; it is the only node
        // that method adds to start.l.
        if (h.c && !h.j) {
            DependencyNode ref = (DependencyNode) h.l.get(0);
            ConstraintParams barrier = (ConstraintParams) this.widget;
            // Adding 0.5 before the int cast rounds to nearest: ref.g 1080 with relativePercent
            // 0.25 gives 270.5, which truncates to 270.
            h.d((int) (ref.g * barrier.relativePercent + 0.5F));
        }
    }

    @Override
    public final void addDependencies() {
        ConstraintParams barrier = (ConstraintParams) this.widget;
        int l = barrier.relativeBegin;
        int r = barrier.relativeEnd;
        DependencyNode h = this.start;
        if (barrier.orientation != 1) {
            // relativeBegin wins over relativeEnd, and -1 means unset. A begin margin is kept as a
            // positive offset from the parent start, while an end margin is negated against the
            // parent end: relativeEnd 16 sets f to -16.
            if (l != -1) {
                h.l.add(this.widget.parent.verticalRun.start);
                this.widget.parent.verticalRun.start.k.add(h);
                h.f = l;
            } else if (r != -1) {
                h.l.add(this.widget.parent.verticalRun.end);
                this.widget.parent.verticalRun.end.k.add(h);
                h.f = -r;
            } else {
                // With neither margin set, b is raised and start is tied to the parent's end node
                // with no offset.
                h.b = true;
                h.l.add(this.widget.parent.verticalRun.end);
                this.widget.parent.verticalRun.end.k.add(h);
            }
            connectTo(this.widget.verticalRun.start);
            connectTo(this.widget.verticalRun.end);
        } else {
            if (l != -1) {
                h.l.add(this.widget.parent.horizontalRun.start);
                this.widget.parent.horizontalRun.start.k.add(h);
                h.f = l;
            } else if (r != -1) {
                h.l.add(this.widget.parent.horizontalRun.end);
                this.widget.parent.horizontalRun.end.k.add(h);
                h.f = -r;
            } else {
                h.b = true;
                h.l.add(this.widget.parent.horizontalRun.end);
                this.widget.parent.horizontalRun.end.k.add(h);
            }
            connectTo(this.widget.horizontalRun.start);
            connectTo(this.widget.horizontalRun.end);
        }
    }

    /**
     * Links both ways: the target joins start.k and start joins the target's l list.
     */
    public final void connectTo(DependencyNode in) {
        DependencyNode h = this.start;
        h.k.add(in);
        in.l.add(h);
    }

}

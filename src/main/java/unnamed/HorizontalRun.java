/*
 * Computes the horizontal size and position of a ConstraintWidget from the nodes h, i and e, which
 * it inherits from np0. Method a first fills e when d is 3 and e.j is unset. It picks a
 * parent-scaled size, a ratio against the other run b.e, or a two-sided ratio that m solves into
 * the shared buffer k. It then places h and i from the first entries of their l lists, using the
 * offsets f, the size in e and the widget's bias S. Method f clears the three nodes and n also
 * resets their j flags; e copies h.g into b.N once h.j is set.
 */
package unnamed;

import java.util.ArrayList;

public final class HorizontalRun extends np0 {
    /**
     * Output buffer shared by every instance and filled by m: index 0 gets this run's size and
     * index 1 the other run's. It must be read right after each call, since the next call
     * overwrites it and a call that writes nothing leaves the old pair.
     */
    public static final int[] k = new int[2];

    public HorizontalRun(ConstraintWidget widget) {
        super(widget);
    }

    // Fills buffer with a size pair that keeps the ratio for the given side
    public static void m(int[] buffer, int startTarget, int endTarget, int startBase, int endBase, float ratio, int ratioSide) {
        int startDelta = endTarget - startTarget;
        int endDelta = endBase - startBase;
        // With ratioSide 0 the first size comes from the second span, and with 1 the second size
        // comes from the first. With -1 the first variant wins if it fits the first span, else the
        // second if it fits the second span. Example with ratio 2 and spans 100 and 40: 40*2+0.5
        // truncates to 80, which is at most 100, giving {80, 40}. With spans 60 and 40, 80 exceeds
        // 60 and 60/2+0.5 gives 30, so the pair is {60, 30}.
        if (ratioSide != -1) {
            if (ratioSide == 0) {
                buffer[0] = (int) ((endDelta * ratio) + 0.5f);
                buffer[1] = endDelta;
                return;
            } else if (ratioSide == 1) {
                buffer[0] = startDelta;
                buffer[1] = (int) ((startDelta * ratio) + 0.5f);
                return;
            }
        } else {
            int heightA = (int) ((endDelta * ratio) + 0.5f);
            int widthA = (int) ((startDelta / ratio) + 0.5f);
            if (heightA <= startDelta) {
                buffer[0] = heightA;
                buffer[1] = endDelta;
                return;
            }
            // When neither variant fits, nothing is written and the buffer keeps the previous
            // pair; the same holds for a ratioSide other than -1, 0 or 1.
            if (widthA <= endDelta) {
                buffer[0] = startDelta;
                buffer[1] = widthA;
            }
        }
    }

    @Override
    public final void a(yg dependency) {
        // When i90.n(j) returns 3, all the sizing and positioning below is skipped and the run
        // calls l with the widget's x and z anchors and 0.
        if (i90.n(j) != 3) {
            DependencyNode startNode = h;
            DependencyNode endNode = i;
            // Sizing happens only while e.j is unset and d is 3; the widget's j value then picks
            // the rule.
            if (!e.j && d == 3) {
                ConstraintWidget widget = b;
                int defaultWidth = widget.j;
                np0 otherRun = widget.e;
                if (defaultWidth == 2) {
                    ConstraintWidget parent = widget.I;
                    if (parent != null) {
                        DependencyNode parentDimension = parent.d.e;
                        if (parentDimension.j) {
                            // The size is the parent's value scaled by the widget's o and rounded
                            // to nearest, e.g. 300*0.5+0.5 truncates to 150. Nothing is set while
                            // the parent's node has j unset.
                            e.d((int) (parentDimension.g * widget.o + 0.5f));
                        }
                    }
                } else if (defaultWidth == 3) {
                    int defaultHeight = widget.k;
                    if (defaultHeight != 0 && defaultHeight != 3) {
                        int ratioSide = widget.M;
                        int size;
                        // The size comes from the other run's e value through the ratio L. It is
                        // multiplied for ratioSide -1 or 1, divided for 0, and zero for any other
                        // side; e.g. 120*1.5+0.5 gives 180.
                        if (ratioSide == -1 || ratioSide == 1) {
                            size = (int) (otherRun.e.g * widget.L + 0.5f);
                        } else if (ratioSide == 0) {
                            size = (int) (otherRun.e.g / widget.L + 0.5f);
                        } else {
                            size = 0;
                        }
                        e.d(size);
                    } else {
                        DependencyNode otherStart = otherRun.h;
                        DependencyNode otherEnd = otherRun.i;
                        // Each flag is true when that anchor's d is non-null. The flags decide
                        // whether the ratio is solved with both spans, with only this run's span,
                        // or with only the other run's span.
                        boolean startConnected = widget.x.d != null;
                        boolean otherStartConnected = widget.y.d != null;
                        boolean endConnected = widget.z.d != null;
                        boolean otherEndConnected = widget.A.d != null;
                        int ratioSide = widget.M;
                        if (startConnected && otherStartConnected && endConnected && otherEndConnected) {
                            float ratio = widget.L;
                            // When the other run's nodes have j set, their own values form the
                            // second span and this run's span comes from its targets. The return
                            // also skips the positioning step below, even when c is unset and
                            // nothing was written.
                            if (otherStart.j && otherEnd.j) {
                                if (startNode.c && endNode.c) {
                                    m(k, ((DependencyNode) startNode.l.get(0)).g + startNode.f,
                                            ((DependencyNode) endNode.l.get(0)).g - endNode.f,
                                            otherStart.g + otherStart.f, otherEnd.g - otherEnd.f, ratio, ratioSide);
                                    e.d(k[0]);
                                    // b.e is the same run as otherRun, so index 1 of k goes into
                                    // the other run's e node.
                                    b.e.e.d(k[1]);
                                }
                                return;
                            }
                            // When this run's nodes have j set, the roles swap: this span uses
                            // their own values and the other span uses the other run's targets.
                            // Control then continues to the next check rather than returning.
                            if (startNode.j && endNode.j) {
                                if (!otherStart.c || !otherEnd.c) {
                                    return;
                                }
                                m(k, startNode.g + startNode.f, endNode.g - endNode.f,
                                        ((DependencyNode) otherStart.l.get(0)).g + otherStart.f,
                                        ((DependencyNode) otherEnd.l.get(0)).g - otherEnd.f, ratio, ratioSide);
                                e.d(k[0]);
                                b.e.e.d(k[1]);
                            }
                            // Any node lacking c stops here, before positioning. Otherwise both
                            // spans come from targets: each start target plus its f, and each end
                            // target minus its f.
                            if (!startNode.c || !endNode.c || !otherStart.c || !otherEnd.c) {
                                return;
                            }
                            m(k, ((DependencyNode) startNode.l.get(0)).g + startNode.f,
                                    ((DependencyNode) endNode.l.get(0)).g - endNode.f,
                                    ((DependencyNode) otherStart.l.get(0)).g + otherStart.f,
                                    ((DependencyNode) otherEnd.l.get(0)).g - otherEnd.f, ratio, ratioSide);
                            e.d(k[0]);
                            b.e.e.d(k[1]);
                        } else if (startConnected && endConnected) {
                            if (!startNode.c || !endNode.c) {
                                return;
                            }
                            float ratio = widget.L;
                            int targetStart = ((DependencyNode) startNode.l.get(0)).g + startNode.f;
                            int targetEnd = ((DependencyNode) endNode.l.get(0)).g - endNode.f;
                            // This run's span passes through g with 0, the other size follows from
                            // the ratio and passes through g with 1, and a changed result
                            // recomputes this run's size. Example with ratio 2 and g(100, 0)
                            // returning 100: the other size is 200. If g(200, 1) returns 150, this
                            // run's size becomes 150/2+0.5, truncated to 75.
                            if (ratioSide == -1 || ratioSide == 0) {
                                int ownSize = g(targetEnd - targetStart, 0);
                                int otherSize = (int) (ownSize * ratio + 0.5f);
                                int limitedOtherSize = g(otherSize, 1);
                                e.d(otherSize != limitedOtherSize ? (int) (limitedOtherSize / ratio + 0.5f) : ownSize);
                                b.e.e.d(limitedOtherSize);
                            } else if (ratioSide == 1) {
                                int ownSize = g(targetEnd - targetStart, 0);
                                int otherSize = (int) (ownSize / ratio + 0.5f);
                                int limitedOtherSize = g(otherSize, 1);
                                e.d(otherSize != limitedOtherSize ? (int) (limitedOtherSize * ratio + 0.5f) : ownSize);
                                b.e.e.d(limitedOtherSize);
                            }
                        } else if (otherStartConnected && otherEndConnected) {
                            if (!otherStart.c || !otherEnd.c) {
                                return;
                            }
                            float ratio = widget.L;
                            int targetStart = ((DependencyNode) otherStart.l.get(0)).g + otherStart.f;
                            int targetEnd = ((DependencyNode) otherEnd.l.get(0)).g - otherEnd.f;
                            // Mirrors the branch above but starts from the other run's span: the
                            // ratio gives this run's size, g with 0 may change it, and the other
                            // size is then recomputed from the changed value.
                            if (ratioSide == 0) {
                                int otherSize = g(targetEnd - targetStart, 1);
                                int ownSize = (int) (otherSize * ratio + 0.5f);
                                int limitedOwnSize = g(ownSize, 0);
                                int resultOtherSize = ownSize != limitedOwnSize ? (int) (limitedOwnSize / ratio + 0.5f) : otherSize;
                                e.d(limitedOwnSize);
                                b.e.e.d(resultOtherSize);
                            } else if (ratioSide == -1 || ratioSide == 1) {
                                int otherSize = g(targetEnd - targetStart, 1);
                                int ownSize = (int) (otherSize / ratio + 0.5f);
                                int limitedOwnSize = g(ownSize, 0);
                                int resultOtherSize = ownSize != limitedOwnSize ? (int) (limitedOwnSize * ratio + 0.5f) : otherSize;
                                e.d(limitedOwnSize);
                                b.e.e.d(resultOtherSize);
                            }
                        }
                    }
                }
            }
            ArrayList startTargets = startNode.l;
            ArrayList endTargets = endNode.l;
            // Positioning needs c on both ends and runs only while at least one of h.j, i.j and
            // e.j is unset.
            if (startNode.c && endNode.c && (!startNode.j || !endNode.j || !e.j)) {
                if (!e.j && d == 3) {
                    ConstraintWidget widget = b;
                    // With widget.j 0 and q() false, both ends go to their first target plus f and
                    // the size becomes their difference. It returns before the bias step and
                    // expects both l lists to be non-empty.
                    if (widget.j == 0 && !widget.q()) {
                        DependencyNode startTarget = (DependencyNode) startTargets.get(0);
                        DependencyNode endTarget = (DependencyNode) endTargets.get(0);
                        int start = startTarget.g + startNode.f;
                        int end = endTarget.g + endNode.f;
                        startNode.d(start);
                        endNode.d(end);
                        e.d(end - start);
                        return;
                    }
                }
                // For a == 1 the size is the target span capped by e.m, raised to at least
                // widget.m, and capped by widget.n when that is positive. Example: span 200, e.m
                // 150, m 100 and n 120 give 150, then 150, then 120.
                if (!e.j && d == 3 && a == 1 && startTargets.size() > 0 && endTargets.size() > 0) {
                    DependencyNode startTarget = (DependencyNode) startTargets.get(0);
                    DependencyNode endTarget = (DependencyNode) endTargets.get(0);
                    int start = startTarget.g + startNode.f;
                    int size = Math.min(endTarget.g + endNode.f - start, e.m);
                    ConstraintWidget widget = b;
                    int maxSize = widget.n;
                    int value = Math.max(widget.m, size);
                    e.d(maxSize > 0 ? Math.min(maxSize, value) : value);
                }
                if (e.j) {
                    DependencyNode startTarget = (DependencyNode) startTargets.get(0);
                    DependencyNode endTarget = (DependencyNode) endTargets.get(0);
                    int startPos = startTarget.g;
                    int endPos = endTarget.g;
                    float bias = b.S;
                    // When both ends point at the same node, the bias is fixed at 0.5 and the
                    // offsets f are not added, which centres the widget on that node.
                    if (startTarget == endTarget) {
                        bias = 0.5f;
                    } else {
                        startPos = startNode.f + startPos;
                        endPos = endNode.f + endPos;
                    }
                    // Start is startPos plus the free space times the bias, rounded. With startPos
                    // 0, endPos 300, size 100 and bias 0.3, 200*0.3+0.5 = 60.5 truncates to 60,
                    // and the end becomes 160.
                    startNode.d((int) ((endPos - startPos - e.g) * bias + (startPos + 0.5f)));
                    endNode.d(startNode.g + e.g);
                }
            }
            return;
        }
        ConstraintWidget widget = b;
        l(widget.x, widget.z, 0);
    }

    @Override
    public final void e() {
        // N is written only once h.j is set, so an unresolved start leaves N as it was.
        if (h.j) {
            b.N = h.g;
        }
    }

    @Override
    public final void f() {
        // Unlike n, this leaves the j flags of the three nodes unchanged.
        c = null;
        h.c();
        i.c();
        e.c();
        g = false;
    }

    @Override
    public final boolean k() {
        // Returns false only when d is 3 and the widget's j is non-zero.
        return d != 3 || b.j == 0;
    }

    public final void n() {
        g = false;
        DependencyNode dependencyNode = h;
        dependencyNode.c();
        dependencyNode.j = false;
        DependencyNode dependencyNode2 = i;
        dependencyNode2.c();
        dependencyNode2.j = false;
        e.j = false;
    }

    @Override
    public final String toString() {
        return "HorizontalRun " + b.W;
    }
}

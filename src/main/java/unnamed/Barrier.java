/*
 * Builds relations, through calls on the given bu object, between one of this object's four
 * anchors (picked by f0) and the matching anchor of each child in d0[0..e0), then between its own
 * anchors and those of I. A child takes part when g0 is set or its b() returns true. Every
 * per-child relation is given a last argument of 4 or 5, chosen by scanning the same children
 * first. toString lists each child's W.
 */
package unnamed;

public final class Barrier extends lr {
    /**
     * Index into F (0 = x, 1 = z, 2 = y, 3 = A). Any value outside 0..3 makes a() stop after
     * filling each anchor's g.
     */
    public int f0;
    /**
     * When true, every child in d0 takes part, whatever its b() returns.
     */
    public boolean g0;
    /**
     * Base offset for each child relation, combined with that child's margin.
     */
    public int h0;

    @Override
    public void a(final bu system) {
        final boolean needsComparison;
        final boolean verticalConnected;
        boolean hasMatchConstraintChild = false;
        int n;
        int n2 = 0;

        // F is refilled on every call so that its index order matches f0: x, z, y, A at 0, 1, 2,
        // 3.
        final zd[] anchors = this.F;
        anchors[0] = this.x;
        anchors[2] = this.y;
        anchors[1] = this.z;
        anchors[3] = this.A;
        // Each anchor's g must be set here, because anchor5.g and the own-anchor calls at the end
        // read it.
        for (int m = 0; m < anchors.length; ++m) {
            final zd anchor4 = anchors[m];
            anchor4.g = system.j(anchor4);
        }
        if (this.f0 >= 0 && this.f0 < 4) {
            final zd anchor5 = anchors[this.f0];
            for (int i = 0; i < this.e0; ++i) {
                final me constraintWidget = this.d0[i];
                if (this.g0 || constraintWidget.b()) {

                    // Indices 0 and 1 test c0[0] with both x and z linked through d. Indices 2 and
                    // 3 test c0[1] with y and A. The first matching child ends the scan.
                    if ((this.f0 == 0 || this.f0 == 1) &&
                            constraintWidget.c0[0] == 3

                            && constraintWidget.x.d != null &&
                            constraintWidget.z.d != null ||

                            (this.f0 == 2
                              || this.f0 == 3) &&
                                    constraintWidget.c0[1]

                                    == 3

                                    && constraintWidget.y.d != null &&
                                    constraintWidget.A.d != null
                    ) {
                        hasMatchConstraintChild = true;
                        break;
                    }
                }
            }
            // True when x or z reports e(); the f0 values 0 and 1 use it.
            if (!this.x.e() && !this.z.e()) {
                needsComparison = false;
            } else {
                needsComparison = true;
            }
            if (!this.y.e() && !this.A.e()) {
                verticalConnected = false;
            } else {
                verticalConnected = true;
            }
            if (!hasMatchConstraintChild) {
                final int typeToCheck = this.f0;

                // n2 becomes 1 only with no matching child and the flag for f0's pair set. For
                // example, f0 = 2 with y.e() true gives n = 5, otherwise n = 4.
                if ((typeToCheck == 0 && needsComparison)
                        || (typeToCheck == 2 && verticalConnected)
                        || (typeToCheck == 1
                        && needsComparison) || (typeToCheck == 3 && verticalConnected)) {
                    n2 = 1;
                }
            }
            if (n2 == 0) {
                n = 4;
            } else {
                n = 5;
            }
            for (int j = 0; j < this.e0; ++j) {
                final me constraintWidget2 = this.d0[j];
                if (this.g0 || constraintWidget2.b()) {
                    int mMargin = 0;
                    final j90 createObjectVariable = system.j(constraintWidget2.F[this.f0]);
                    final zd anchor6 = constraintWidget2.F[this.f0];
                    anchor6.g = createObjectVariable;
                    // The margin counts only when the child's anchor is linked through d to this
                    // very object; otherwise it stays 0.
                    if (anchor6.d != null && anchor6.d.b == this) {
                        mMargin = anchor6.e;
                    }
                    // f0 of 1 or 3 calls row.b with h0 + margin, while 0 or 2 calls row.c with h0
                    // − margin. With h0 = 10 and margin 4, that is 14 or 6. The call after this
                    // branch always passes h0 + margin.
                    if (this.f0 != 0 && this.f0 != 2) {
                            final a7 row = system.k();
                            final j90 extraVariable = system.l();
                            extraVariable.d = 0;
                            row.b(anchor5.g, createObjectVariable, extraVariable, this.h0 + mMargin);
                            system.c(row);
                    } else {
                            final a7 row = system.k();
                            final j90 extraVariable = system.l();
                            extraVariable.d = 0;
                            row.c(anchor5.g, createObjectVariable, extraVariable, this.h0 - mMargin);
                            system.c(row);
                    }
                    system.e(anchor5.g, createObjectVariable, this.h0 + mMargin, n);
                }
            }
                // Once the children are done, this object's own anchors are related to each other
                // and to I's anchors on the same pair, with last arguments 8, 4 and 0 in that
                // order.
                if (this.f0 == 0) {

                    system.e(this.z.g, this.x.g, 0, 8);
                    system.e(this.x.g, this.I.z.g, 0, 4);
                    system.e(this.x.g, this.I.x.g, 0, 0);
                } else if (this.f0 == 1) {

                    system.e(this.x.g, this.z.g, 0, 8);
                    system.e(this.x.g, this.I.x.g, 0, 4);
                    system.e(this.x.g, this.I.z.g, 0, 0);
                } else if (this.f0 == 2) {

                    system.e(this.A.g, this.y.g, 0, 8);
                    system.e(this.y.g, this.I.A.g, 0, 4);
                    system.e(this.y.g, this.I.y.g, 0, 0);
                } else {
                    if (this.f0 == 3) {

                        system.e(this.y.g, this.A.g, 0, 8);
                        system.e(this.y.g, this.I.y.g, 0, 4);
                        system.e(this.y.g, this.I.A.g, 0, 0);
                    }
                }

        }
    }

    /**
     * Always true. This makes the object count as taking part wherever b() is the test, as in the
     * child scan above.
     */
    @Override
    public boolean b() {
        return true;
    }

    public String toString() {
        // For two children labelled p and q the result is "[Barrier] W {p, q}". With e0 of 0 the
        // braces stay empty.
        String s = "[Barrier] " + this.W + " {";
        for (int i = 0; i < this.e0; ++i) {
            final me constraintWidget = this.d0[i];
            if (i > 0) {
                s += ", ";
            }
            s = new StringBuilder(s).append(constraintWidget.W).toString();
        }
        return s + "}";
    }
}

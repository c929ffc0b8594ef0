package unnamed;

import java.util.ArrayList;

/**
 * Collects the linear constraints of a layout as EquationRows. The add methods state relations
 * between anchor variables with a margin and a strength.
 */
public class EquationSolver {
    public final ArrayList<EquationRow> rows = new ArrayList<>();

    public EquationRow createRow() {
        return new EquationRow();
    }

    public void addConstraint(EquationRow row) {
        rows.add(row);
    }

    /** a - b = margin. */
    public void addEquality(EquationVariable a, EquationVariable b, int margin, int strength) {
        addRow(a, b, margin, strength, EquationRow.EQUAL);
    }

    /** a - b >= margin. */
    public void addGreaterThan(EquationVariable a, EquationVariable b, int margin, int strength) {
        addRow(a, b, margin, strength, EquationRow.GREATER_THAN);
    }

    /** a - b <= margin. */
    public void addLowerThan(EquationVariable a, EquationVariable b, int margin, int strength) {
        addRow(a, b, margin, strength, EquationRow.LOWER_THAN);
    }

    /**
     * Places the span between begin (held margin1 after beginTarget) and end (held margin2 before
     * endTarget) by bias: (1 - bias)(begin - beginTarget - margin1) = bias(endTarget - end - margin2).
     * A bias of 0.5 centres it.
     */
    public void addCentering(EquationVariable begin, EquationVariable beginTarget, int margin1, float bias,
            EquationVariable endTarget, EquationVariable end, int margin2, int strength) {
        EquationRow row = createRow();
        // Coefficients add up, so a variable that appears twice (e.g. both targets the same) is
        // kept once with the summed coefficient.
        addTerm(row, begin, 1.0F - bias);
        addTerm(row, beginTarget, bias - 1.0F);
        addTerm(row, endTarget, -bias);
        addTerm(row, end, bias);
        row.constant = (1.0F - bias) * margin1 - bias * margin2;
        row.strength = strength;
        addConstraint(row);
    }

    private static void addTerm(EquationRow row, EquationVariable variable, float coefficient) {
        row.terms.put(variable, row.terms.get(variable) + coefficient);
    }

    private void addRow(EquationVariable a, EquationVariable b, int margin, int strength, int kind) {
        EquationRow row = createRow();
        row.terms.put(a, 1.0F);
        row.terms.put(b, -1.0F);
        row.constant = margin;
        row.kind = kind;
        row.strength = strength;
        addConstraint(row);
    }
}

package unnamed;

/**
 * One linear constraint: the sum of coefficient × variable over the terms is equal to (kind 0),
 * at least (kind 1) or at most (kind 2) the constant. Strength 8 is required; lower strengths
 * may give way.
 */
public final class EquationRow {
    public static final int EQUAL = 0;
    public static final int GREATER_THAN = 1;
    public static final int LOWER_THAN = 2;

    public final RowTerms terms = new RowTerms();
    public float constant;
    public int kind = EQUAL;
    public int strength = 8;

}

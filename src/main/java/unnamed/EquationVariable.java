package unnamed;

/**
 * An unknown of the layout equations: one anchor position. EquationSolver rows refer to it.
 */
public final class EquationVariable {
    public final String name;
    /** The value found for this variable; 0 until something solves the rows. */
    public float computedValue;

    public EquationVariable(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

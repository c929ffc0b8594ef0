package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The variable terms of an EquationRow: each variable with its coefficient.
 */
public final class RowTerms {
    public final Map<EquationVariable, Float> coefficients = new LinkedHashMap<>();

    /** Sets the coefficient of a variable, replacing an earlier one. */
    public void put(EquationVariable variable, float coefficient) {
        coefficients.put(variable, coefficient);
    }

    /** The coefficient of a variable, 0 when the row does not hold it. */
    public float get(EquationVariable variable) {
        Float value = coefficients.get(variable);
        return value == null ? 0.0F : value;
    }
}

/*
 * Declares the row operations used with SolverVariable entries: reading float values by variable
 * or by position, adding or overwriting entries, setting the constant, clearing or resetting, and
 * merging in an ArrayRow, which returns a float.
 */
package unnamed;

import androidx.constraintlayout.solver.ArrayRow;
import androidx.constraintlayout.solver.SolverVariable;

/**
 * Operations on a row of SolverVariable entries with float values and a constant.
 */
public interface LinearRowInterface {

  /**
   * getSize pairs with getVariableAt and getValueAt, which take a position instead of a variable.
   */
  int getSize();

  float getCoefficient(SolverVariable variable, boolean constant);

  float getValueOf(SolverVariable variable);

  boolean hasVariable(SolverVariable variable);

  SolverVariable getVariableAt(int index);

  float getValueAt(int index);

  void addVariable(SolverVariable variable, float value, boolean removeFromRow);

  void setConstant(float value);

  void setCoefficient(SolverVariable variable, float value);

  void clear();

  void reset();

  float addRow(ArrayRow row, boolean removeFromRow);
}

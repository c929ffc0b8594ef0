package unnamed;

/**
 * Operations on a row of LinearVariable entries with float values and a constant.
 */
public interface LinearRowInterface {

  int getSize();

  float getCoefficient(LinearVariable variable, boolean constant);

  float getValueOf(LinearVariable variable);

  boolean hasVariable(LinearVariable variable);

  LinearVariable getVariableAt(int index);

  float getValueAt(int index);

  void addVariable(LinearVariable variable, float value, boolean removeFromRow);

  void setConstant(float value);

  void setCoefficient(LinearVariable variable, float value);

  void clear();

  void reset();

  /**
   * The boolean is forwarded the same way as in addVariable.
   */
  float addRow(LinearRow row, boolean removeFromRow);
}

/*
 * Callback pair for text auto-sizing: set a type with default bounds, or uniform sizing with
 * explicit minimum, maximum, step and unit.
 */
package unnamed;

public interface AutoSizeTextCallback {
    void setAutoSizeTextTypeWithDefaults(int autoSizeTextType);

    void setAutoSizeTextTypeUniformWithConfiguration(int autoSizeMinTextSize, int autoSizeMaxTextSize,
            int autoSizeStepGranularity, int unit);
}

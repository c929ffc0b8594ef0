/*
 * Callback pair that reports each new integer value, then completion.
 */
package unnamed;

public interface ValueChangeListener {
    void onValueChanged(int value);

    void onDone();
}

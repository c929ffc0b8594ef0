/*
 * Turns an int value into display text, such as a slider label.
 */
package unnamed;

public interface ValueFormatter {
	String format(int value);
}

/*
 * Maps an int value to a new int with the help of a target object.
 */
package unnamed;

public interface ValueMapper2 {

    int apply(int value, Object target);
}

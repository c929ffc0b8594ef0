/*
 * A functional interface mapping an int and an object to an int, so a lambda can implement it.
 */
package unnamed;

@FunctionalInterface
public interface IntObjectFunction
{
    int apply(int value, Object object);
}

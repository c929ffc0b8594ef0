/*
 * Abstract subclass of Message2 that adds no members of its own.
 */
package unnamed;

public abstract class BaseHolder extends Message2 {
}

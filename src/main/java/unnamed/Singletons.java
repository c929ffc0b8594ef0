/*
 * Holds one SingletonHolder, created when the class initializes and shared through a static final
 * field.
 */
package unnamed;

public abstract class Singletons
{
    public static final SingletonHolder shared = new SingletonHolder();
}

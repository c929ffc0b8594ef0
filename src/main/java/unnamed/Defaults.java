/*
 * Holds one shared DefaultProvider, created when the class is first initialized.
 */
package unnamed;

public abstract class Defaults {

    public static final DefaultProvider DEFAULT_INSTANCE = new DefaultProvider();
}

/*
 * Concrete ListBase subclass that adds no members of its own.
 */
package unnamed;

public class PlainListBase extends ListBase {}

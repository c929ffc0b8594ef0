/*
 * An abstract BaseTask subtype that adds no members of its own.
 */
package unnamed;

public abstract class AbstractTask extends BaseTask {}

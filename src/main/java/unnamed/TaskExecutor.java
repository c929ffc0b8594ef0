/*
 * An Executor subtype that adds nothing, so it keeps a single abstract method and a lambda can
 * implement it.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface TaskExecutor extends Executor {}

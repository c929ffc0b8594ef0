/*
 * Mutable holder for a single UnmodifiableIterator delegate, with no behavior of its own.
 */
package unnamed;

public final class DelegateHolder {
   public UnmodifiableIterator delegate;
}

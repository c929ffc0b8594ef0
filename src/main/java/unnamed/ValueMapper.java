/*
 * Single-method function type mapping one untyped object to another.
 */
package unnamed;

public interface ValueMapper {
    Object apply(Object obj);
}

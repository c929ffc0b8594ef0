/*
 * Maps view index i to original.size() - 1 - i and passes every query to the wrapped list, so no
 * element is copied. For example, with size 5 view index 0 reads original index 4.
 */
package unnamed;

/**
 * A reverse view over another read-only list. Reversing the view gives back the original list.
 */
public final class ReversedList extends ReadOnlyList {

  public final transient ReadOnlyList original;

  public ReversedList(ReadOnlyList original) {
    this.original = original;
  }

  @Override
  public final boolean contains(Object o) {
    return original.contains(o);
  }

  @Override
  public final int indexOf(Object o) {
    // The first match in reversed order is the last match in the original; with size 5, an
    // original last index of 3 gives 5 - 1 - 3 = 1, and -1 stays -1.
    int index = original.lastIndexOf(o); // (opposite)
    return (index >= 0) ? original.size() - 1 - index : -1;
  }

  @Override
  public final int lastIndexOf(Object o) {
    int index = original.indexOf(o); // (opposite)
    return (index >= 0) ? original.size() - 1 - index : -1;
  }

  @Override
  public final ReadOnlyList subList(int from, int to) {
    AudioUtils.checkPositionIndexes(from, to, size());
    // View range [from, to) covers original indices size-to up to size-from; with size 5, from 1
    // and to 3 gives original [2, 4), which is then reversed.
    return original.subList(original.size() - to, original.size() - from).reverse(); // (opposites)
  }

  @Override
  public final Object get(int index) {
    AudioUtils.checkElementIndex(index, size());
    return original.get(original.size() - 1 - index); // (reverse back to opposite)
  }

  @Override
  public final int size() {
    return original.size();
  }

  @Override
  public final ReadOnlyList reverse() {
    return this.original;
  }
}

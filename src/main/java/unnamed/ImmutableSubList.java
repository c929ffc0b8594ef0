/*
 * Read-only view over a range of another ImmutableList that shares its backing array. Offset and
 * size pick the range, and each index is checked against size, then shifted by offset before the
 * parent is asked.
 */
package unnamed;

public final class ImmutableSubList extends ImmutableList {
   public final ImmutableList list;
   public final transient int offset;
   public final transient int size;

   public ImmutableSubList(ImmutableList list, int offset, int size) {
      super();
      this.list = list;
      this.offset = offset;
      this.size = size;
   }

   @Override
   public final Object[] internalArray() {
      return this.list.internalArray();
   }

   @Override
   public final int internalArrayStart() {
      return this.list.internalArrayStart() + this.offset;
   }

   @Override
   public final int internalArrayEnd() {
      // End is parent start plus offset plus size; e.g. parent start 2, offset 3, size 4 gives the
      // range 5 to 9.
      return this.list.internalArrayStart() + this.offset + this.size;
   }

   @Override
   public final ImmutableList subList(int fromIndex, int toIndex) {
      AudioUtils.checkPositionIndexes(fromIndex, toIndex, this.size);
      int offset = this.offset;
      // Indexes are checked against this view's size, then shifted so the parent builds the result
      // from its own range.
      return this.list.subList(fromIndex + offset, toIndex + offset);
   }

   @Override
   public final Object get(int index) {
      AudioUtils.checkElementIndex(index, this.size);
      int offset = this.offset;
      return this.list.get(index + offset);
   }

   @Override
   public final int size() {
      return this.size;
   }
}

/*
 * Read-only list iterator over a source list, moving a cursor between 0 and the size captured at
 * construction. next reads at the cursor and then advances, while previous steps back and then
 * reads, so alternating next and previous returns the same element. add and set always throw
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class ListItr extends AbstractImmutableList implements
        ListIterator {

   public final int size;

   public int cursor;

   public final UnmodifiableIterator list;

   public ListItr(UnmodifiableIterator list, int index) {
      super((byte) 1);
      // Size is read once, so hasNext does not see later changes to the source's size.
      int size = list.size();
      PanelUtils.checkPositionIndex(index, size);
      this.size = size;
      this.cursor = index;
      this.list = list;
   }

   public final Object getElement(int index) {
      return this.list.get(index);
   }

   @Override
   public final void add(Object element) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final boolean hasNext() {
      boolean result;
      if (this.cursor < this.size) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final boolean hasPrevious() {
      boolean result;
      if (this.cursor > 0) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final Object next() {
      if (this.hasNext()) {
         // Post-increment: with cursor 2, element 2 is returned and the cursor becomes 3.
         return this.getElement(this.cursor++);
      } else {
         throw new NoSuchElementException();
      }
   }

   @Override
   public final int nextIndex() {
      return this.cursor;
   }

   @Override
   public final Object previous() {
      if (this.hasPrevious()) {
         // Pre-decrement: with cursor 3, the cursor becomes 2 and element 2 is returned.
         return this.getElement(--this.cursor);
      } else {
         throw new NoSuchElementException();
      }
   }

   @Override
   public final int previousIndex() {
      // Gives -1 when the cursor is at the start.
      return this.cursor - 1;
   }

   @Override
   public final void set(Object element) {
      throw new UnsupportedOperationException();
   }
}

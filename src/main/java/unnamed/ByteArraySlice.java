/*
 * Presents a range of a byte array as an IndexedList without copying the array. offset marks where
 * the range starts and length says how many bytes it holds. Each read, copy, hash and write adds
 * offset to the position it is given, and substring builds another slice over the same array.
 */
package unnamed;

public final class ByteArraySlice extends IndexedList {
   public final byte[] bytes;
   public final int length;
   public final int offset;

   public ByteArraySlice(byte[] bytes, int offset, int length) {
      // The range offset to offset + length is checked against the array size before any field is
      // set.
      IndexedList.checkRange(offset, offset + length, bytes.length);
      this.bytes = bytes;
      this.offset = offset;
      this.length = length;
   }

   @Override
   public final byte byteAt(int index) {
      // index counts from the start of the slice, so a slice at offset 4 reads bytes[4] for
      // byteAt(0).
      return this.bytes[this.offset + index];
   }

   @Override
   public final boolean equalsBytes(IndexedList other) {
      boolean isLiteral = other instanceof LiteralBytes;
      // When other is neither of the two array-backed types, that type decides equality itself,
      // with this slice passed as its argument.
      if(!isLiteral && !(other instanceof ByteArraySlice)) {
         return other.equalsBytes(this);
      } else {
         int otherSize = other.size();
         int length = this.length;
         if(length > otherSize) {
            throw new IllegalArgumentException("Length too large: " + length + length);
         } else if(length > other.size()) {
            throw new IllegalArgumentException("Ran off end of other: 0, " + length + ", " + other.size());
         } else {
            byte[] bytes = this.bytes;
            int offset = this.offset;
            // Both array-backed cases compare this slice's length bytes against the other's bytes
            // from its own start. An other that is shorter than this slice was already rejected
            // above.
            if(isLiteral) {
               return IndexedList.rangeEquals(bytes, offset, ((LiteralBytes)other).bytes, 0, length);
            } else {
               return other instanceof ByteArraySlice?IndexedList.rangeEquals(bytes, offset, ((ByteArraySlice)other).bytes, ((ByteArraySlice)other).offset, length):other.substring(0, length).equals(this.substring(offset, length + offset));
            }
         }
      }
   }

   @Override
   public final void copyTo(byte[] target, int count) {
      System.arraycopy(this.bytes, this.offset, target, 0, count);
   }

   @Override
   public final int partialHash(int hash, int count) {
      return ByteHashing.partialHash(hash, this.bytes, this.offset, count);
   }

   @Override
   public final int size() {
      return this.length;
   }

   @Override
   public final IndexedList substring(int start, int end) {
      // On a slice at offset 4, substring(2, 5) starts the new slice at offset 6 of the same
      // array. An empty range returns the shared EMPTY instead of a new object.
      int count = IndexedList.checkRange(start, end, this.length);
      return count == 0?IndexedList.EMPTY:new ByteArraySlice(this.bytes, this.offset + start, count);
   }

   @Override
   public final void writeTo(ProtoWriter writer) throws ProtoWriteException {
      writer.writeBytes(this.bytes, this.offset, this.length);
   }
}

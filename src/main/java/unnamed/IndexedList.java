package unnamed;

import java.util.Arrays;

/**
 * An immutable sequence of bytes (a protocol buffer "bytes" value). Subclasses hold the bytes
 * whole (LiteralBytes) or as a view into a larger array (ByteArraySlice).
 */
public abstract class IndexedList {
    public static final IndexedList EMPTY = new LiteralBytes(new byte[0]);
    /** The shared empty value parsers hand out for zero-length fields. */
    public static final IndexedList EMPTY_BYTES = EMPTY;

    public abstract byte byteAt(int index);

    public abstract int size();

    /** Whether the first size() bytes of other equal these bytes (other is at least as long). */
    public abstract boolean equalsBytes(IndexedList other);

    /** Copies the first count bytes into the start of target. */
    public abstract void copyTo(byte[] target, int count);

    /** Continues a hash over the first count bytes. */
    public abstract int partialHash(int hash, int count);

    public abstract IndexedList substring(int start, int end);

    /** The byte at index, boxed (for iteration). */
    public Object get(int index) {
        return byteAt(index);
    }

    /** A copy of length bytes of bytes from offset. */
    public static IndexedList slice(byte[] bytes, int offset, int length) {
        checkRange(offset, offset + length, bytes.length);
        return new LiteralBytes(Arrays.copyOfRange(bytes, offset, offset + length));
    }

    /**
     * Checks 0 <= start <= end <= size and returns end - start; otherwise throws
     * IndexOutOfBoundsException.
     */
    public static int checkRange(int start, int end, int size) {
        int length = end - start;
        if ((start | end | length | size - end) < 0) {
            if (start < 0) {
                throw new IndexOutOfBoundsException("Beginning index: " + start + " < 0");
            }
            if (end < start) {
                throw new IndexOutOfBoundsException("Beginning index larger than ending index: " + start + ", " + end);
            }
            throw new IndexOutOfBoundsException("End index: " + end + " >= " + size);
        }
        return length;
    }

    /** Whether length bytes of a from aOffset equal those of b from bOffset. */
    public static boolean rangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
        for (int index = 0; index < length; index++) {
            if (a[aOffset + index] != b[bOffset + index]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof IndexedList)) {
            return false;
        }
        IndexedList list = (IndexedList) other;
        return size() == list.size() && equalsBytes(list);
    }

    @Override
    public int hashCode() {
        int size = size();
        int hash = partialHash(size, size);
        return hash == 0 ? 1 : hash;
    }
}

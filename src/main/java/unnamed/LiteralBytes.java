/*
 * Byte sequence backed by one array kept by reference. Its size is the array length, and each read
 * indexes the array directly. Comparison takes a bulk path against another LiteralBytes and a
 * byteAt loop otherwise.
 */
package unnamed;

/**
 * An IndexedList that owns its whole byte array.
 */
public final class LiteralBytes extends IndexedList {
    public final byte[] bytes;

    public LiteralBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public byte byteAt(int index) {
        return bytes[index];
    }

    @Override
    public int size() {
        return bytes.length;
    }

    @Override
    public boolean equalsBytes(IndexedList other) {
        int length = bytes.length;
        // equals has already matched sizes; this guard keeps the loop inside other's bounds when
        // called directly with a shorter list.
        if (length > other.size()) {
            return false;
        }
        if (other instanceof LiteralBytes) {
            return rangeEquals(bytes, 0, ((LiteralBytes) other).bytes, 0, length);
        }
        for (int index = 0; index < length; index++) {
            if (bytes[index] != other.byteAt(index)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void copyTo(byte[] target, int count) {
        System.arraycopy(bytes, 0, target, 0, count);
    }

    @Override
    public int partialHash(int hash, int count) {
        for (int index = 0; index < count; index++) {
            // Polynomial hash with multiplier 31 over signed bytes: for bytes {1, 2} seeded with
            // size 2 it gives (2*31+1)*31+2 = 1955.
            hash = hash * 31 + bytes[index];
        }
        return hash;
    }

    @Override
    public IndexedList substring(int start, int end) {
        int count = checkRange(start, end, bytes.length);
        // An empty range reuses the shared EMPTY; otherwise slice copies the range, so the result
        // shares no array with this one.
        return count == 0 ? EMPTY : slice(bytes, start, count);
    }
}

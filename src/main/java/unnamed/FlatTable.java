package unnamed;

import java.nio.ByteBuffer;

/**
 * Reads stored values relative to position within buffer.
 */
public abstract class FlatTable {
    public ByteBuffer buffer;
    public int position;
    public int vtableLength;
    public int vtableStart;

    public FlatTable() {
        // Each construction first makes sure the shared ScratchBuffer exists.
        if (ScratchBuffer.instance == null) {
            ScratchBuffer.instance = new ScratchBuffer();
        }
    }

    // Returns the stored short at the given offset, or 0 when it lies past the known length.
    public final int getOffset(int i) {
        if (i < this.vtableLength) {
            // The short is sign-extended to int.
            return this.buffer.getShort(this.position + i);
        }
        return 0;
    }
}

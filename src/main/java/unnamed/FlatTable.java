package unnamed;

import androidx.emoji2.text.flatbuffer.Utf8;
import androidx.emoji2.text.flatbuffer.Utf8Safe;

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
        // Each construction first makes sure the shared Utf8 codec exists.
        if (Utf8.getDefault() == null) {
            Utf8.setDefault(new Utf8Safe());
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

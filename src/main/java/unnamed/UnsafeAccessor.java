/*
 * Reads and writes primitive values at raw offsets inside objects. Boolean and byte access goes
 * through UnsafeMemory helpers chosen by UnsafeMemory.bigEndian, while float and double move as
 * raw int and long bits through the held Unsafe. Every method takes the same path for kind 0 as
 * for any other kind. Getters take (offset, obj) and putters take (obj, offset), so the argument
 * order differs between them.
 */
package unnamed;

import sun.misc.Unsafe;

public final class UnsafeAccessor {
    public final Unsafe theUnsafe;
    public final byte kind;

    public UnsafeAccessor(Unsafe unsafe, byte kind) {
        this.kind = kind;
        this.theUnsafe = unsafe;
    }

    /**
     * obj and offset must name a valid location, because the value is read directly without any
     * check here.
     */
    public final boolean getBoolean(long offset, Object obj) {
        switch (kind) {
            case 0:
                if (UnsafeMemory.bigEndian) {
                    return UnsafeMemory.getBooleanBigEndian(offset, obj);
                }
                return UnsafeMemory.getBooleanLittleEndian(offset, obj);
            default:
                if (UnsafeMemory.bigEndian) {
                    return UnsafeMemory.getBooleanBigEndian(offset, obj);
                }
                return UnsafeMemory.getBooleanLittleEndian(offset, obj);
        }
    }

    public final void putBoolean(Object obj, long offset, boolean value) {
        switch (kind) {
            case 0:
                if (UnsafeMemory.bigEndian) {
                    // true is stored as byte 1 and false as byte 0.
                    UnsafeMemory.putByteBigEndian(obj, offset, value ? (byte) 1 : (byte) 0);
                    return;
                } else {
                    UnsafeMemory.putByteLittleEndian(obj, offset, value ? (byte) 1 : (byte) 0);
                    return;
                }
            default:
                if (UnsafeMemory.bigEndian) {
                    UnsafeMemory.putByteBigEndian(obj, offset, value ? (byte) 1 : (byte) 0);
                    return;
                } else {
                    UnsafeMemory.putByteLittleEndian(obj, offset, value ? (byte) 1 : (byte) 0);
                    return;
                }
        }
    }

    public final double getDouble(long offset, Object obj) {
        switch (kind) {
            case 0:
                // Eight bytes are read as a long and reinterpreted; for example, bits
                // 0x3FF0000000000000 give 1.0.
                return Double.longBitsToDouble(this.theUnsafe.getLong(obj, offset));
            default:
                return Double.longBitsToDouble(this.theUnsafe.getLong(obj, offset));
        }
    }

    public final float getFloat(long offset, Object obj) {
        switch (kind) {
            case 0:
                // Four bytes are read as an int and become the float with that bit pattern.
                return Float.intBitsToFloat(this.theUnsafe.getInt(obj, offset));
            default:
                return Float.intBitsToFloat(this.theUnsafe.getInt(obj, offset));
        }
    }

    public final void putByte(Object obj, long offset, byte value) {
        switch (kind) {
            case 0:
                // These are the same helpers putBoolean uses, with the byte stored unchanged.
                if (UnsafeMemory.bigEndian) {
                    UnsafeMemory.putByteBigEndian(obj, offset, value);
                    return;
                } else {
                    UnsafeMemory.putByteLittleEndian(obj, offset, value);
                    return;
                }
            default:
                if (UnsafeMemory.bigEndian) {
                    UnsafeMemory.putByteBigEndian(obj, offset, value);
                    return;
                } else {
                    UnsafeMemory.putByteLittleEndian(obj, offset, value);
                    return;
                }
        }
    }

    public final void putDouble(Object obj, long offset, double value) {
        switch (kind) {
            case 0:
                // doubleToLongBits collapses every NaN to one canonical pattern, so NaN payloads
                // are not kept.
                this.theUnsafe.putLong(obj, offset, Double.doubleToLongBits(value));
                return;
            default:
                this.theUnsafe.putLong(obj, offset, Double.doubleToLongBits(value));
                return;
        }
    }

    public final void putFloat(Object obj, long offset, float value) {
        switch (kind) {
            case 0:
                // floatToIntBits likewise stores a single canonical NaN pattern.
                this.theUnsafe.putInt(obj, offset, Float.floatToIntBits(value));
                return;
            default:
                this.theUnsafe.putInt(obj, offset, Float.floatToIntBits(value));
                return;
        }
    }
}

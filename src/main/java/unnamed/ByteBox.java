/*
 * Immutable holder for one byte, set once at construction.
 */
package unnamed;

public final class ByteBox {

	public final byte value;

	public ByteBox(byte b) {
		this.value = b;
	}
}

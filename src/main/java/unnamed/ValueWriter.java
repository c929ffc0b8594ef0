package unnamed;

import java.io.IOException;

/**
 * Writes a value to an {@link EncoderOutput}: mode 0 writes it as a String, any other mode
 * as a Boolean.
 */
public final class ValueWriter implements LeafEncoder {
  public final byte mode;

  public ValueWriter(byte mode) {
    this.mode = mode;
  }

  @Override
  public final void encode(Object value, Object output) throws IOException {
    // value must match the mode and output must be an EncoderOutput, or a cast throws
    // ClassCastException.
    switch (mode) {
      case 0:
        ((EncoderOutput) output).writeString((String) value);
        return;
      default:
        ((EncoderOutput) output).writeBoolean((Boolean) value);
        return;
    }
  }
}

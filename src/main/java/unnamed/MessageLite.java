package unnamed;

/**
 * The parsing schema of one protocol buffer message type.
 */
public interface MessageLite {
    /** A new, empty instance to parse into. */
    ParsedMessage newBuilder();

    /** Parses bytes[start, end) into message. */
    void mergeFrom(Object message, byte[] bytes, int start, int end, ParseState state)
            throws InvalidProtocolBufferException;

    /** Makes a parsed instance immutable. */
    void finishBuilder(Object message);
}

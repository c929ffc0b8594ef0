package unnamed;

/**
 * A MessageLite schema that can also parse a group: fields from start until the end-group tag
 * (or end), returning the index after the group.
 */
public interface ModernMessageParser extends MessageLite {
    int parseField(Object message, byte[] bytes, int start, int end, int endGroup, ParseState state)
            throws InvalidProtocolBufferException;
}

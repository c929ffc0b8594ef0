/*
 * Defines a protobuf-lite message with no fields of its own. Its one shared default instance is
 * created in the static initializer and returned by getDefaultInstance().
 */
package unnamed;

public final class ProtoMessage extends pw0 {
    private int        flags, count;

    private static final ProtoMessage DEFAULT_INSTANCE;

    // Protobuf lite's per-message operations, selected by ordinal.
    @Override
    public final Object j(int i) {
        // Ordinals become 0-based cases. 1 returns byte 1, 3 wraps DEFAULT_INSTANCE with empty
        // info strings, 4 creates a fresh instance, 5 wraps DEFAULT_INSTANCE in another object,
        // and 6 returns it directly.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
                throw null;
            case 2: {
                Object[] objArr = {"", "", vv0.j};
                ProtoMessage protoMessage = DEFAULT_INSTANCE;
                return new jx0(protoMessage, "", objArr);
            }
            case 3:
                return new ProtoMessage();
            case 4:
                return new ov0(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }

    public static ProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        ProtoMessage protoMessage = new ProtoMessage();
        DEFAULT_INSTANCE = protoMessage;
        f(ProtoMessage.class, protoMessage);
    }
}

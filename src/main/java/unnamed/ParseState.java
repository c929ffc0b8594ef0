package unnamed;

/**
 * The out-values of the protocol buffer array decoders in AudioUtils: the last int or long read,
 * the last object (message or bytes) produced, and the current message nesting depth.
 */
public final class ParseState {
    public int intValue;
    public long longValue;
    public Object message;
    public int depth;
}

package unnamed;

import java.io.IOException;

/**
 * Thrown when protocol buffer input is malformed or truncated.
 */
public class InvalidProtocolBufferException extends IOException {
    public InvalidProtocolBufferException(String message) {
        super(message);
    }

    /** Throws a new InvalidProtocolBufferException with the message (the parsers' failure path). */
    public static void throwFailure(String message) throws InvalidProtocolBufferException {
        throw new InvalidProtocolBufferException(message);
    }
}

package unnamed;

/** Throwing helpers for states that must not happen; each call throws. */
public final class ErrorUtils {
    private ErrorUtils() {
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void report(String message) {
        throw new IllegalArgumentException(message);
    }

    /** Throws with message followed by the value, e.g. "... Priority value HIGHEST". */
    public static void reportWithValue(Object value, String message) {
        throw new IllegalArgumentException(message + value);
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    /** Throws IllegalStateException with message followed by the object. */
    public static void failWith(Object object, String message) {
        throw new IllegalStateException(message + object);
    }
}

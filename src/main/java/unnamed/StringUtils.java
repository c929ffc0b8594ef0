package unnamed;

/** String building helpers. */
public final class StringUtils {
    private StringUtils() {
    }

    /** first + second + third. */
    public static String join(String first, String second, String third) {
        return first + second + third;
    }

    public static String concat3(String first, String second, String third) {
        return join(first, second, third);
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    /** Appends separator and tail to the builder and returns the whole text. */
    public static String appendJoin(StringBuilder builder, String separator, String tail) {
        builder.append(separator);
        builder.append(tail);
        return builder.toString();
    }

    /** Constants of the int-valued enums count from 1; this gives their 0-based position. */
    public static int ordinal(int value) {
        if (value == 0) {
            throw null;
        }
        return value - 1;
    }
}

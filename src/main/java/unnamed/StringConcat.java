package unnamed;

/**
 * Joins a text and a number (resource names such as "design_13").
 */
public final class StringConcat {
    private StringConcat() {
    }

    public static String concat(String prefix, int value) {
        return prefix + value;
    }
}

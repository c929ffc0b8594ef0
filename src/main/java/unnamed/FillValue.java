package unnamed;

/**
 * Cuts stored lists such as "media,ring,alarm" into their parts. The splitter itself never
 * changes; trimmed() and withOptions() return new splitters with the extra rule.
 */
public final class FillValue {
    private static final FillValue COMMA = new FillValue(',', false, false);

    public final char separator;
    /** Whitespace around each part is removed. */
    public final boolean trim;
    /** Parts that are empty (after trimming) are left out. */
    public final boolean omitEmpty;

    public FillValue(char separator, boolean trim, boolean omitEmpty) {
        this.separator = separator;
        this.trim = trim;
        this.omitEmpty = omitEmpty;
    }

    /** Splits on commas, keeping every part as it is. */
    public static FillValue getInstance() {
        return COMMA;
    }

    public static FillValue commaSplitter() {
        return COMMA;
    }

    /** The same splitter, with each part trimmed. */
    public FillValue trimmed() {
        return new FillValue(separator, true, omitEmpty);
    }

    /** The same splitter, with each part trimmed and empty parts left out. */
    public FillValue withOptions() {
        return new FillValue(separator, true, true);
    }

    public SplitIterable split(CharSequence text) {
        return new SplitIterable(this, text);
    }
}

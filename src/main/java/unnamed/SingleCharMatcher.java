package unnamed;

/** Matches one separator character, for TextSplitter. */
public final class SingleCharMatcher {
    public final char separator;

    public SingleCharMatcher(char separator) {
        this.separator = separator;
    }

    public boolean matches(char c) {
        return c == separator;
    }
}

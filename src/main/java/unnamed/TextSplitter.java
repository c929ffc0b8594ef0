package unnamed;

import java.util.Iterator;

/** Splits text at each character its matcher matches; empty pieces are kept. */
public final class TextSplitter {
    public final SingleCharMatcher matcher;

    public TextSplitter(SingleCharMatcher matcher) {
        this.matcher = matcher;
    }

    /** The pieces of text in order, read one at a time (a TokenIterator). */
    public Iterator<String> iterate(SplitterState state, CharSequence text) {
        return new TokenIterator(state, text);
    }
}

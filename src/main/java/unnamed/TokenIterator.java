package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** The pieces of a text between the separators of its SplitterState's splitter. */
public final class TokenIterator implements Iterator<String> {
    public final SplitterState state;
    public final CharSequence text;
    /** Where the next piece starts; -1 once the last piece was read. */
    public int position;

    public TokenIterator(SplitterState state, CharSequence text) {
        this.state = state;
        this.text = text;
    }

    @Override
    public boolean hasNext() {
        return position >= 0;
    }

    @Override
    public String next() {
        if (position < 0) {
            throw new NoSuchElementException();
        }
        int end = position;
        while (end < text.length() && !state.splitter.matcher.matches(text.charAt(end))) {
            end++;
        }
        String piece = text.subSequence(position, end).toString();
        position = end < text.length() ? end + 1 : -1;
        return piece;
    }
}

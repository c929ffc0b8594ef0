/*
 * Joins objects with a separator and, as a filter, marks any span whose text equals that
 * separator.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Iterator;

public final class TextJoinerSpanFilter implements ChainableFilter {

    public String separator;

    public TextJoinerSpanFilter(String separator) {
        this.separator = separator;
    }

    @Override
    public Object asFilter() {
        return this;
    }

    /**
     * Appends the first element, then the separator before each later one, so "a", "b", "c" with
     * ", " gives "a, b, c". An empty iterator appends nothing, and a null element throws at
     * `getClass`.
     */
    public void appendJoined(StringBuilder sb, Iterator<?> iterator) {
        try {
            if (iterator.hasNext()) {
                Object next = iterator.next();
                next.getClass();
                ((Appendable) sb).append(next instanceof CharSequence ? (CharSequence) next : next.toString());
                while (iterator.hasNext()) {
                    ((Appendable) sb).append(separator);
                    Object next2 = iterator.next();
                    next2.getClass();
                    ((Appendable) sb).append(next2 instanceof CharSequence ? (CharSequence) next2 : next2.toString());
                }
            }
        } catch (IOException e) {
            // A `StringBuilder` append does not throw `IOException`, so this catch only rethrows
            // it as an `AssertionError`.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean apply(CharSequence charSequence, int start, int end, FilterState state) {
        // A span equal to the separator keeps only the low two flag bits, sets bit 4 and returns
        // false. Any other span returns true and leaves the state unchanged.
        if (TextUtils.equals(charSequence.subSequence(start, end), separator)) {
            state.flags = (state.flags & 3) | 4;
            return false;
        }
        return true;
    }

    /**
     * Leaves `separator` null, so it must be set before joining or filtering.
     */
    public TextJoinerSpanFilter() {}
}

/*
 * Joins items into a StringBuilder with the stored separator between them. As a TextFilter, it
 * rejects any text range equal to that separator and flags it in the span metadata.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Iterator;

public final class SeparatorJoiner implements TextFilter {
    public String separator;

    public SeparatorJoiner(String part) {
        this.separator = part;
    }

    @Override
    public Object getValue() {
        return this;
    }

    public void appendJoined(StringBuilder builder, Iterator parts) {
        try {

            if (parts.hasNext()) {
                Object next = parts.next();
                // getClass throws NullPointerException for a null item, so null parts stop the
                // join instead of being appended.
                next.getClass();
                // Strings and non-text objects are appended through toString; other CharSequences
                // are appended as they are.
                if (!(next instanceof CharSequence) || (next instanceof String))
                    ((Appendable) builder).append(next.toString());
                else
                    ((Appendable) builder).append((CharSequence) next);
                while (parts.hasNext()) {
                    ((Appendable) builder).append((CharSequence) separator);
                    next = parts.next();
                    next.getClass();
                    if (!(next instanceof CharSequence) || (next instanceof String))
                        ((Appendable) builder).append(next.toString());
                    else
                        ((Appendable) builder).append((CharSequence) next);
                }
            }
        } catch (IOException exeception) {
            // StringBuilder does not throw IOException, so reaching this is treated as an
            // assertion failure.
            throw new AssertionError(exeception);
        }
    }


    @Override
    public boolean filter(CharSequence text, int start, int end, SpanMetadata dest) {
        if (!TextUtils.equals(text.subSequence(start, end), separator))
            return true;
        else {
            // Keeps the low two bits of c, clears the rest and sets the bit of value 4. For
            // example, a c of 11 becomes 3 | 4 = 7.
            dest.c = dest.c & 3 | 4;
            return false;
        }
    }

    public SeparatorJoiner() {}
}

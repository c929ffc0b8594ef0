package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The parts of one string as cut by a {@link FillValue} splitter. The string is cut again each
 * time the parts are iterated.
 */
public final class SplitIterable implements Iterable<String> {
    public final FillValue splitter;
    public final CharSequence text;

    public SplitIterable(FillValue splitter, CharSequence text) {
        this.splitter = splitter;
        this.text = text;
    }

    @Override
    public Iterator<String> iterator() {
        ArrayList<String> parts = new ArrayList<>();
        String value = text.toString();
        int start = 0;
        // One pass over the text; the part after the last separator is always taken, so "a," has
        // the parts "a" and "" (the empty one dropped when the splitter omits empty parts).
        while (true) {
            int end = value.indexOf(splitter.separator, start);
            String part = end < 0 ? value.substring(start) : value.substring(start, end);
            if (splitter.trim) {
                part = part.trim();
            }
            if (!(splitter.omitEmpty && part.isEmpty())) {
                parts.add(part);
            }
            if (end < 0) {
                break;
            }
            start = end + 1;
        }
        return parts.iterator();
    }

    @Override
    public String toString() {
        return String.valueOf(text);
    }
}

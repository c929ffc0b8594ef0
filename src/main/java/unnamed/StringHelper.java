/*
 * Finds dots in text. afterLastDot returns what follows the last dot, and indexOfDot returns the
 * first dot at or after a start index, or -1 when there is none.
 */
package unnamed;

public abstract class StringHelper extends BaseStringHelper
{
    public static String afterLastDot(String string)
    {
        // Searching back from the last index behaves like a plain lastIndexOf: "a.b.c" gives "c",
        // "abc." gives an empty string, and text without a dot is returned unchanged.
        var dot = string.lastIndexOf('.', string.length() - 1);
        return dot == -1
            ? string
            : string.substring(dot + 1, string.length());
    }

    public static final int indexOfDot(CharSequence string, int startIndex)
    {
        // Strings use their own indexOf; other sequences are scanned character by character
        if (string instanceof String s)
            return s.indexOf(".", startIndex);

        var length = string.length();
        // A negative start is treated as 0, and the bounds check inside the loop keeps charAt
        // within the sequence whatever end the range reports.
        var start = Math.max(startIndex, 0);
        var range = new IntRange(start, Math.min(length, string.length()), 1);
        var last = range.last;
        for (var index = start; index <= last; index++)
        {
            if (index >= 0 && index <= string.length() - 1 && string.charAt(index) == '.')
                return index;
        }
        return -1;
    }
}

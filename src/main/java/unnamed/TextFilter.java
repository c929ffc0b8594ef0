/*
 * Contract for filtering a character range into SpanMetadata, plus a value getter.
 */
package unnamed;

public interface TextFilter {

    public Object getValue();

    public boolean filter(CharSequence chars, int start, int end, SpanMetadata output);

}

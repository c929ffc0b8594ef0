package unnamed;

/**
 * What a {@link TextFilter} records about a checked span. {@code c} holds state flags: the low
 * two bits are kept by filters, bit 4 marks a span that matched and is to be left as it is.
 */
public final class SpanMetadata {
    public int c;
}

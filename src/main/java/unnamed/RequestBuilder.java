package unnamed;

/**
 * Builder of one product's purchase-flow parameters (ActionClickListener3 kind 0 passes it to
 * EventParams): the product details and the offer token to buy.
 */
public final class RequestBuilder {
    /** Which builder this is; 6 is the product-parameters builder. */
    public final byte kind;
    /** Whether the product is a subscription; one-time coffee products pass false. */
    public final boolean subscription;
    /** The product details (an Encoding). */
    public Object encoding;
    /** The offer token (a String); null until one is chosen. */
    public Object key;

    public RequestBuilder(byte kind, boolean subscription) {
        this.kind = kind;
        this.subscription = subscription;
    }
}

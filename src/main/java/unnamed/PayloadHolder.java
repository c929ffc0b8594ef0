/*
 * Pairs a PayloadListener with an arbitrary payload in two mutable fields.
 */
package unnamed;

public final class PayloadHolder {
    public PayloadListener listener;
    public Object payload;
}

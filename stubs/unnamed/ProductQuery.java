// Stand-in for Play Billing (not served here): one product of a product-details query.
package unnamed;

/**
 * A product to look up; the id is the value of the builder it is made from. All coffee products
 * are one-time ("inapp") products.
 */
public final class ProductQuery {
    public final String productId;
    public final String productType;

    public ProductQuery(SeparatorJoiner builder) {
        this.productId = builder.separator;
        this.productType = "inapp";
    }
}

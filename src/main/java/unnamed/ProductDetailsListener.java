package unnamed;

/**
 * Receives the result of a product-details query of the billing client (through Dispatcher).
 * products is the list of Encoding, or a DelegatingCallback whose target holds that list.
 */
public interface ProductDetailsListener {
    void onProductDetails(int requestId, ResponseStatus status, Object products);
}

package unnamed;

import android.content.Context;

/**
 * Two uses, told apart by owner. With a ProductDetailsListener it passes on the result of the
 * product-details query numbered id. With a Context (the theme wizard) it formats a slider value
 * under the label string id.
 */
public final class Dispatcher implements ValueFormatter {
    public final int id;
    public final Object owner;

    public Dispatcher(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public String format(int value) {
        return ((Context) owner).getString(id) + ": " + value + "%";
    }

    public void dispatch(ResponseStatus status, Object products) {
        ((ProductDetailsListener) owner).onProductDetails(id, status, products);
    }
}

// Stand-in for Play Billing (not served here): the query of owned one-time purchases.
package unnamed;

import java.util.concurrent.Callable;

/**
 * Reports the owned purchases to the listener: none, since nothing is ever bought here.
 */
public final class QueryPurchasesCall implements Callable {
    public final BillingClientImpl client;
    public final PurchaseListener listener;

    public QueryPurchasesCall(BillingClientImpl client, PurchaseListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Object call() {
        if (!client.z()) {
            listener.onPurchasesResult(client.j(), ResultLists.EMPTY);
        } else {
            listener.onPurchasesResult(BillingClientImpl.status(BillingClientImpl.OK, ""), ResultLists.EMPTY);
        }
        return null;
    }
}

// Stand-in for Play Billing (not served here): reports a purchases query that timed out.
package unnamed;

public final class BillingTask implements Runnable {
    public final BillingClientImpl client;
    public final PurchaseListener listener;
    public final byte kind;

    public BillingTask(BillingClientImpl client, PurchaseListener listener, byte kind) {
        this.client = client;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        ResponseStatus status = BillingClientImpl.status(BillingClientImpl.SERVICE_TIMEOUT, "Timeout communicating with service.");
        client.C(24, 9, status);
        listener.onPurchasesResult(status, ResultLists.EMPTY);
    }
}

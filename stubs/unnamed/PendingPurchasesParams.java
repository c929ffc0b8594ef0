// Stand-in for Play Billing (not served here): the pending-purchases setting of the billing client.
// It only records what the app asked for; the stand-in client never has a purchase to leave pending.
package unnamed;

public final class PendingPurchasesParams {
    /** Whether pending purchases of one-time products are accepted. */
    public final boolean oneTimeProducts;

    /** The setting the app uses: pending purchases enabled for one-time products. */
    public PendingPurchasesParams() {
        this(true);
    }

    public PendingPurchasesParams(boolean oneTimeProducts) {
        this.oneTimeProducts = oneTimeProducts;
    }
}

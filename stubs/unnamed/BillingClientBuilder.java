// Stand-in for Play Billing (not served here): the builder of the billing client.
package unnamed;

import android.content.Context;

public final class BillingClientBuilder {
    public final Context context;
    /** The purchases-updated listener (a PurchaseListener). */
    public Object purchasesListener;
    /** The pending-purchases setting; non-null once pending purchases are enabled. */
    public Object pendingPurchases;

    public BillingClientBuilder(Context context) {
        this.context = context;
    }

    /** The stand-in has no extended client. */
    public boolean useExtendedClient() {
        return false;
    }
}

// Stand-in for Play Billing (not served here): the extended billing client; it answers as the plain one.
package unnamed;

import android.content.Context;

public final class ExtendedBillingClient extends BillingClientImpl {
    public ExtendedBillingClient(PendingPurchasesParams pendingPurchases, Context context, PurchaseListener listener, BillingClientBuilder builder) {
        super(pendingPurchases, context, listener, builder);
    }

    public ExtendedBillingClient(PendingPurchasesParams pendingPurchases, Context context, BillingClientBuilder builder) {
        super(pendingPurchases, context, builder);
    }
}

// Stand-in for Play Billing (not served here): the subscription-update part of the purchase flow
// parameters. The app buys one-time products only, so it never names an old purchase to replace.
package unnamed;

public final class SubscriptionUpdateParams {
    /** Token of the purchase being replaced; null when nothing is replaced. */
    public final String oldPurchaseToken;
    /** How the old purchase is replaced; 0 when nothing is replaced. */
    public final int replacementMode;

    /** No purchase is replaced. */
    public SubscriptionUpdateParams() {
        this(null, 0);
    }

    public SubscriptionUpdateParams(String oldPurchaseToken, int replacementMode) {
        this.oldPurchaseToken = oldPurchaseToken;
        this.replacementMode = replacementMode;
    }
}

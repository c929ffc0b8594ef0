package unnamed;

import java.util.List;

/**
 * Receives the billing client's purchase results for the coffee dialog and hands them to the
 * main thread: owned-purchases query results as ResultTask mode 0, purchase updates as mode 1.
 */
public final class PurchaseListener {
    public final CoffeePurchaseManager manager;

    public PurchaseListener(CoffeePurchaseManager manager) {
        this.manager = manager;
    }

    /** Result of the owned-purchases query. */
    public void onPurchasesResult(ResponseStatus status, List purchases) {
        manager.runOnMainThread(new ResultTask(manager, status, purchases, (byte) 0));
    }

    /** Result of a purchase flow. */
    public void onPurchasesUpdated(ResponseStatus status, List purchases) {
        manager.runOnMainThread(new ResultTask(manager, status, purchases, (byte) 1));
    }
}

/*
 * Interface constants set up through static methods. When the interface is initialised,
 * registerActions passes billing broadcast action strings, each paired with a
 * BillingBroadcastAction value, to Logger.record.
 */
package unnamed;

public interface BillingActions {
    int DEFAULT_FLAGS = defaultFlags();

    static int defaultFlags() {
        return 0;
    }

    /**
     * Always true; the field exists so the call runs once when the interface is initialised.
     */
    boolean actionsRegistered = registerActions();

    static boolean registerActions() {
        Logger.record(3, new Object[]{
                "com.android.vending.billing.PURCHASES_UPDATED", BillingBroadcastAction.PURCHASES_UPDATED_ACTION, 
                "com.android.vending.billing.LOCAL_BROADCAST_PURCHASES_UPDATED", BillingBroadcastAction.LOCAL_PURCHASES_UPDATED_ACTION, 
                "com.android.vending.billing.ALTERNATIVE_BILLING", BillingBroadcastAction.ALTERNATIVE_BILLING_ACTION}, null);
        return true;
    }
}

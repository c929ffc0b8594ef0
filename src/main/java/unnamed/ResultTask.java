/*
 * Deferred billing-result handler that carries a manager, a response status and a purchase list,
 * and run applies them to the manager according to mode. Mode 0 clears connectAttempted and, for
 * response code 0, processes the list with the flag false. Any other mode handles a purchase
 * result: a nonzero code matters only while a purchase is pending, and code 0 processes the list
 * once it holds a coffee-only purchase.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

import galrotix.volumepanel.R;

public final class ResultTask implements Runnable {
    public final byte mode;
    public final CoffeePurchaseManager owner;
    public final List products;
    public final ResponseStatus result;

    public ResultTask(CoffeePurchaseManager coffeePurchaseManager, ResponseStatus responseStatus, List list, byte b) {
        this.mode = b;
        this.owner = coffeePurchaseManager;
        this.result = responseStatus;
        this.products = list;
    }

    @Override
    public final void run() {
        byte b = this.mode;
        List products = this.products;
        ResponseStatus result = this.result;
        CoffeePurchaseManager coffeePurchaseManager = this.owner;
        switch (b) {
            case 0:
                coffeePurchaseManager.connectAttempted = false;
                if (result.responseCode == 0) {
                    coffeePurchaseManager.processPurchases(products, false);
                    return;
                }
                return;
            default:
                int responseCode = result.responseCode;
                // For a nonzero code the pending flag is cleared first. Code 7 then reconnects the
                // billing client and shows the processing toast, code 1 shows nothing, and every
                // other code shows the unavailable toast. With no purchase pending, the code is
                // ignored.
                if (responseCode != 0) {
                    if (coffeePurchaseManager.purchasePending) {
                        coffeePurchaseManager.purchasePending = false;
                        if (responseCode == 7) {
                            coffeePurchaseManager.connectBillingClient();
                            coffeePurchaseManager.showToast(R.string.coffee_processing);
                            return;
                        } else if (responseCode != 1) {
                            coffeePurchaseManager.showToast(R.string.coffee_unavailable);
                            return;
                        } else {
                            return;
                        }
                    }
                    return;
                } else if (products == null) {
                    return;
                } else {
                    // Handle the list once a purchase containing only coffee products is found.
                    Iterator it = products.iterator();
                    while (it.hasNext()) {
                        List products2 = ((PurchaseRecord) it.next()).getProductIds();
                        // For example, a purchase with ids [] is skipped, and so is one that
                        // includes any id outside coffeeProductIds, because containsAll fails. On
                        // a match the whole list is processed, not only the matching purchase.
                        if (!products2.isEmpty() && CoffeePurchaseManager.coffeeProductIds.containsAll(products2)) {
                            coffeePurchaseManager.purchasePending = false;
                            coffeePurchaseManager.processPurchases(products, true);
                            return;
                        }
                    }
                    return;
                }
        }
    }
}

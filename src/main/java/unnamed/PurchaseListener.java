package unnamed;

import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Receives the billing client's results for the coffee dialog and hands them to the main thread:
 * owned-purchases query results as ResultTask mode 0, purchase updates as mode 1, and the coffee
 * products, which become one button each in the dialog.
 */
public final class PurchaseListener implements ProductDetailsListener {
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

    /**
     * Product details of query requestId. A result of an older query, or one arriving after the
     * dialog closed, is dropped; an error or no products shows the unavailable state.
     */
    @Override
    public void onProductDetails(final int requestId, ResponseStatus status, Object products) {
        final int code = status.responseCode;
        final List list = products instanceof DelegatingCallback ? (List) ((DelegatingCallback) products).target : (List) products;
        final CoffeePurchaseManager manager = this.manager;
        manager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (requestId != manager.requestId || manager.dialog == null) {
                    return;
                }
                if (code != 0 || list == null || list.isEmpty()) {
                    new TaskRunnable(manager, (byte) 5).run();
                    return;
                }
                manager.mainHandler.removeCallbacks(manager.timeoutRunnable);
                if (manager.unavailableView != null) {
                    // 8 is View.GONE.
                    manager.unavailableView.setVisibility(8);
                }
                LinearLayout container = manager.container;
                for (Object item : list) {
                    Encoding details = (Encoding) item;
                    OfferDetails offer = details.getOffer();
                    if (offer == null) {
                        continue;
                    }
                    Button button = new Button(container.getContext());
                    button.setText(details.getTitle() + "  " + offer.formattedPrice);
                    button.setOnClickListener(new ActionClickListener3(manager, details, offer, (byte) 0));
                    container.addView(button);
                }
            }
        });
    }
}

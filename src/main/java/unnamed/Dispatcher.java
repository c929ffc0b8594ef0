package unnamed;

import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * Two uses, told apart by owner. With a CoffeePurchaseManager it receives the product details
 * query numbered id and fills the coffee dialog with one button per product. With a
 * ThemeWizardActivity it formats a slider value under the label string id.
 */
public final class Dispatcher implements ValueFormatter {
    public final int id;
    public final Object owner;

    public Dispatcher(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public String format(int value) {
        ThemeWizardActivity activity = (ThemeWizardActivity) owner;
        return activity.getString(id) + ": " + value + "%";
    }

    /**
     * Product details arrived; products.target holds the list of Encoding. Handled on the main
     * thread. A result of an older query is dropped; an error or an empty list shows the
     * unavailable state.
     */
    public void dispatch(ResponseStatus status, DelegatingCallback products) {
        final CoffeePurchaseManager manager = (CoffeePurchaseManager) owner;
        final int code = status.responseCode;
        final List list = (List) products.target;
        manager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (id != manager.requestId || manager.dialog == null) {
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

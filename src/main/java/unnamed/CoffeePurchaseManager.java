/*
 * Sells one-time "coffee" in-app products through a billing client that is built in the
 * constructor with a PurchaseListener and pending-purchase support. queryOrConnect either starts a
 * single connection or, once the client's z() check passes, loads existing purchases and the
 * product details. Purchases are filtered to the coffee ids and this app's package. Each
 * non-pending purchase token is handed once to billingClient.a. The dialog, container, unavailable
 * view and flags are shared state, and the released flag plus the activity's lifecycle gate the
 * work through isActivityAlive.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

import org.json.JSONObject;

public final class CoffeePurchaseManager {
    /**
     * These are the three fixed product ids; processPurchases ignores any purchase that holds an
     * id outside this list.
     */
    public static final List coffeeProductIds;
    public final VolumePanelMain activity;
    public final BillingClientImpl billingClient;
    /**
     * Bound to the main looper; showUnavailable uses it to cancel the pending timeoutRunnable.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Dialog dialog;
    public LinearLayout container;
    public TextView unavailableView;
    /**
     * Set before billingClient.e is called, so repeated queryOrConnect calls do not start a second
     * connection.
     */
    public boolean connecting;
    public boolean connectAttempted;
    /**
     * Once set, queryProducts returns early, so the product query runs at most once while this
     * stays true.
     */
    public boolean productsQueried;
    public boolean released;
    public int requestId;
    /**
     * HashSet.add returns false for a token already seen, so each token is passed to
     * billingClient.a only once.
     */
    public final HashSet pendingTokens = new HashSet();
    public boolean purchasePending;
    public final TaskRunnable timeoutRunnable = new TaskRunnable(this, (byte) 5);

    static {
        coffeeProductIds = Collections.unmodifiableList(Arrays.asList(new String[]{"coffee_small", "coffee_medium", "coffee_large"}));
    }

    public CoffeePurchaseManager(VolumePanelMain volumePanelMain, PanelActionRunner panelActionRunner) {
        this.activity = volumePanelMain;
        Context applicationContext = volumePanelMain.getApplicationContext();
        BillingClientBuilder builder = new BillingClientBuilder(applicationContext);
        builder.purchasesListener = new PurchaseListener(this);
        builder.pendingPurchases = new PendingPurchasesParams();
        // The builder has already received the context by this point, so this check only rejects
        // it before any client is created.
        if (applicationContext == null) {
            ErrorUtils.throwIllegalArgument("Please provide a valid Context.");
            throw null;
        }
        if ((PurchaseListener) builder.purchasesListener == null) {
            ErrorUtils.throwIllegalArgument("Please provide a valid listener for purchases updates.");
            throw null;
        }
        if ((PendingPurchasesParams) builder.pendingPurchases == null) {
            ErrorUtils.throwIllegalArgument("Pending purchases for one-time products must be supported.");
            throw null;
        }
        PurchaseListener listener = (PurchaseListener) builder.purchasesListener;
        PendingPurchasesParams pendingPurchases = (PendingPurchasesParams) builder.pendingPurchases;
        BillingClientImpl client;
        if (listener != null) {
            PurchaseListener purchasesListener = (PurchaseListener) builder.purchasesListener;
            // useExtendedClient chooses between ExtendedBillingClient and BillingClientImpl; both
            // get the same pending-purchase params, context, listener and builder.
            client = builder.useExtendedClient() ? new ExtendedBillingClient(pendingPurchases, applicationContext, purchasesListener, builder) : new BillingClientImpl(pendingPurchases, applicationContext, purchasesListener, builder);
        } else {
            client = builder.useExtendedClient() ? new ExtendedBillingClient(pendingPurchases, applicationContext, builder) : new BillingClientImpl(pendingPurchases, applicationContext, builder);
        }
        this.billingClient = client;
    }

    public final boolean isActivityAlive() {
        // Returns false once released is set or the activity is finishing or destroyed.
        return !this.released && !this.activity.isFinishing() && !this.activity.isDestroyed();
    }

    /**
     * When the client is ready, loads owned purchases and then products. Otherwise it starts at
     * most one connection and hands the result to a ConnectionCallback.
     */
    public final void queryOrConnect() {
        BillingClientImpl billingClient = this.billingClient;
        if (billingClient.z()) {
            connectBillingClient();
            queryProducts();
        } else {
            if (this.connecting) {
                return;
            }
            this.connecting = true;
            billingClient.e(new ConnectionCallback(this, (byte) 12));
        }
    }

    public final void queryProducts() {
        // The query is skipped when there is no dialog, when it has already run, or when the
        // container already holds more than two children, for example three.
        if (this.dialog == null || this.productsQueried || this.container.getChildCount() > 2) {
            return;
        }
        this.productsQueried = true;
        // The counter rises before each query, from 0 to 1 on the first, and the new value goes to
        // the Dispatcher with the response listener.
        int i = this.requestId + 1;
        this.requestId = i;
        ArrayList arrayList = new ArrayList();
        Iterator it = coffeeProductIds.iterator();
        while (it.hasNext()) {
            String productId = (String) it.next();
            SeparatorJoiner separatorJoiner = new SeparatorJoiner();
            separatorJoiner.separator = productId;
            if (productId == null) {
                ErrorUtils.throwIllegalArgument("Product id must be provided.");
                return;
            }
            arrayList.add(new ProductQuery(separatorJoiner));
        }
        DelegateHolder delegateHolder = new DelegateHolder();
        if (arrayList.isEmpty()) {
            ErrorUtils.throwIllegalArgument("Product list cannot be empty.");
            return;
        }
        HashSet hashSet = new HashSet();
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            it2.next();
            // Every coffee product is a one-time in-app product
            hashSet.add("inapp");
        }
        if (hashSet.size() > 1) {
            ErrorUtils.throwIllegalArgument("All products should be of the same product type.");
            return;
        }
        // The query list is copied into an immutable list, and a null copy is rejected before
        // params are built.
        if ((delegateHolder.delegate = ImmutableListUtil.copyOf(arrayList)) == null) {
            ErrorUtils.throwIllegalArgument("Product list must be set to a non empty list.");
            return;
        }
        DelegateHolder params = new DelegateHolder();
        params.delegate = delegateHolder.delegate;
        this.billingClient.d(params, new Dispatcher(i, new PurchaseListener(this)));
    }

    public final void runOnMainThread(Runnable runnable) {
        this.activity.runOnUiThread(new ActionRunnable3(this, runnable, (byte) 1));
    }

    /**
     * Only purchases that are not pending and carry a new token reach billingClient.a. Pending
     * ones just show a toast, and only when showPending is true.
     */
    public final void processPurchases(List list, boolean showPending) {
        if (list == null) {
            return;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            PurchaseRecord purchase = (PurchaseRecord) it.next();
            ArrayList productIds = purchase.getProductIds();
            JSONObject json = purchase.json;
            // A purchase is skipped if it lists no ids or any id outside the coffee list; for
            // example, ["coffee_small", "other"] is skipped.
            if (!productIds.isEmpty() && coffeeProductIds.containsAll(productIds)) {
                VolumePanelMain volumePanelMain = this.activity;
                // The packageName in the purchase JSON must equal this app's package name.
                if (volumePanelMain.getPackageName().equals(json.optString("packageName"))) {
                    // Purchase state 4 is a purchase that is still pending
                    if (json.optInt("purchaseState", 1) != 4) {
                        if (json.optInt("purchaseState", 1) != 4 && !purchase.getToken().isEmpty() && this.pendingTokens.add(purchase.getToken())) {
                            String token = purchase.getToken();
                            if (token == null) {
                                ErrorUtils.throwIllegalArgument("Purchase token must be set");
                                return;
                            }
                            SeparatorJoiner separatorJoiner = new SeparatorJoiner();
                            separatorJoiner.separator = token;
                            // The token is wrapped in a SeparatorJoiner, and the SwitchingCallback
                            // keeps the purchase for the response.
                            this.billingClient.a(new SwitchingCallback(this, purchase, (byte) 0), separatorJoiner);
                        }
                    } else if (showPending) {
                        showToast(R.string.purchase_pending);
                    }
                }
            }
        }
    }

    public final void connectBillingClient() {
        // Runs the owned-purchases query at most once per manager, and only after the client's z()
        // check passes.
        if (this.connectAttempted) {
            return;
        }
        BillingClientImpl billingClient = this.billingClient;
        if (billingClient.z()) {
            this.connectAttempted = true;
            PurchaseListener listener = new PurchaseListener(this);
            QueryPurchasesCall queryCall = new QueryPurchasesCall(billingClient, listener);
            BillingTask timeoutTask = new BillingTask(billingClient, listener, (byte) 13);
            // A null result means the query did not run; report the client's error result instead
            if (BillingClientImpl.g(queryCall, 30000L, timeoutTask, billingClient.q(), billingClient.f()) == null) {
                ResponseStatus status = billingClient.j();
                billingClient.C(25, 9, status);
                ListCursor emptyCursor = ImmutableListUtil.EMPTY;
                // The listener still gets a callback, with the error status and an empty list, so
                // the failure path matches a normal result.
                listener.onPurchasesResult(status, ResultLists.EMPTY);
            }
        }
    }

    public final void showUnavailable() {
        // The timeout is removed first so it cannot fire again after the message is already shown.
        this.mainHandler.removeCallbacks(this.timeoutRunnable);
        if (this.unavailableView != null) {
            // 0 is View.VISIBLE.
            this.unavailableView.setVisibility(0);
            this.unavailableView.setText(R.string.coffee_unavailable);
        }
    }

    public final void showToast(int i) {
        // Duration 1 is Toast.LENGTH_LONG, and the application context is used so the toast does
        // not depend on the activity.
        Toast.makeText(this.activity.getApplicationContext(), i, 1).show();
    }
}

// Stand-in for Play Billing (not served here). Nothing can be bought: the store is never reached,
// connecting reports BILLING_UNAVAILABLE, product queries return no products, a purchase flow ends
// at once as not completed, and the owned purchases are always none.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public class BillingClientImpl {
    // Billing response codes.
    public static final int SERVICE_TIMEOUT = -3;
    public static final int SERVICE_DISCONNECTED = -1;
    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;

    public final PendingPurchasesParams pendingPurchases;
    public final Context context;
    public final PurchaseListener purchasesListener;
    public final BillingClientBuilder builder;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /** Runs background queries; only made once connected, which the stand-in never is. */
    public ExecutorService executor;
    /** Whether the connection to the store is up; never true in the stand-in. */
    public boolean connected;

    public BillingClientImpl(PendingPurchasesParams pendingPurchases, Context context, PurchaseListener listener, BillingClientBuilder builder) {
        this.pendingPurchases = pendingPurchases;
        this.context = context;
        this.purchasesListener = listener;
        this.builder = builder;
    }

    public BillingClientImpl(PendingPurchasesParams pendingPurchases, Context context, BillingClientBuilder builder) {
        this(pendingPurchases, context, null, builder);
    }

    /** A result with the given code and message. */
    public static ResponseStatus status(int code, String message) {
        ResponseStatus status = new ResponseStatus();
        status.responseCode = code;
        status.debugMessage = message;
        return status;
    }

    /** isReady: true only while connected. */
    public boolean z() {
        return connected;
    }

    /**
     * startConnection: the store cannot be reached, so setup finishes as unavailable. The result
     * goes to the listener's handler for it (ActionRunnable3 kind 2) on the owner's main thread.
     */
    public void e(ConnectionCallback callback) {
        final ConnectionCallback listener = callback;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ResponseStatus result = status(BILLING_UNAVAILABLE, "Billing service unavailable on device.");
                ((CoffeePurchaseManager) listener.owner).runOnMainThread(new ActionRunnable3(listener, result, (byte) 2));
            }
        });
    }

    /** queryProductDetailsAsync: answers with no products. */
    public void d(DelegateHolder params, Dispatcher listener) {
        ResponseStatus result = connected ? status(OK, "") : status(SERVICE_DISCONNECTED, "Service connection is disconnected.");
        listener.dispatch(result, new ArrayList());
    }

    /** consumeAsync: there is nothing to consume, so the item is reported as not owned (8). */
    public void a(SwitchingCallback listener, SeparatorJoiner consumeParams) {
        ResponseStatus result = connected ? status(8, "Item not owned.") : j();
        listener.handleResult(result);
    }

    /** launchBillingFlow: the flow cannot start; returns BILLING_UNAVAILABLE. */
    public ResponseStatus c(Activity activity, Object flowParams) {
        ResponseStatus result = connected ? status(BILLING_UNAVAILABLE, "Billing is not available in this build.") : j();
        C(2, 2, result);
        return result;
    }

    /**
     * Runs the call on the executor and the timeout task on the handler if the call has not ended
     * after timeoutMillis. Returns null when there is no executor or it refuses the call.
     */
    public static Future g(Callable call, long timeoutMillis, Runnable onTimeout, Handler handler, ExecutorService executor) {
        if (executor == null) {
            return null;
        }
        final Future future;
        try {
            future = executor.submit(call);
        } catch (RejectedExecutionException e) {
            return null;
        }
        final Runnable timeout = onTimeout;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    if (timeout != null) {
                        timeout.run();
                    }
                }
            }
        }, (long) (timeoutMillis * 0.95d));
        return future;
    }

    /** The handler that results are posted on. */
    public Handler q() {
        return uiHandler;
    }

    /** The background executor; null while not connected. */
    public ExecutorService f() {
        return executor;
    }

    /** The result of a call made while not connected. */
    public ResponseStatus j() {
        return status(SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    /** Logs a billing event: reason, operation and the result. */
    public void C(int reason, int operation, ResponseStatus result) {
        Log.d("BillingClient", "event reason=" + reason + " operation=" + operation + " code=" + result.responseCode + " " + result.debugMessage);
    }
}

/*
 * Runs one setup pass against the billing service for a BillingRequest and reports the outcome
 * only through that request's callbacks and finish(). Connection state and the bound service are
 * read under the client's lock, and the service is then queried without holding it. A zero answer
 * to the first in-app check leads to initialize() with retries. Any other answer leads to probing
 * subscription and in-app API versions downward from 28, and the levels found are recorded on the
 * client. Every path returns null.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.concurrent.Callable;

public final class BillingConnectTask implements Callable {
    public final BillingRequest task;

    public BillingConnectTask(BillingRequest billingRequest) {
        this.task = billingRequest;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        BillingRequest task = this.task;
        BillingConnection client = task.client;
        boolean wasConnecting;
        int failureReason;
        synchronized (client.lock) {
            // State 3 ends the pass at once, with no callback and no finish().
            if (client.connectionState == 3) {
                return null;
            }
            byte state = client.connectionState;
            // Default failure reason; the probes below may change it to 9 or 36.
            failureReason = 1;
            wasConnecting = false;
            // Remembered so every later callback can tell whether setup began from state 1.
            if (state == 1) {
                wasConnecting = true;
            }
        }
        Bundle extraParams;
        // No account name is ever supplied, so the extra params bundle stays null
        if (!TextUtils.isEmpty(null)) {
            extraParams = new Bundle();
            extraParams.putString("accountName", null);
            BillingHelper.putClientInfo(extraParams, client.clientVersion, client.clientExtras);
        } else {
            extraParams = null;
        }
        BillingServiceBinder service;
        // The service reference is read under the lock, but the remote calls below run without
        // holding it.
        synchronized (client.lock) {
            service = client.service;
        }
        BillingConnection owner = task.client;
        // With no bound service, the client is reset to state 0, failure 107 is logged, and the
        // request finishes with SERVICE_DISCONNECTED.
        if (service == null) {
            owner.setConnectionState(0);
            BillingOutcome disconnected = BillingResults.SERVICE_DISCONNECTED;
            owner.logFailure(107, disconnected);
            task.finish(disconnected);
            return null;
        }
        String packageName = owner.context.getPackageName();
        BillingServiceProxy proxy;
        int inAppResponse;
        try {
            proxy = (BillingServiceProxy) service;
            // Any exception from this first check goes to onSetupException and ends the pass.
            inAppResponse = proxy.isBillingSupported(25, packageName, "inapp");
        } catch (Exception e) {
            task.onSetupException(e, wasConnecting);
            return null;
        }
        // Response 0 takes the initialize() path, which always returns before the version probes
        // below.
        if (inAppResponse == 0) {
            BillingConnection current = task.client;
            AudioUtils.getDefaultLimit();
            AudioUtils.getDefaultCount();
            AudioUtils.getDefaultScale();
            AudioUtils.getOneMinuteMillis();
            long backoffMs = 100L;
            int attempt = 0;
            Exception lastError = null;
            // Retry initialize() with exponential backoff on transient errors
            while (true) {
                long attemptCount = attempt;
                // Attempts 0 through 3 run, four in all.
                if (attemptCount > 3L) {
                    break;
                }
                try {
                    Boolean reconnecting = wasConnecting;
                    Bundle params = new Bundle();
                    params.putString("callingPackage", current.context.getPackageName());
                    BillingHelper.putClientInfo(params, current.clientVersion, current.clientExtras);
                    if (current.pendingPurchasesParams != null) {
                        params.putBoolean("enablePendingPurchases", true);
                    }
                    // initialize() reports through InitializeCallback, so a call that does not
                    // throw ends this pass at once.
                    proxy.initialize(current.context.getPackageName(), params, new InitializeCallback(current, task, reconnecting, attempt));
                    return null;
                } catch (SecurityException e) {
                    task.onInitializeException(e, wasConnecting, attempt);
                    return null;
                } catch (Exception e) {
                    lastError = e;
                    // Trace: waits of 100, 200 and 400 ms follow failed attempts 0 to 2; attempt 3
                    // fails without waiting, for 700 ms slept in total, so the 60000 ms cap is
                    // never reached here.
                    if (attemptCount != 3L) {
                        BillingHelper.logException("BillingClient", "Transient error during initialize(), retrying in " + backoffMs + "ms", lastError);
                        try {
                            Thread.sleep(backoffMs);
                        } catch (InterruptedException interrupted) {
                            // Restores the interrupt flag before reporting, so code further up the
                            // stack still sees the interrupt.
                            Thread.currentThread().interrupt();
                            task.onInitializeException(interrupted, wasConnecting, attempt);
                            return null;
                        }
                        backoffMs = (long) Math.min(backoffMs * 2.0, 60000.0);
                        attempt++;
                        continue;
                    }
                }
                break;
            }
            // Once all four tries fail, reports the last exception with attempt 3.
            task.onInitializeException(lastError, wasConnecting, attempt);
            return null;
        }
        int inAppVersion = 28;
        int responseCode = 3;
        int subsVersion = 28;
        try {
            // Walks subs versions from 28 down to 3 and stops at the first zero response; if none
            // answers zero, subsVersion becomes 0.
            while (true) {
                if (subsVersion < 3) {
                    subsVersion = 0;
                    break;
                }
                BillingHelper.logVerbose("BillingClient", "trying subs apiVersion: " + subsVersion);
                if (extraParams == null) {
                    responseCode = proxy.isBillingSupported(subsVersion, packageName, "subs");
                } else {
                    responseCode = proxy.isBillingSupportedExtraParams(subsVersion, packageName, "subs", extraParams);
                }
                if (responseCode == 0) {
                    BillingHelper.logVerbose("BillingClient", "highestLevelSupportedForSubs: " + subsVersion);
                    break;
                }
                subsVersion--;
            }
            BillingConnection current = task.client;
            current.subscriptionsSupported = subsVersion >= 3;
            if (subsVersion < 3) {
                BillingHelper.logVerbose("BillingClient", "In-app billing API does not support subscription on this device.");
                // Reason 9 marks missing subscription support; a missing in-app level below
                // overrides it with 36.
                failureReason = 9;
            }
            // At least one in-app probe always runs, so responseCode ends up holding the answer
            // for the last in-app version tried, replacing the subs result.
            for (; inAppVersion >= 3; inAppVersion--) {
                BillingHelper.logVerbose("BillingClient", "trying inapp apiVersion: " + inAppVersion);
                responseCode = extraParams == null ? proxy.isBillingSupported(inAppVersion, packageName, "inapp") : proxy.isBillingSupportedExtraParams(inAppVersion, packageName, "inapp", extraParams);
                if (responseCode == 0) {
                    // If no version answers 0, inAppApiVersion keeps whatever value it held before
                    // this pass.
                    current.inAppApiVersion = inAppVersion;
                    BillingHelper.logVerbose("BillingClient", "mHighestLevelSupportedForInApp: " + inAppVersion);
                    break;
                }
            }
            BillingConnection.onInAppVersionResolved(current, current.inAppApiVersion);
            if (current.inAppApiVersion < 3) {
                BillingHelper.logWarning("BillingClient", "In-app billing API version 3 is not supported on this device.");
                failureReason = 36;
            }
            BillingConnection.onBillingSupportedResult(current, responseCode);
        } catch (Exception e) {
            task.onSetupException(e, wasConnecting);
            return null;
        }
        // Success therefore depends only on whether some in-app version from 28 down to 3 answered
        // 0.
        if (responseCode == 0) {
            task.onSetupSucceeded(0, wasConnecting);
            task.finish(BillingResults.OK);
            return null;
        }
        BillingOutcome setupFailed = BillingResults.SETUP_FAILED;
        task.onSetupFailed(setupFailed, failureReason, null, wasConnecting, 0);
        task.finish(setupFailed);
        return null;
    }
}

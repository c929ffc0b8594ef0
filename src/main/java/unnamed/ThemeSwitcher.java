/*
 * The licence checker. check() asks the licence service (ILicensingService) whether this app is
 * licensed, each attempt with a fresh random nonce, and tells the callback: allow() when the
 * answer is LICENSED, dontAllow(answer) otherwise. An attempt the service does not answer within
 * TIMEOUT_MS is asked again while attempts are left; after the last one the check is refused with
 * reason LicenseRequest.NO_ANSWER. Nothing else (no key, setting or date) passes a check.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.android.vending.licensing.ILicensingService;

import java.security.SecureRandom;

public final class ThemeSwitcher {
    /** Source of the nonces sent with each attempt. */
    public static final SecureRandom RANDOM = new SecureRandom();
    /** How long the service may take to answer one attempt. */
    public static final long TIMEOUT_MS = 10000L;
    /** Attempts per check before a missing answer counts as a refusal. */
    public static final int MAX_ATTEMPTS = 2;

    private final Context context;
    /** Runs the timeouts and the answers (the service may answer on another thread). */
    private final Handler handler;
    private final ILicensingService service;

    public ThemeSwitcher(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.service = ILicensingService.connect();
    }

    /** Starts a licence check of this app; callback hears the result on the handler's thread. */
    public void check(NotificationBuilder2 callback) {
        ask(new LicenseRequest(callback, context.getPackageName()));
    }

    /** One attempt: arms its timeout, then asks the service. */
    private void ask(LicenseRequest request) {
        request.attempts++;
        Runnable timeout = new TaskRunnable3(new LicenseCheck(this, request), (byte) 13);
        request.timeout = timeout;
        handler.postDelayed(timeout, TIMEOUT_MS);
        service.checkLicense(RANDOM.nextLong(), request.packageName,
                response -> handler.post(() -> answer(request, response)));
    }

    private void answer(LicenseRequest request, int response) {
        handler.removeCallbacks(request.timeout);
        request.response = response;
        process(request);
    }

    /**
     * Tells the callback, once, what came of the request: allow() for LICENSED, dontAllow(response)
     * for any other answer. Without an answer it waits while an attempt is left, then refuses.
     */
    public void process(LicenseRequest request) {
        if (request.finished) {
            return;
        }
        if (request.response == LicenseRequest.NO_ANSWER && request.attempts < MAX_ATTEMPTS) {
            return;
        }
        request.finished = true;
        if (request.response == ILicensingService.LICENSED) {
            request.callback.allow();
        } else {
            request.callback.dontAllow(request.response);
        }
    }

    /** After a timeout: a request that is not finished yet is asked again. */
    public void retry(LicenseRequest request) {
        if (!request.finished) {
            ask(request);
        }
    }
}

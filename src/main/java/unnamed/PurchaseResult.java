package unnamed;

/**
 * The outcome of a purchase check handed to PurchaseTask: the screen to update, whether to say
 * that a purchase was restored, and an optional follow-up Runnable.
 */
public final class PurchaseResult {
    public final Object activity;
    public final boolean showRestoredToast;
    public final Object onComplete;

    public PurchaseResult(Object activity, boolean showRestoredToast, Object onComplete) {
        this.activity = activity;
        this.showRestoredToast = showRestoredToast;
        this.onComplete = onComplete;
    }
}

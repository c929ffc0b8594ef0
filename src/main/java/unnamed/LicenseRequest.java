/*
 * One licence check: the callback to tell, the package asked about, and what came of it so far
 * (the service's response code, the attempts made, the timeout of the attempt in progress).
 */
package unnamed;

public final class LicenseRequest {
    /** The response while the service has not answered. */
    public static final int NO_ANSWER = -1;

    public final NotificationBuilder2 callback;
    public final String packageName;
    public int response = NO_ANSWER;
    public int attempts;
    /** True once the callback was told; later answers change nothing. */
    public boolean finished;
    /** The timeout of the attempt in progress (TaskRunnable3 kind 13). */
    public Runnable timeout;

    public LicenseRequest(NotificationBuilder2 callback, String packageName) {
        this.callback = callback;
        this.packageName = packageName;
    }
}

package unnamed;

import android.content.Context;
import android.os.Vibrator;

/**
 * The system vibrator, driven from a worker thread by BackgroundTask / UiCallbackTask kind 0
 * (one request per queued task). Once cancelled, requests still in the queue do nothing.
 */
public final class AsyncVibrator {
    public final Vibrator systemVibrator;
    public volatile boolean cancelled;

    public AsyncVibrator(Context context) {
        this.systemVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /** Drops every request not yet run and stops a running vibration. */
    public final void cancel() {
        this.cancelled = true;
        if (this.systemVibrator != null) {
            this.systemVibrator.cancel();
        }
    }
}

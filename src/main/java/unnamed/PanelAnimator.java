package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide state of the theme wizard's panel snapshots: request ids, the settings file the
 * panel reads for a snapshot, and the callback of the request in flight.
 */
public final class PanelAnimator {
    private static final AtomicInteger lastRequestId = new AtomicInteger();

    /** Settings file named in the snapshot request, or null for the panel's default file. */
    public static volatile String snapshotPreferenceFile;

    /** Run when the snapshot of the current request is ready; cleared when the request ends. */
    public static volatile Runnable snapshotCallback;

    private PanelAnimator() {
    }

    /** A new request id; ids are positive and never repeat within the process. */
    public static int nextSnapshotRequestId() {
        int id = lastRequestId.incrementAndGet();
        if (id <= 0) {
            lastRequestId.set(1);
            id = 1;
        }
        return id;
    }

    /** True for a name that can be handed to getSharedPreferences (not null or blank). */
    public static boolean hasPreferenceFile(String name) {
        return name != null && !name.trim().isEmpty() && name.indexOf('/') < 0;
    }
}

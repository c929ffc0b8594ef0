/*
 * Provides one shared instance, built when the class loads, around a ConnectionTracker created
 * with code 4; the main looper is passed to the constructor, but only the tracker is kept.
 */
package unnamed;

import android.os.Looper;

public final class MainThreadPoster {
    public static final MainThreadPoster INSTANCE;

    public final ConnectionTracker dispatcher;

    static {
        INSTANCE = new MainThreadPoster(
                new ConnectionTracker((byte) 4),
                Looper.getMainLooper()
        );
    }

    public MainThreadPoster(ConnectionTracker dispatcher, Looper looper) {
        this.dispatcher = dispatcher;
    }
}

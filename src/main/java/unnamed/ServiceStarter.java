package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * API 26+ service starts.
 */
public final class ServiceStarter {
    private ServiceStarter() {
    }

    /**
     * For a service that must go foreground (it calls startForeground in onStartCommand).
     */
    public static ComponentName startForeground(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }

    public static ComponentName startForegroundService(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }

    /**
     * A plain start; when background limits refuse it, the foreground start is used instead.
     */
    public static ComponentName startService(Context context, Intent intent) {
        try {
            return context.startService(intent);
        } catch (IllegalStateException refused) {
            return context.startForegroundService(intent);
        }
    }
}

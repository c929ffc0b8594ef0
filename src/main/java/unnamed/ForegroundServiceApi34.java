package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * API 34 requires a foreground service type; the media boost runs as media playback (declared so
 * in the manifest).
 */
public final class ForegroundServiceApi34 {
    private ForegroundServiceApi34() {
    }

    public static void startForegroundWithType(Service service, Notification notification) {
        service.startForeground(35899, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }
}

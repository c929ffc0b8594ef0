package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import galrotix.volumepanel.services.QSAccService;

/**
 * Window and permission checks for the floating trigger (Trigger).
 */
public final class AudioPlayer {
    private AudioPlayer() {
    }

    /**
     * The window host for trigger windows: the running accessibility service's window manager
     * with the accessibility overlay type when its overlay is up, otherwise the application
     * overlay when the app may draw over other apps; null when neither is available.
     */
    public static WindowHost getDefaultExtended(Context context) {
        QSAccService service = QSAccService.getInstance();
        WindowManager accessibilityManager = QSAccService.overlayWindowManager;
        if (service != null && accessibilityManager != null) {
            return new WindowHost(accessibilityManager, WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, true);
        }
        if (allowsOverlayFallback(context)) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                return new WindowHost(windowManager, Build.VERSION.SDK_INT >= 26
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE, false);
            }
        }
        return null;
    }

    /** The application overlay can be used: the app may draw over other apps. */
    public static boolean allowsOverlayFallback(Context context) {
        return context != null && Settings.canDrawOverlays(context);
    }

    /** App exclusions (the blacklist) are a pro feature ("app_exclusions"). */
    public static boolean isBlacklistSupported(Context context) {
        return ProfileUtils.isFeatureUnlocked(context, "app_exclusions");
    }

    /** Trigger windows can be drawn, by overlay permission or through the accessibility service. */
    public static boolean canDrawOverlays(Context context) {
        return ProfileUtils.canDrawAnyOverlay(context);
    }
}

package unnamed;

import android.media.AudioManager;
import android.os.Build;

/**
 * Checks for QSAccService's call-mode listener.
 */
public final class ModeListenerChecks {
    private ModeListenerChecks() {
    }

    /** True for a non-null call-mode listener on API 31 and later, where it can be removed. */
    public static boolean isModeListener(Object listener) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && listener instanceof AudioManager.OnModeChangedListener;
    }
}

package unnamed;

import android.content.Context;

/**
 * Device-level gates for the media boost.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * The boost must not run while an imported configuration restarts the app, nor on a device
     * without a working LoudnessEnhancer.
     */
    public static boolean isMediaBoostBlocked(Context context) {
        return context == null || PanelUtils.isImportRestarting(context)
                || !SettingsUtil.isLoudnessEffectSupported();
    }
}

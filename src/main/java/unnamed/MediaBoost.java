package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The media boost as MediaBoostService drives it: a LoudnessEnhancer on the playing media session
 * (or the output mix, session 0) at the stored boost gain. The effect itself is the one
 * EqualizerController keeps, so the boost slider of the equalizer screen and this service never
 * stack two enhancers.
 */
public final class MediaBoost {
    private MediaBoost() {
    }

    /**
     * The boost counts as on when it is enabled with a gain above 0 dB (SettingsUtil.boostGainDb).
     */
    public static boolean isEnabled(SharedPreferences preferences) {
        return SettingsUtil.isAudioBoostActive(preferences);
    }

    /**
     * Attaches the enhancer (if needed) and fades it to the stored gain. Returns false when the
     * boost is off or no session accepted the effect, so the caller can stop.
     */
    public static boolean apply(Context context, SharedPreferences preferences) {
        if (context == null || preferences == null) {
            release();
            return false;
        }
        // Legacy boost keys are moved to the shared scheme before the gain is read.
        SettingsUtil.migrateBoostState(preferences);
        synchronized (EqualizerController.class) {
            return EqualizerController.applyStoredBoost(preferences);
        }
    }

    /**
     * Stops any boost fade and releases the enhancer at once.
     */
    public static void release() {
        synchronized (EqualizerController.class) {
            EqualizerController.cancelPendingBoostFade();
            EqualizerController.releaseBoost();
        }
    }
}

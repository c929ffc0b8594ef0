package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Whether this app currently owns the playback audio, i.e. holds the global audio effects (the
 * equalizer or the media boost). AudioOwnershipProvider reports it to the partner app, which
 * then leaves the effects to this app. The state is cached and refreshed when an equalizer or
 * boost preference changes.
 */
public final class AudioOwnership {
    /** Main-thread handler, for results of the audio handover (BackgroundTask). */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Application context, set by AudioOwnershipProvider.onCreate. */
    public static Context context;
    /** The app's settings, set with context. */
    public static SharedPreferences prefs;
    /** The cached state; null until first read, or after an audio preference changed. */
    public static volatile Boolean owned;

    /** Drops the cached state when an equalizer or boost preference changes (null: all cleared). */
    public static final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key == null || EqualizerController.isAudioKey(key)) {
                owned = null;
            }
        }
    };

    private AudioOwnership() {
    }

    /** True while the equalizer or the media boost is on (and supported here). */
    public static boolean ownsAudio() {
        Boolean state = owned;
        if (state == null) {
            state = context != null && prefs != null && EqualizerController.needsEqualizerOrBoost(context, prefs);
            owned = state;
        }
        return state;
    }
}

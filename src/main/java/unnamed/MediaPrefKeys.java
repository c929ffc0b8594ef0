package unnamed;

/**
 * Preference keys of the media controls (the media controller card of the panels and the media
 * notification): a change to one of them means the media controls must be rebuilt.
 */
public final class MediaPrefKeys {
    private static final String[] KEYS = {
            "showMediaController", "showMediaControllerAdv", "showMediaSeekButtons",
            "showMediaVolumeControls", "showMediaEqualizerControl", "showMediaBoostControl",
            "widgetShowMediaVolumeControls", "widgetShowMediaEqualizerControl",
            "widgetShowMediaBoostControl", "media_rewind_10", "media_forward_10"
    };

    private MediaPrefKeys() {
    }

    public static boolean isMediaKey(String key) {
        if (key == null) {
            return false;
        }
        for (String k : KEYS) {
            if (k.equals(key)) {
                return true;
            }
        }
        return false;
    }
}

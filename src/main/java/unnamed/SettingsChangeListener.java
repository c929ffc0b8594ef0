package unnamed;

import android.content.SharedPreferences;

import galrotix.volumepanel.services.MediaBoostService;

/**
 * Preference listener whose body is chosen by which; 1 is MediaBoostService's, which re-syncs the
 * boost whenever a key that changes the boost state is written.
 */
public final class SettingsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final Object owner;
    public final int which;

    public SettingsChangeListener(Object owner, int which) {
        this.owner = owner;
        this.which = which;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (which == 1) {
            MediaBoostService service = (MediaBoostService) owner;
            if (SettingsUtil.isAudioBoostKey(key)) {
                service.syncMediaBoost(sharedPreferences);
            }
        }
    }
}

package unnamed;

import android.view.View;

import galrotix.volumepanel.activities.EqualizerActivity;
import galrotix.volumepanel.services.EqualizerService;

/**
 * The buttons of the equalizer screen, chosen by action: 0 closes the screen, 1 resets every band
 * to flat, 2 re-applies the effect to the playing sessions.
 */
public final class ActivityActionListener implements View.OnClickListener {
    public final EqualizerActivity activity;
    public final byte action;

    public ActivityActionListener(EqualizerActivity activity, byte action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        EqualizerActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.finish();
                break;
            case 1:
                // The flat preset (the first entry) writes 0 mB for every band and applies it live
                // when the equalizer is in use; the boost gain is left as it is.
                if (activity.prefs == null || activity.equalizerState == null) break;
                EqualizerController.saveProfileLevels(activity, activity.prefs, activity.equalizerState,
                        EqualizerController.PRESET_PROFILES[0]);
                EqualizerService.sync(activity, activity.prefs);
                activity.rebuildViews();
                break;
            default:
                // Releases the effect and attaches it again inside the service.
                if (activity.prefs == null) break;
                EqualizerService.startEqualizer(activity, activity.prefs);
                activity.updateStatusText();
                break;
        }
    }
}

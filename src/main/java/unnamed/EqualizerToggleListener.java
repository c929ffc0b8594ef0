/*
 * Reacts to an equalizer switch by saving its new state and pushing it to the equalizer service,
 * the settings listeners, the panel widget and the activity. Action 0 and every other action value
 * run the same steps, only along two code paths.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import galrotix.volumepanel.activities.EqualizerActivity;
import galrotix.volumepanel.services.EqualizerService;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class EqualizerToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Selects the branch of onCheckedChanged that runs; only 0 has its own case.
     */
    public final byte action;
    public final EqualizerActivity activity;

    public EqualizerToggleListener(EqualizerActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (this.action) {
            case 0: {
                int limit = EqualizerActivity.MODE_DEFAULT;
                EqualizerActivity equalizerActivity = this.activity;
                SharedPreferences sharedPreferences = equalizerActivity.prefs;
                // With no prefs on the activity, nothing is saved or refreshed, and the toggle
                // changes only on screen.
                if (sharedPreferences != null) {
                    EqualizerController.setEqualizerEnabled(equalizerActivity, sharedPreferences, isChecked);
                    EqualizerService.sync(this.activity, this.activity.prefs);
                    VolumePanelUtils.refreshShortcutsAndTiles(this.activity);
                    VolumePanelWidget.refresh(this.activity);
                    EqualizerActivity equalizerActivity2 = this.activity;
                    equalizerActivity2.rebuildViews();
                }
                return;
            }
            default: {
                int limit2 = EqualizerActivity.MODE_DEFAULT;
                break;
            }
        }
        EqualizerActivity equalizerActivity3 = this.activity;
        SharedPreferences sharedPreferences2 = equalizerActivity3.prefs;
        if (sharedPreferences2 != null) {
            // Same order as case 0: the flag is written through EqualizerController before the service,
            // settings, widget and activity are refreshed.
            EqualizerController.setEqualizerEnabled(equalizerActivity3, sharedPreferences2, isChecked);
            EqualizerService.sync(this.activity, this.activity.prefs);
            VolumePanelUtils.refreshShortcutsAndTiles(this.activity);
            VolumePanelWidget.refresh(this.activity);
            EqualizerActivity equalizerActivity4 = this.activity;
            equalizerActivity4.rebuildViews();
        }
    }
}

/*
 * Reacts to one equalizer band slider. Every progress change relabels the band's gain. User-driven
 * changes made while the equalizer is enabled store the clamped level under that band's preference
 * key and re-apply the stored state to the activity. Releasing the slider then syncs the equalizer
 * service and refreshes widgets, so those heavier updates happen once per drag rather than on
 * every step.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import galrotix.volumepanel.activities.EqualizerActivity;
import galrotix.volumepanel.services.EqualizerService;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class EqualizerSeekListener2 implements SeekBar.OnSeekBarChangeListener {

    public final TextView textView;
    public final int index;
    public final EqualizerActivity activity;

    public EqualizerSeekListener2(final EqualizerActivity activity, final TextView textView, final int index) {
        super();
        this.textView = textView;
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int n, final boolean b) {
        final EqualizerActivity activity = this.activity;
        // Progress is an offset from minLevel, e.g. minLevel -1500 and progress 900 give -600.
        // The label updates for every change.
        final int n2 = activity.equalizerState.minLevel + n;
        this.textView.setText(EqualizerController.formatGainDb(n2));
        // Programmatic progress changes, with b false, only update the label, so setting slider
        // positions from code writes no preferences.
        if (b && EqualizerController.isEqualizerEnabled(activity.prefs)) {
            final SharedPreferences prefs = activity.prefs;
            final EqualizerBandInfo equalizerState = activity.equalizerState;
            if (prefs != null && equalizerState != null) {
                final int index = this.index;
                // An index outside 0..bandCount-1 skips the write but still re-applies the stored
                // state and refreshes the button and status text.
                if (index >= 0 && index < equalizerState.bandCount) {
                    prefs.edit().putInt(EqualizerController.bandLevelKey(index), EqualizerController.clampBand(n2, equalizerState)).apply();
                }
            }
            EqualizerController.applyStoredState(activity, activity.prefs);
            activity.updateReapplyButton();
            activity.updateStatusText();
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
        final EqualizerActivity activity = this.activity;
        // Runs once the user lets go, whether or not the equalizer is enabled.
        EqualizerService.sync(activity, activity.prefs);
        VolumePanelWidget.refreshWidgets(activity);
    }
}

/*
 * Listens to a gain slider. Every progress change is mirrored into a label. A user drag while the
 * equalizer is enabled writes the value to preferences as the shared boost gain and reapplies the
 * stored equalizer state. Touch start and touch stop both signal interaction. Touch start also
 * runs onTrackingStarted. Touch stop syncs EqualizerService and refreshes the panel widgets.
 */
package unnamed;

import android.app.Service;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import galrotix.volumepanel.services.EqualizerService;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class VolumeSeekListener2 implements SeekBar.OnSeekBarChangeListener {
    public final TextView label;
    public final SharedPreferences prefs;
    public final Runnable onInteraction;
    public final Service service;
    public final Runnable onTrackingStarted;

    public VolumeSeekListener2(final TextView label, final SharedPreferences prefs, final Runnable onInteraction, final EqualizerBandInfo equalizerBandInfo, final Service service, final Runnable onTrackingStarted) {
        this.label = label;
        this.prefs = prefs;
        this.onInteraction = onInteraction;
        this.service = service;
        this.onTrackingStarted = onTrackingStarted;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int n, final boolean b) {
        this.label.setText(PanelUtils.formatProgress(n));
        // Only user changes (fromUser true) are persisted. Programmatic setProgress calls just
        // update the label.
        if (b) {
            final SharedPreferences prefs = this.prefs;
            if (EqualizerController.isEqualizerEnabled(prefs)) {
                this.onInteraction.run();
                // Writes the gain to prefs before the stored state is reapplied from those same
                // prefs.
                SettingsUtil.setSharedBoostGain(n, prefs);
                EqualizerController.applyStoredState(this.service, prefs);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
        this.onInteraction.run();
        this.onTrackingStarted.run();
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
        this.onInteraction.run();
        // Runs once per drag, on release, rather than on every progress step.
        EqualizerService.sync(this.service, this.prefs);
        VolumePanelWidget.refreshWidgets(this.service);
    }
}

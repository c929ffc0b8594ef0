/*
 * Drives one equalizer band slider: every progress change updates the gain label, and only user
 * drags while the equalizer is enabled store the band level and apply the stored state. On release
 * it syncs EqualizerService and refreshes widgets.
 */
package unnamed;

import android.app.Service;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import galrotix.volumepanel.services.EqualizerService;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class SliderSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final EqualizerBandInfo config;

    public final TextView label;

    public final SharedPreferences prefs;

    public final Runnable refresh;

    public final int index;

    public final Service service;

    public final Runnable startTouch;

    public SliderSeekListener(EqualizerBandInfo config,
                              TextView label, SharedPreferences prefs,
                              Runnable refresh, int index, Service service,
                              Runnable startTouch) {
        this.config = config;
        this.label = label;
        this.prefs = prefs;
        this.refresh = refresh;
        this.index = index;
        this.service = service;
        this.startTouch = startTouch;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {
        EqualizerBandInfo c = config;
        // Progress starts at 0, so it is shifted by minLevel. Example: minLevel -15 and progress
        // 20 give 5.
        int convProg = c.minLevel + progress;
        label.setText(EqualizerController.formatGainDb(convProg));
        // The label follows programmatic changes too, but only user changes are stored.
        if (!fromUser) {
            return;
        }
        SharedPreferences p = prefs;
        if (!EqualizerController.isEqualizerEnabled(p)) {
            return;
        }
        refresh.run();
        if (p != null) {
            int b = index;
            // An index outside 0..bandCount-1 skips the write, but applyStoredState still runs.
            if (b >= 0 && b < c.bandCount) {
                p.edit().putInt(EqualizerController.bandLevelKey(b),
                        EqualizerController.clampBand(convProg, c)).apply();
            }
        }
        EqualizerController.applyStoredState(service, p);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // refresh runs at touch start, at release and on each stored change, always before the
        // other callbacks.
        refresh.run();
        startTouch.run();
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        refresh.run();
        SharedPreferences p = prefs;
        Service ctx = service;
        EqualizerService.sync(ctx, p);
        VolumePanelWidget.updateWidgets(ctx);
    }
}

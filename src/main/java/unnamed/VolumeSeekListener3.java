/*
 * Mode 1 reacts only to user drags: when loudness effects are supported it saves the gain and
 * syncs EqualizerService, then shows the saved gain and its warning. Every other mode passes
 * progress to onSeekProgress unless suppressSeekCallbacks is set, with true in mode 0 and false
 * otherwise. Only mode 1 does any work when tracking stops.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.services.EqualizerService;
import galrotix.volumepanel.widgets.VolumePanelWidget;

/**
 * Seek bar listener for {@link VolumePanelMain}; the mode selects which slider it serves
 * (mode 1 is the media boost gain slider).
 */
public final class VolumeSeekListener3 implements SeekBar.OnSeekBarChangeListener {
    public final byte mode;
    public final VolumePanelMain main;

    public VolumeSeekListener3(VolumePanelMain main, byte mode) {
        this.mode = mode;
        this.main = main;
    }

    private final void idleBarA(SeekBar seekBar) {}
    private final void idleBarB(SeekBar seekBar) {}
    private final void idleBarC(SeekBar seekBar) {}
    private final void idleBarD(SeekBar seekBar) {}
    private final void idleBarE(SeekBar seekBar) {}

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (mode) {
            case 0:
                // Setting suppressSeekCallbacks keeps progress changed from code from reaching
                // onSeekProgress.
                if (!main.suppressSeekCallbacks) {
                    main.onSeekProgress(progress, true);
                }
                return;
            case 1:
                // Progress set from code is ignored, so the slider can be set without rewriting
                // the saved gain.
                if (fromUser) {
                    SharedPreferences prefs = main.prefs;
                    if (prefs != null && SettingsUtil.isLoudnessEffectSupported()) {
                        SettingsUtil.applyAudioBoostGain(progress, prefs);
                        EqualizerService.sync(main, prefs);
                    }
                    TextView gainValue = (TextView) main.findViewById(R.id.mediaBoostGainValue);
                    TextView warning = (TextView) main.findViewById(R.id.mediaBoostWarning);
                    // The shown gain is read back from preferences rather than from progress, so
                    // if saving was skipped the label keeps the stored value.
                    int gainDb = SettingsUtil.mediaBoostGainDb(main.prefs);
                    main.bindBoostGain(gainValue, warning, gainDb);
                }
                return;
            default:
                if (!main.suppressSeekCallbacks) {
                    main.onSeekProgress(progress, false);
                }
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (mode) {
            case 0:
                return;
            case 1:
                // The heavier refresh of shortcuts, tiles and widgets runs once when the thumb is
                // released, not on every progress step.
                main.updateMediaBoostUi();
                VolumePanelUtils.refreshShortcutsAndTiles(main);
                VolumePanelWidget.updateWidgets(main.getApplicationContext());
                return;
            default:
                return;
        }
    }
}

/*
 * Handles seek bar changes for two screens, chosen by the kind byte: kind 0 is the equalizer boost
 * slider, and any other kind is a main-screen slider whose data is a preference key. Progress
 * changes update the label or preference at once. The service sync, widget refresh or trigger
 * refresh waits until touch tracking stops.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.EqualizerActivity;
import galrotix.volumepanel.services.EqualizerService;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class EqualizerSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final byte kind;
    public final Object data;
    public final BaseActivity owner;

    public EqualizerSeekListener(BaseActivity baseActivity, Object obj, byte b) {
        this.kind = b;
        this.data = obj;
        this.owner = baseActivity;
    }

    private final void onStartNoop(SeekBar seekBar) {
    }

    private final void onStopNoop(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int mode = kind;
        Object object = data;
        BaseActivity baseActivity = owner;
        switch (mode) {
            case 0: {
                TextView textView = (TextView) object;
                EqualizerActivity equalizerActivity = (EqualizerActivity) baseActivity;
                int defaultValue = EqualizerActivity.MODE_DEFAULT;
                // For example progress 0 shows "0 dB" and 6 shows "+6 dB"; the label updates on
                // every change, including programmatic ones.
                textView.setText(progress <= 0 ? "0 dB" : "+" + progress + " dB");
                // Only user drags made while the equalizer is enabled store the shared gain and
                // reapply the stored state.
                if (!fromUser || !EqualizerController.isEqualizerEnabled(equalizerActivity.prefs)) break;
                SettingsUtil.setSharedBoostGain(progress, equalizerActivity.prefs);
                EqualizerController.applyStoredState(equalizerActivity, equalizerActivity.prefs);
                equalizerActivity.updateReapplyButton();
                equalizerActivity.updateStatusText();
                break;
            }
            default: {
                if (!fromUser) break;
                VolumePanelMain volumePanelMain = (VolumePanelMain) baseActivity;
                // The value is clamped to 0..2, so progress 5 is stored as 2 and -1 as 0;
                // programmatic changes store nothing.
                volumePanelMain.prefs.edit().putInt((String) object, Math.max(0, Math.min(2, progress))).apply();
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        int mode = kind;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int mode = kind;
        BaseActivity baseActivity = owner;
        switch (mode) {
            case 0: {
                EqualizerActivity equalizerActivity = (EqualizerActivity) baseActivity;
                // Runs when a drag ends, whether or not the equalizer is enabled.
                EqualizerService.sync(equalizerActivity, equalizerActivity.prefs);
                VolumePanelWidget.refreshWidgets(equalizerActivity);
                break;
            }
            default: {
                VolumePanelMain volumePanelMain = (VolumePanelMain) baseActivity;
                // The refresh is scheduled only while triggers are enabled; the preference was
                // already written during the drag.
                if (!volumePanelMain.triggersEnabled) break;
                volumePanelMain.scheduleTriggerRefresh();
            }
        }
    }
}

/*
 * Listens to one of three SeekBars in VolumePanelMain, chosen by mode. Each change is written to
 * preferences and shown in labels. The width and height modes also show the average with their
 * sibling bar and may schedule a trigger refresh. The angle mode clamps the value and then runs a
 * supplied action.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class SliderChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final byte mode;
    public final TextView view;
    /**
     * Holds a sibling SeekBar in modes 0 and 1, and the action Runnable in mode 2.
     */
    public final Object target;
    public final VolumePanelMain panel;
    /**
     * Holds a second TextView in modes 0 and 1, and the preference key String in mode 2.
     */
    public final Object label;

    public SliderChangeListener(VolumePanelMain panel, TextView view, SeekBar sibling, TextView txv3,
                         byte mode) {
        this.mode = mode;
        this.view = view;
        this.target = sibling;
        this.label = txv3;
        this.panel = panel;
    }

    public SliderChangeListener(VolumePanelMain panel, String seekKey, TextView label, Runnable applyAction) {
        // This constructor always selects the angle mode.
        mode = 2;
        this.label = seekKey;
        this.view = label;
        this.target = applyAction;
        this.panel = panel;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // modes 0 and 1 scale the trigger width and height, mode 2 stores an angle under the given key
        switch (mode){
            case 0:
            TextView label2 = view;
            SeekBar syncHostSeek = (SeekBar) target;
            TextView txv4 = (TextView) label;
            VolumePanelMain context = this.panel;
            PrefUtils.putInt(context.prefs, "triggerScaleW", progress);
            // The combined label shows the integer average of this bar and its sibling: 81 and 60
            // give 141 / 2 = 70.
            String txx = context.getResources().getString(R.string.trigger_scale_txv,
                    (progress + syncHostSeek.getProgress()) / 2);
            label2.setText(txx);
            txx = context.getResources().getString(R.string.trigger_scale_tx, progress);
            txv4.setText(txx);
            // The trigger is refreshed only while panel.flagL is set.
            if (context.flagL) context.scheduleTriggerRefresh();
            break;
            case 1:
            label2 = view;
            syncHostSeek = (SeekBar) target;
            txv4 = (TextView) label;
            context = this.panel;
            // Same as mode 0, but for height, stored under triggerScale with its own single-value
            // label.
            PrefUtils.putInt(context.prefs, "triggerScale", progress);
            txx = context.getResources().getString(R.string.trigger_scale_txv,
                    (progress + syncHostSeek.getProgress()) / 2);
            label2.setText(txx);
            txx = context.getResources().getString(R.string.trigger_scale_ty, progress);
            txv4.setText(txx);
            if (context.flagL) context.scheduleTriggerRefresh();
            break;
            default:
            // Changes made while the panel animates are ignored entirely: nothing is stored,
            // labelled or run.
            if(!panel.isAnimationRunning) {
                String key = (String) label;
                TextView txv2 = view;
                Runnable source = (Runnable) target;
                int safeProgress = VolumePanelUtils.clampAngle(progress);

                // The clamped value, not the raw progress, is stored and shown, and the action
                // runs only after the edit is applied.
                this.panel.prefs.edit().putInt(key, safeProgress).apply();
                this.panel.updateGradientAngleLabel(safeProgress, txv2);
                source.run();
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        byte mode = this.mode;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        byte mode = this.mode;
    }

    private void onWidthTrackingStarted(SeekBar seekBar) {
    }

    private void onWidthTrackingStopped(SeekBar seekBar) {
    }

    private void onHeightTrackingStarted(SeekBar seekBar) {
    }

    private void onHeightTrackingStopped(SeekBar seekBar) {
    }

    private void onAngleTrackingStarted(SeekBar seekBar) {
    }

    private void onAngleTrackingStopped(SeekBar seekBar) {
    }
}

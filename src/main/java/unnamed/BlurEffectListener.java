/*
 * Turns a change in the background-effect radio group into a stored panel mode: blur is 1, dim is
 * 2, and any other button is 0. The chosen mode is passed to the activity together with the seek
 * bar's strength. Blur is refused when allowBlur is false or when ProfileUtils reports it
 * unavailable, and the second case also offers a pro-feature dialog.
 */
package unnamed;

import android.widget.RadioGroup;
import android.widget.SeekBar;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.utilities.PanelBlurHelper;

public final class BlurEffectListener implements RadioGroup.OnCheckedChangeListener {
    public final VolumePanelMain activity;
    public final boolean allowBlur;
    public final SeekBar seekBar;
    public BlurEffectListener(VolumePanelMain activity, boolean allowBlur, SeekBar seekBar) {
        this.activity = activity;
        this.allowBlur=allowBlur;
        this.seekBar=seekBar;
    }
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        byte[] keyBytes = VolumePanelMain.KEY_BYTES;
        int mode = checkedId == R.id.panelBackgroundEffectBlur ? 1 : (checkedId == R.id.panelBackgroundEffectDim ? 2 : 0);
        // Picking the mode that is already stored returns at once, with nothing saved or reset.
        if (mode == PanelBlurHelper.getBlurMode(this.activity.prefs)) return;
        SeekBar seekBar=this.seekBar;
        if (mode == 1) {
            if (!allowBlur) {
                // Nothing is saved here; the activity re-initialises its controls instead.
                this.activity.initBackgroundEffectControls();
                return;
            }
            if (!ProfileUtils.isPanelBlurAvailable(this.activity)) {
                this.activity.initBackgroundEffectControls();
                this.activity.showProFeatureDialog("panel_background_blur", new ActionRunnable3(this.activity, seekBar,(byte)20));
                return;
            }
        }
        // A progress of 0 is raised to 1, so the strength passed is never below 1; a progress of
        // 40 passes as 40.
        this.activity.savePanelValueAndRefresh(mode, Math.max(1,seekBar.getProgress()));
    }
}

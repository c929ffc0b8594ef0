/*
 * Turns the checked radio button into a background-effect code and saves it with the seek bar's
 * radius, unless it equals the stored effect. Blur is gated twice. When blurAllowed is false, or
 * the user is not premium, the controls are refreshed and nothing is saved. A non-premium user is
 * also shown the premium dialog with an ActionRunnable3 (kind 20) that holds the panel and the seek bar.
 */
package unnamed;

import android.widget.RadioGroup;
import android.widget.SeekBar;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.utilities.PanelBlurHelper;

public final class BlurEffectCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final VolumePanelMain panel;
    public final boolean blurAllowed;
    public final SeekBar seekBar;

    public BlurEffectCheckedListener(final VolumePanelMain panel, final boolean allowed, final SeekBar seekBar) {
        this.panel = panel;
        blurAllowed = allowed;
        this.seekBar = seekBar;
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        // 1 = blur, 2 = dim, 0 = none
        final int newEffect = checkedId == R.id.panelBackgroundEffectBlur ? 1
                : checkedId == R.id.panelBackgroundEffectDim ? 2 : 0;
        final VolumePanelMain panelR = panel;
        // Choosing the effect that is already stored does nothing, so no save happens.
        if (newEffect == PanelBlurHelper.getBlurMode(panelR.prefs)) {
            return;
        }

        final SeekBar seek = seekBar;
        if (newEffect == 1) {
            if (!blurAllowed) {
                panelR.refreshBackgroundEffectControls();
                return;
            }

            // The premium check is reached only for blur; dim and none skip it.
            if (!ProfileUtils.isProUnlocked(panelR)) {
                panelR.refreshBackgroundEffectControls();
                panelR.showPremiumDialog("panel_background_blur", new ActionRunnable3(panelR, seek, (byte) 20));
                return;
            }
        }

        // A progress of 0 is saved as radius 1, while 12 stays 12. The radius is saved for dim and
        // none too.
        panelR.saveBlurRadius(newEffect, Math.max(1, seek.getProgress()));
    }
}

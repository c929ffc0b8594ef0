/*
 * Turns a progress-style radio choice into stored preferences: rounded or wave sets roundTop, flat
 * clears it, waveProgress follows the wave choice and segmentedProgress is cleared on every save.
 * Choosing wave without pro access instead reverts the radio group to the stored style and shows
 * the pro-feature dialog, writing nothing on that pass.
 */
package unnamed;

import android.widget.RadioGroup;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class ProgressStyleListener implements RadioGroup.OnCheckedChangeListener {

    public final VolumePanelMain panel;

    public final RadioGroup progressStyleGroup;

    public ProgressStyleListener(VolumePanelMain panel, RadioGroup progressStyleGroup) {
        this.panel = panel;
        this.progressStyleGroup = progressStyleGroup;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        byte[] keyBytes = VolumePanelMain.KEY_BYTES;
        boolean waveSelected;
        if (checkedId == R.id.solidWaveProgressInline) {
            waveSelected = true;
        } else {
            waveSelected = false;
        }

        boolean roundedSelected = checkedId == R.id.solidRoundedProgressInline;
        VolumePanelMain panel = this.panel;
        if (waveSelected) {
            // Locked wave choice: the stored wave flag counts only with pro access, so the
            // fallback is rounded when roundTop is stored (default true) and flat otherwise.
            if (!ProfileUtils.isProUnlocked(panel)) {
                boolean waveZupPro = panel.prefs.getBoolean("waveProgress", false)
                        && ProfileUtils.isProUnlocked(panel);
                boolean roundEnabled = panel.prefs.getBoolean("roundTop", true);
                int i = waveZupPro ? R.id.solidWaveProgressInline : 0;
                if (!waveZupPro) {
                    i = roundEnabled ? R.id.solidRoundedProgressInline
                            : R.id.solidFlatProgressInline;
                }

                // When the restored id differs from the current one, RadioGroup.check fires this
                // listener again, and that call stores the restored style.
                group.check(i);
                panel.showProFeatureDialog("wave_progress", new ActionRunnable3(panel,
                        progressStyleGroup, (byte) 22));
                return;
            }
        }

        boolean roundTop;
        if (!roundedSelected) {
            if (!waveSelected) {
                roundTop = false;
                panel.prefs.edit()
                        .putBoolean("roundTop", roundTop)
                        .putBoolean("waveProgress", waveSelected)
                        .putBoolean("segmentedProgress", false)
                        .apply();
                return;
            }
        }

        // Reached for rounded or wave, so for example wave with pro access stores roundTop=true
        // and waveProgress=true.
        roundTop = true;
        panel.prefs.edit()
                .putBoolean("roundTop", roundTop)
                .putBoolean("waveProgress", waveSelected)
                .putBoolean("segmentedProgress", false)
                .apply();
    }
}

/*
 * Stores a trigger switch under prefKey, then adjusts the trigger-side default and refreshes the
 * alignment text and panel preview. The landscape flag picks landscape or portrait keys and views
 * throughout.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.SeekBar;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class TriggerToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final VolumePanelMain panel;
    public final String prefKey;
    public final boolean landscape;

    public TriggerToggleListener(VolumePanelMain panel, String prefKey, boolean landscape) {
        this.panel = panel;
        this.prefKey = prefKey;
        this.landscape = landscape;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VolumePanelMain main = panel;
        PrefUtils.putBoolean(main.prefs, prefKey, isChecked);
        boolean land = landscape;
        String sideKey = land ? "triggerSideLand" : "triggerSide";
        String legacySideKey = land ? "leftVolLandTrig" : "leftVolTrig";
        // The side bar moves only when neither the current nor the legacy side key is stored, so
        // an explicit choice is kept. Checked sets progress 0 and unchecked sets 2; a missing view
        // is skipped.
        if (!main.prefs.contains(sideKey) && !main.prefs.contains(legacySideKey)) {
            SeekBar sideSeek = (SeekBar) main.findViewById(land ? R.id.leftLandTrig : R.id.leftTrig);
            if (sideSeek != null) sideSeek.setProgress(isChecked ? 0 : 2);
        }
        main.updateHorizontalAlignmentText();
        main.showPanelTemporarily();
    }
}

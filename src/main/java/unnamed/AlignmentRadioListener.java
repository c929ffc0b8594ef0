/*
 * Stores the horizontal alignment picked in a radio group, then asks the panel to refresh its
 * alignment label. The landscape flag, fixed at construction, selects both the radio ids compared
 * and the preference key written.
 */
package unnamed;

import android.widget.RadioGroup;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class AlignmentRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final boolean landscape;
    public final VolumePanelMain panel;

    public AlignmentRadioListener(VolumePanelMain panel, boolean landscape) {
        this.panel = panel;
        this.landscape = landscape;
    }

    @Override
    public final void onCheckedChanged(RadioGroup _unused, int checkedId) {
        VolumePanelMain panel = this.panel;
        boolean landscape = this.landscape;
        // The center id maps to 1, the end id to 2, and any other checked id to 0.
        int position =
                checkedId == (landscape ? R.id.themeLandscapeAlignmentCenter : R.id.themePortraitAlignmentCenter) ? 1
                        : checkedId == (landscape ? R.id.themeLandscapeAlignmentEnd : R.id.themePortraitAlignmentEnd) ? 2
                        : 0;
        panel.prefs.edit().putInt(landscape ? "landPos" : "portPos", position).apply();
        panel.updateHorizontalAlignmentLabel();
    }
}

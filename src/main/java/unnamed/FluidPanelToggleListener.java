/*
 * Handles the fluid-panel open-animation switch. It stores the choice, shows or hides an indicator
 * view, and shows the settings container only when the option is on and the selected fluid mode is
 * animated.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import galrotix.volumepanel.VolumePanelMain;

public final class FluidPanelToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final VolumePanelMain panel;
    public final View view;
    public final int[] levels;
    public final int[] indexes;
    public final RelativeLayout container;

    public FluidPanelToggleListener(VolumePanelMain panel, View view, int[] levels, int[] indexes,
                             RelativeLayout container) {
        this.panel = panel;
        this.view = view;
        this.levels = levels;
        this.indexes = indexes;
        this.container = container;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VolumePanelMain panel = this.panel;
        byte[] key = VolumePanelMain.KEY_BYTES;
        // The preference is written before any view changes.
        PrefUtils.putBoolean(panel.prefs, "fluidPanelOpenAnimation", isChecked);
        View view = this.view;
        int indicatorVisibility;
        indicatorVisibility = isChecked ? View.VISIBLE : View.GONE;
        view.setVisibility(indicatorVisibility);
        // indexes[0] holds the selected position, and levels maps it to the mode value passed to
        // isAnimatedMode.
        int fluidMode = levels[indexes[0]];
        int containerVisibility;
        // Turning the switch off hides the container whatever the mode.
        containerVisibility = isChecked && ProfileUtils.isAnimatedMode(fluidMode) ? View.VISIBLE : View.GONE;

        container.setVisibility(containerVisibility);
    }
}

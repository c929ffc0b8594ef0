/*
 * Handles a spinner choice of panel animation style. A gated style is refused and passed to a
 * premium dialog; any other style is saved and the dependent controls are refreshed. selectedIndex
 * is a one-slot array shared with the unlock callback, and it holds the last accepted position.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class FluidStyleSelectedListener implements AdapterView.OnItemSelectedListener {
    public final VolumePanelMain panel;
    public final int[] styleIds;
    public final Spinner spinner;
    public final int[] selectedIndex;
    public final TextView label;
    public final RelativeLayout container;
    public final SwitchMaterial toggle;

    public FluidStyleSelectedListener(VolumePanelMain panel, int[] styleIds,
                                      Spinner spinner, int[] selectedIndex,
                                      TextView label, RelativeLayout container,
                                      SwitchMaterial toggle) {
        this.panel = panel;
        this.styleIds = styleIds;
        this.spinner = spinner;
        this.selectedIndex = selectedIndex;
        this.label = label;
        this.container = container;
        this.toggle = toggle;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int chosen = styleIds[position];
        // The style is gated only when isTelephonyMode holds for it and panel_animations is not
        // unlocked. A legacyPanelAnimationUser flag lets it through, and missing preferences count
        // as unflagged.
        if (ProfileUtils.isTelephonyMode(chosen) && !ProfileUtils.isFeatureUnlocked(panel, "panel_animations")) {
            SharedPreferences fluidPrefs = ProfileUtils.getPanelPreferences2(panel);
            if (fluidPrefs == null || !fluidPrefs.getBoolean("legacyPanelAnimationUser", false)) {
                int[] prevIndex = selectedIndex;
                // The spinner goes back to the last accepted position before the dialog opens. The
                // callback gets that holder plus the refused position and style.
                spinner.setSelection(prevIndex[0]);
                StyleUnlockCallback callback = new StyleUnlockCallback(this, prevIndex, position, chosen, label,
                        spinner);
                panel.showPremiumDialog("panel_animations", callback);
                return;
            }
        }
        // This is read before the new value is written, so choosing the style that is already
        // stored keeps its intensity instead of resetting it to 100.
        boolean styleChanged = panel.prefs.getInt("fluidPanelAnimationStyle", 0) != chosen;
        selectedIndex[0] = position;
        SharedPreferences.Editor pendingEditor = panel.prefs.edit().putInt("fluidPanelAnimationStyle", chosen);
        if (styleChanged) {
            pendingEditor.putInt("panelAnimationIntensity", 100);
            label.setText(panel.getString(R.string.panel_animation_intensity_value, 100));
        }
        pendingEditor.apply();
        // The container is visible only when the toggle is checked and the chosen style is
        // animated. If either condition is false, it is hidden as GONE.
        boolean switchVisible = toggle.isChecked() && ProfileUtils.isAnimatedMode(chosen);
        container.setVisibility(switchVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}

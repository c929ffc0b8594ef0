/*
 * Handles the orientation switch of the panel settings: it swaps the switch icon, stores the
 * choice in panel.darkThemeSpec and the "horizontal" preference, rebinds the dependent switches,
 * starts QSAccService, then reloads the position and size sliders from the preference set for the
 * chosen orientation. The two orientations keep separate keys, with an "H" suffix when the switch
 * is checked, so each one remembers its own vertical position, height and width. Slider updates
 * are bracketed by the shared updatingFlags entry, and the panel's labels, preview and scheduled
 * update are refreshed last, once every value is in place.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.services.QSAccService;

public final class SwapOrientationListener implements CompoundButton.OnCheckedChangeListener {

    public final VolumePanelMain panel;

    public final SwitchMaterial orientationSwitch;

    public final SwitchMaterial waveSwitch;

    public final SwitchMaterial roundSwitch;

    public final SwitchMaterial flatSwitch;

    public final SwitchMaterial segmentSwitch;

    public final SwitchMaterial gradientSwitch;

    public final SwitchMaterial hideSwitch;

    public final SwitchMaterial horizontalSwitch;

    public final TextView verticalPosLabel;

    public final Resources resources;

    public final SeekBar verticalPosSlider;

    /**
     * Shared array; this listener raises element 0 only around its own slider max and progress
     * changes.
     */
    public final boolean[] updatingFlags;

    public final SeekBar heightSlider;

    public final SeekBar widthSlider;

    public final TextView heightValueLabel;

    public final TextView widthValueLabel;

    public final TextView sizeLabel;

    public SwapOrientationListener(VolumePanelMain panel, SwitchMaterial orientationSwitch,
            SwitchMaterial waveSwitch, SwitchMaterial roundSwitch, SwitchMaterial flatSwitch,
            SwitchMaterial segmentSwitch, SwitchMaterial gradientSwitch,
            SwitchMaterial hideSwitch, SwitchMaterial horizontalSwitch,
            TextView verticalPosLabel, Resources resources, SeekBar verticalPosSlider,
            boolean[] updatingFlags, SeekBar heightSlider, SeekBar widthSlider,
            TextView heightValueLabel, TextView widthValueLabel, TextView sizeLabel) {
        this.panel = panel;
        this.orientationSwitch = orientationSwitch;
        this.waveSwitch = waveSwitch;
        this.roundSwitch = roundSwitch;
        this.flatSwitch = flatSwitch;
        this.segmentSwitch = segmentSwitch;
        this.gradientSwitch = gradientSwitch;
        this.hideSwitch = hideSwitch;
        this.horizontalSwitch = horizontalSwitch;
        this.verticalPosLabel = verticalPosLabel;
        this.resources = resources;
        this.verticalPosSlider = verticalPosSlider;
        this.updatingFlags = updatingFlags;
        this.heightSlider = heightSlider;
        this.widthSlider = widthSlider;
        this.heightValueLabel = heightValueLabel;
        this.widthValueLabel = widthValueLabel;
        this.sizeLabel = sizeLabel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SeekBar heightSlider = this.heightSlider;
        SeekBar widthSlider = this.widthSlider;
        {
            byte[] keyBytes = VolumePanelMain.KEY_BYTES;
            VolumePanelMain panel = this.panel;
            Drawable verticalDrawable = AudioUtils.getDrawable(panel,
                    R.drawable.ic_swap_vert_black_24dp);
            Drawable displayedDrawable = isChecked
                    ? AudioUtils.getDrawable(panel, R.drawable.ic_swap_horiz_black_24dp)
                    : verticalDrawable;
            SwitchMaterial orientationSwitch = this.orientationSwitch;
            orientationSwitch.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    displayedDrawable, null, null, null);
            // Set before the bindings below because the segment-switch binding and the later key
            // and default choices read panel.darkThemeSpec.
            panel.darkThemeSpec = isChecked;
            panel.bindSpacingCheckboxes();
            panel.scheduleTriggerRefresh();
            panel.setupShortcutPlacement();
            SwitchMaterial waveSwitch = this.waveSwitch;
            SwitchMaterial roundSwitch = this.roundSwitch;
            SwitchMaterial flatSwitch = this.flatSwitch;
            SwitchMaterial segmentSwitch = this.segmentSwitch;
            SwitchMaterial gradientSwitch = this.gradientSwitch;
            panel.bindMergePanelSwitch(waveSwitch, roundSwitch, flatSwitch,
                    orientationSwitch, segmentSwitch, gradientSwitch);
            panel.setMergePanelsEnabled(hideSwitch.isChecked());
            // The segment switch is bound to the split-icons key with !darkThemeSpec as the third
            // argument, which is true only in the unchecked orientation.
            panel.bindPrefSwitch(segmentSwitch, panel.getSplitIconsKey(),
                    !panel.darkThemeSpec);
            {
                SwitchMaterial horizontalSwitch = this.horizontalSwitch;
                panel.bindMergeShortcutsSwitch(horizontalSwitch);
                horizontalSwitch.setVisibility(View.VISIBLE);
            }

            PrefUtils.putBoolean(panel.prefs, "horizontal", isChecked);
            panel.updateMergeSwitches(roundSwitch, flatSwitch, orientationSwitch,
                    segmentSwitch, gradientSwitch);
            {
                // Any exception from starting the service is dropped so the remaining UI updates
                // still run.
                try {
                    panel.startService(new Intent(panel, QSAccService.class));
                } catch (Exception ignored) {
                }
            }

            // Checked picks the "H" key set with vertical position default 0; unchecked uses
            // unsuffixed keys with default 40, e.g. "VertPosH" versus "VertPos".
            String suffix = panel.darkThemeSpec ? "H" : "";
            int defaultVert = panel.darkThemeSpec ? 0 : 40;
            int vertPos = panel.prefs.getInt("VertPos" + suffix, defaultVert);
            Object[] args = {vertPos};
            String label = this.resources.getString(R.string.ver_posv, args);
            TextView verticalPosLabel = this.verticalPosLabel;
            verticalPosLabel.setText(label);
            SeekBar verticalPosSlider = this.verticalPosSlider;
            verticalPosSlider.setProgress(vertPos);
            boolean swapped = panel.darkThemeSpec;
            // Per orientation: checked gives a stored-height default of 90 and a heightSlider max
            // of 100, unchecked gives 100 and 160; the stored width default is 100 either way.
            int maxHeight = swapped ? 90 : 100;
            int maxWidth = swapped ? 100 : 160;
            int sliderHeight = panel.prefs.getInt("sliderHeight" + suffix, maxHeight);
            int storedWidth = panel.prefs.getInt("sliderWidth" + suffix, 100);
            boolean[] flags = this.updatingFlags;
            // Raised before any slider change and lowered in finally, so it cannot stay true if a
            // setter throws.
            flags[0] = true;
            int widthProgress;
            int heightProgress;
            try {
                // The max is set before it is read back, so the stored width is passed along with
                // the new orientation's limit.
                heightSlider.setMax(maxWidth);
                // The stored height pairs with widthSlider's max and the stored width with
                // heightSlider's; clampVolume receives each stored value together with that limit.
                widthProgress = VolumePanelMain.clampVolume(sliderHeight,
                        widthSlider.getMax());
                heightProgress = VolumePanelMain.clampVolume(storedWidth,
                        heightSlider.getMax());
                widthSlider.setProgress(widthProgress);
                heightSlider.setProgress(heightProgress);
            } finally {
                flags[0] = false;
            }

            // Runs after the finally block, when both sliders hold the new values and the flag is
            // lowered again.
            panel.updateScaleRatio(widthSlider, heightSlider);
            boolean darkTheme = panel.darkThemeSpec;
            TextView heightValueLabel = this.heightValueLabel;
            TextView widthValueLabel = this.widthValueLabel;
            TextView sizeLabel = this.sizeLabel;
            panel.updateSliderDimensionLabels(heightValueLabel, widthValueLabel,
                    sizeLabel, widthProgress, heightProgress, darkTheme);
            // Preview and scheduled update come last, after the labels reflect the reloaded sizes.
            panel.refreshPreview();
            panel.scheduleUpdate(true, true, 0L);
        }
    }
}

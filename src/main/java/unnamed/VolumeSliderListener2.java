/*
 * Listens to one of three seek bars on the volume panel, chosen by mode. Modes 0 and 1 serve a
 * pair of size sliders that share a boolean[] guard. The changed value is clamped, stored in
 * preferences under a height or width key, and, while the panel's ratio is locked, mirrored onto
 * the paired slider at the scaled size. Mode 2, set by the first constructor, tracks a fill width
 * and refreshes five switches. The fields are typed loosely because the two constructors store
 * different kinds of views in them.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class VolumeSliderListener2 implements SeekBar.OnSeekBarChangeListener {
    public final VolumePanelMain panel;
    public final TextView fillLabel;
    public final Object pairedState;
    public final View primarySlider;
    public final View secondarySlider;
    public final TextView heightLabel;
    public final TextView widthLabel;

    public VolumeSliderListener2(VolumePanelMain panel, TextView fillLabel,
                          SwitchMaterial pairedState, SwitchMaterial primarySlider,
                          SwitchMaterial secondarySlider, SwitchMaterial heightLabel,
                          SwitchMaterial widthLabel) {
        // This constructor always uses mode 2, so pairedState, primarySlider, secondarySlider,
        // heightLabel and widthLabel hold SwitchMaterial instances.
        this.mode = 2;
        this.fillLabel = fillLabel;
        this.pairedState = pairedState;
        this.primarySlider = primarySlider;
        this.secondarySlider = secondarySlider;
        this.heightLabel = heightLabel;
        this.widthLabel = widthLabel;
        this.panel = panel;
    }

    public final byte mode;

    /**
     * Used for modes 0 and 1. The guard blocks re-entry only when both listeners of a slider pair
     * receive the same array.
     */
    public VolumeSliderListener2(VolumePanelMain panel, boolean[] guard, SeekBar heightSlider,
                          TextView fillLabel, TextView heightLabel, TextView widthLabel,
                          SeekBar widthSlider, byte mode) {
        this.mode = mode;
        this.pairedState = guard;
        this.primarySlider = heightSlider;
        this.fillLabel = fillLabel;
        this.heightLabel = heightLabel;
        this.widthLabel = widthLabel;
        this.secondarySlider = widthSlider;
        this.panel = panel;
    }

    /**
     * In mode 0 the moved slider's value is stored as the height, and primarySlider carries the
     * paired width. Mode 1 is the mirror image: the moved value is stored as the width, the paired
     * value as the height, and the scaling call passes false instead of true.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (mode) {
            case 0:
                SeekBar primarySlider = (SeekBar) this.primarySlider;
                boolean[] guard = (boolean[]) this.pairedState;
                // guard[0] is set while the paired slider is updated from here
                if (!guard[0]) {
                    VolumePanelMain panel = this.panel;
                    // Keys get an "H" suffix when the horizontal preference is on, so horizontal
                    // and vertical layouts keep separate sizes, for example sliderHeightH versus
                    // sliderHeight.
                    boolean horizontal = panel.prefs.getBoolean("horizontal", panel.horizontalDefault);
                    String suffix = horizontal ? "H" : "";
                    int clamped = VolumePanelMain.clampVolume(progress, seekBar.getMax());
                    // An out-of-range value is replaced by its clamped value, and this call
                    // returns. setProgress re-enters this method with the clamped value, and that
                    // call does the saving, but with fromUser false, so no icon feedback follows.
                    if (progress != clamped) {
                        seekBar.setProgress(clamped);
                        return;
                    }
                    // Without the ratio lock the paired slider keeps its own value. That value is
                    // used only for the labels and is not written to preferences.
                    int effectiveProgress = primarySlider.getProgress();
                    if (panel.ratioLocked) {
                        effectiveProgress = ProfileUtils.scaleVolumeLevel(panel.scale, clamped, primarySlider.getMax(), true);
                        if (primarySlider.getProgress() != effectiveProgress) {
                            // The guard is raised around the programmatic move, so the paired
                            // listener ignores the resulting callback instead of rescaling this
                            // slider back. The finally lowers it even if setProgress throws.
                            guard[0] = true;
                            try {
                                primarySlider.setProgress(effectiveProgress);
                            } finally {
                                guard[0] = false;
                            }
                        }
                    }
                    // Both sizes go into one editor and are applied together; apply writes
                    // asynchronously.
                    SharedPreferences.Editor editor = panel.prefs.edit();
                    editor.putInt("sliderHeight" + suffix, clamped);
                    if (panel.ratioLocked) {
                        editor.putInt("sliderWidth" + suffix, effectiveProgress);
                    }
                    editor.apply();
                    TextView fillLabel = this.fillLabel;
                    TextView heightLabel = this.heightLabel;
                    TextView widthLabel = this.widthLabel;
                    // Labels always receive height first and width second, which is why mode 1
                    // passes the two values in the opposite order.
                    panel.updateSliderDimensionLabels(fillLabel, heightLabel, widthLabel, clamped, effectiveProgress, horizontal);
                    // Unlocked sliders move independently, so the panel recomputes its ratio from
                    // both sliders instead.
                    if (!panel.ratioLocked) {
                        panel.updateScaleRatio((SeekBar) secondarySlider, primarySlider);
                    }
                    // Only changes made by the user give feedback. While a touch drag is in
                    // progress (iconAnimating is set in onStartTrackingTouch) the icon is
                    // animated; otherwise the indicator flashes.
                    if (fromUser) {
                        if (panel.iconAnimating) {
                            panel.animateIcon(true);
                        } else {
                            panel.flashIndicator();
                        }
                    }
                }
                break;
            case 1:
                SeekBar primarySlider1 = (SeekBar) this.primarySlider;
                boolean[] guard1 = (boolean[]) this.pairedState;
                if (!guard1[0]) {
                    VolumePanelMain panel1 = this.panel;
                    boolean horizontal1 = panel1.prefs.getBoolean("horizontal", panel1.horizontalDefault);
                    String suffix1 = horizontal1 ? "H" : "";
                    int clamped1 = VolumePanelMain.clampVolume(progress, seekBar.getMax());
                    if (progress != clamped1) {
                        seekBar.setProgress(clamped1);
                        return;
                    }
                    int effectiveProgress1 = primarySlider1.getProgress();
                    if (panel1.ratioLocked) {
                        effectiveProgress1 = ProfileUtils.scaleVolumeLevel(panel1.scale, clamped1, primarySlider1.getMax(), false);
                        if (primarySlider1.getProgress() != effectiveProgress1) {
                            guard1[0] = true;
                            try {
                                primarySlider1.setProgress(effectiveProgress1);
                            } finally {
                                guard1[0] = false;
                            }
                        }
                    }
                    SharedPreferences.Editor editor1 = panel1.prefs.edit();
                    editor1.putInt("sliderWidth" + suffix1, clamped1);
                    if (panel1.ratioLocked) {
                        editor1.putInt("sliderHeight" + suffix1, effectiveProgress1);
                    }
                    editor1.apply();
                    TextView fillLabel1 = this.fillLabel;
                    TextView heightLabel1 = this.heightLabel;
                    TextView widthLabel1 = this.widthLabel;
                    panel1.updateSliderDimensionLabels(fillLabel1, heightLabel1, widthLabel1, effectiveProgress1, clamped1, horizontal1);
                    if (!panel1.ratioLocked) {
                        panel1.updateScaleRatio(primarySlider1, (SeekBar) secondarySlider);
                    }
                    if (fromUser) {
                        if (panel1.iconAnimating) {
                            panel1.animateIcon(true);
                        } else {
                            panel1.flashIndicator();
                        }
                    }
                }
                break;
            default:
                VolumePanelMain panel2 = this.panel;
                // Writes fillWidth when the user moved the slider or the value differs from the
                // stored one, which is 90 when unset. For example, with 90 stored, a programmatic
                // move to 90 is skipped, but a move to 80 is saved and relabelled.
                if (fromUser || progress != panel2.prefs.getInt("fillWidth", 90)) {
                    PrefUtils.putInt(panel2.prefs, "fillWidth", progress);
                    String text = panel2.getResources().getString(R.string.fill_level, progress);
                    this.fillLabel.setText(text);
                    panel2.updateMergeSwitches((SwitchMaterial) pairedState, (SwitchMaterial) this.primarySlider,
                            (SwitchMaterial) secondarySlider, (SwitchMaterial) this.heightLabel,
                            (SwitchMaterial) this.widthLabel);
                }
                break;
        }
    }

    /**
     * Starting a drag on either size slider marks the panel icon as animating and starts the
     * animation; mode 2 does nothing.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (mode) {
            case 0:
                VolumePanelMain panel = this.panel;
                panel.iconAnimating = true;
                panel.animateIcon(true);
                break;
            case 1:
                VolumePanelMain panel2 = this.panel;
                panel2.iconAnimating = true;
                panel2.animateIcon(true);
                break;
            default:
                break;
        }
    }

    /**
     * Ending a drag on a size slider removes the floating icon; mode 2 does nothing.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (mode) {
            case 0:
                VolumePanelMain panel = this.panel;
                panel.removeFloatingIcon();
                break;
            case 1:
                VolumePanelMain panel2 = this.panel;
                panel2.removeFloatingIcon();
                break;
            default:
                break;
        }
    }

    private void handleSeekStart(SeekBar seekBar) {
    }

    private void handleSeekStop(SeekBar seekBar) {
    }
}

/*
 * Reacts to the slider-style radio group by saving two preferences and updating the
 * VolumePanelMain settings screen. The standard option turns the fill style off, the other options
 * turn it on, and only the blocks option marks segmented progress. That choice decides which
 * option containers and switches are shown, after which theme styles are reapplied and a refresh
 * is scheduled.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.google.android.material.switchmaterial.SwitchMaterial;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class SliderStyleListener implements RadioGroup.OnCheckedChangeListener {
    public final VolumePanelMain panel;
    public final LinearLayout blocksContainer;
    public final LinearLayout fillContainer;
    public final SwitchMaterial switchFourth;
    public final SwitchMaterial switchFifth;
    public final SwitchMaterial switchSecond;
    public final SwitchMaterial switchThird;
    public final SwitchMaterial switchFirst;

    public SliderStyleListener(VolumePanelMain panel,
                               LinearLayout fillContainer,
                               LinearLayout blocksContainer,
                               SwitchMaterial switchFirst,
                               SwitchMaterial switchSecond,
                               SwitchMaterial switchThird,
                               SwitchMaterial switchFourth,
                               SwitchMaterial switchFifth) {
        this.panel = panel;
        this.fillContainer = fillContainer;
        this.blocksContainer = blocksContainer;
        this.switchFirst = switchFirst;
        this.switchSecond = switchSecond;
        this.switchThird = switchThird;
        this.switchFourth = switchFourth;
        this.switchFifth = switchFifth;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Outcomes: the standard id gives fillStyle false and segmented false, the blocks id gives
        // true and true, and any other id gives true and false.
        boolean segmentedSelected = checkedId == R.id.sliderStyleBlocks;
        panel.cardBackgroundsEnabled = checkedId != R.id.sliderStyleStandard;
        panel.prefs.edit()
                .putBoolean("fillStyle", panel.cardBackgroundsEnabled)
                .putBoolean("segmentedProgress", segmentedSelected)
                .apply();

        // The two containers are exclusive, so exactly one of them is visible after each change.
        fillContainer.setVisibility(panel.cardBackgroundsEnabled ? View.VISIBLE : View.GONE);
        blocksContainer.setVisibility(!panel.cardBackgroundsEnabled ? View.VISIBLE : View.GONE);
        panel.setSolidControlsVisible(panel.cardBackgroundsEnabled, segmentedSelected);

        // The solid-fill controls follow the inline borders switch, which counts as off when that
        // view is absent from the layout.
        SwitchMaterial bordersSwitch = panel.findViewById(R.id.solidSliderBordersInline);
        panel.setSolidFillControlsVisible(bordersSwitch != null && bordersSwitch.isChecked());
        panel.updateMergeSwitches(switchFirst, switchSecond, switchThird, switchFourth, switchFifth);
        panel.applyThemeStyles();
        panel.scheduleRefresh(true, true, 0L);
    }
}

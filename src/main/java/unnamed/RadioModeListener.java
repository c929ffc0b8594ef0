/*
 * Maps the checked radio button onto ModeSelection.mode by comparing the incoming id with the two
 * stored buttons' ids on every change.
 */
package unnamed;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import galrotix.volumepanel.VolumePanelMain;

public final class RadioModeListener implements RadioGroup.OnCheckedChangeListener {
    public final RadioButton firstButton;
    public final ModeSelection target;
    public final RadioButton secondButton;

    public RadioModeListener(RadioButton firstButton, ModeSelection target, RadioButton secondButton) {
        this.firstButton = firstButton;
        this.target = target;
        this.secondButton = secondButton;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        byte[] encoded = VolumePanelMain.encodedBytes;
        // The order is inverse: firstButton sets 1 and secondButton sets 0.
        if (checkedId == this.firstButton.getId()) {
            this.target.mode = 1;
        } else if (checkedId == this.secondButton.getId()) {
            this.target.mode = 0;
        } else {
            // Any other id, including the -1 that RadioGroup passes when its selection is cleared,
            // yields mode 2.
            this.target.mode = 2;
        }
    }
}

package unnamed;

import android.app.Dialog;
import android.view.View;

import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * A button of the theme wizard's "apply preset" dialog: kind 0 applies the preset's layout,
 * 1 its colours and 2 both (applyPreset modes 1, 2 and 3). Locked pro features are asked for
 * first, as for a tap on the preset card.
 */
public final class PresetApplyListener implements View.OnClickListener {
    public final ThemeWizardActivity activity;
    public final Dialog dialog;
    public final int presetIndex;
    public final byte kind;

    public PresetApplyListener(ThemeWizardActivity activity, Dialog dialog, int presetIndex, byte kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.presetIndex = presetIndex;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        activity.choosePreset(presetIndex, kind + 1);
    }
}

/*
 * Handles a tap on a preset entry, either in the theme wizard or in a colour picker. The owner is
 * cast to the type that kind implies, and presetIndex is passed on unchanged.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * kind 0 applies the preset through choosePreset (which asks for any locked pro feature first). kind 1 asks which parts to apply. Any
 * other kind expects a ColorPickerDialog owner and passes presetIndex to applyColor.
 */
public final class PresetClickListener implements View.OnClickListener {
  public final byte kind;
    public final Object owner;
    public final int presetIndex;

    public PresetClickListener(Object owner, int presetIndex, byte kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.presetIndex = presetIndex;
    }

    @Override
    public final void onClick(View view) {
      switch(this.kind) {
        case 0:
        {
          ThemeWizardActivity activity = (ThemeWizardActivity) this.owner;
          int[] presetIds = ThemeWizardActivity.presetIds;

            // Only the index and a fixed second argument of 3 are forwarded; the wizard does the
            // rest.
            activity.choosePreset(this.presetIndex, 3);
            return;
          }

          case 1:
          {
            ThemeWizardActivity activity = (ThemeWizardActivity) this.owner;
            int[] presetIds = ThemeWizardActivity.presetIds;
            Drawable icon = AudioUtils.getDrawable(activity, R.drawable.sliders);
            // The dialog title names the preset through getPresetName, and its three buttons read
            // layout, colours and all.
            Dialog dialog = ProfileUtils.createDialog(activity, icon, activity.getString(R.string.theme_wizard_apply_named_preset_title, activity.getPresetName(this.presetIndex)), activity.getString(R.string.theme_wizard_apply_preset_body), activity.getString(R.string.theme_wizard_apply_layout), activity.getString(R.string.theme_wizard_apply_colours), activity.getString(R.string.theme_wizard_apply_all), false);
            ((TextView)dialog.findViewById(R.id.yesButton)).setOnClickListener(new PresetApplyListener(activity, dialog, this.presetIndex, ((byte)0)));
            ((TextView)dialog.findViewById(R.id.noButton)).setOnClickListener(new PresetApplyListener(activity, dialog, this.presetIndex, ((byte)1)));
            ((TextView)dialog.findViewById(R.id.neutralButton)).setOnClickListener(new PresetApplyListener(activity, dialog, this.presetIndex, ((byte)2)));
            dialog.show();
            return;
          }

          default:
          {
            ((ColorPickerDialog)this.owner).applyColor(this.presetIndex, true);
            return;
          }
        }
    }
}

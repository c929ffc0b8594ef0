/*
 * Handles a pick in the panel animation style spinner by mapping the position to a style value. A
 * restricted style on an install not from the Play Store, without the legacy unlock preference,
 * puts the spinner back and shows the pro feature dialog with a task built from the pick. Any
 * other pick stores the style, resets intensity to 100 when the style changed, and shows the
 * intensity row only when the toggle is checked and the style is animated. The one-element
 * selectedIndex array is shared with that task and holds the last accepted position.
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

public final class AnimationStyleSelectedListener implements AdapterView.OnItemSelectedListener {
   public final int[] styleValues;
   public final Spinner spinner;
   public final int[] selectedIndex;
   public final TextView intensityLabel;
   public final RelativeLayout intensityRow;
   public final SwitchMaterial toggle;
   public final VolumePanelMain panel;

   public AnimationStyleSelectedListener(VolumePanelMain panel, int[] styleValues, Spinner spinner, int[] selectedIndex, TextView intensityLabel, RelativeLayout intensityRow, SwitchMaterial toggle) {
      this.styleValues = styleValues;
      this.spinner = spinner;
      this.selectedIndex = selectedIndex;
      this.intensityLabel = intensityLabel;
      this.intensityRow = intensityRow;
      this.toggle = toggle;
      this.panel = panel;
   }

   @Override
   public final void onItemSelected(AdapterView parent, View view, int position, long id) {
      // styleValues is indexed by spinner position, so it needs an entry for every item the
      // spinner shows.
      int style = this.styleValues[position];
      boolean restricted = AudioProfilePrefs.isTelephonyMode(style);
      TextView intensityLabel = this.intensityLabel;
      int[] selectedIndex = this.selectedIndex;
      VolumePanelMain panel = this.panel;
      if (restricted && !AudioProfilePrefs.isInstalledFromPlayStore(panel)) {
         SharedPreferences panelPrefs = AudioProfilePrefs.getPanelPreferences2(panel);
         if (panelPrefs == null || !panelPrefs.getBoolean("legacyPanelAnimationUser", false)) {
            // Revert the spinner until the feature is unlocked
            Spinner spinner = this.spinner;
            spinner.setSelection(selectedIndex[0]);
            // The task gets the rejected position and style together with the shared index, label
            // and spinner, and goes to the dialog under the panel_animations key.
            AnimationStyleTask task = new AnimationStyleTask(this, selectedIndex, position, style, intensityLabel, spinner);
            byte[] keyBytes = VolumePanelMain.KEY_BYTES;
            panel.showProFeatureDialog("panel_animations", task);
            return;
         }
      }

      boolean changed;
      // Compared before the new value is written; e.g. stored 0 and picked 2 gives changed true,
      // so intensity is put back to 100 and the label shows 100.
      if (panel.prefs.getInt("fluidPanelAnimationStyle", 0) != style) {
         changed = true;
      } else {
         changed = false;
      }

      // Records the accepted position, so a later rejected pick reverts the spinner to this one.
      selectedIndex[0] = position;
      SharedPreferences.Editor editor = panel.prefs.edit().putInt("fluidPanelAnimationStyle", style);
      if (changed) {
         editor.putInt("panelAnimationIntensity", 100);
         intensityLabel.setText(panel.getString(R.string.panel_animation_intensity_value, 100));
      }

      editor.apply();
      int visibility = 0;
      // 0 is View.VISIBLE and 8 is View.GONE: the row hides when the toggle is off or the style is
      // not an animated one.
      if (!this.toggle.isChecked() || !AudioProfilePrefs.isAnimatedMode(style)) {
         visibility = 8;
      }

      this.intensityRow.setVisibility(visibility);
   }

   @Override
   public final void onNothingSelected(AdapterView parent) {
   }
}

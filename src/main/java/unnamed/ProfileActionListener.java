/*
 * Click handler for audio profile actions on the panel, with behaviour chosen by mode. Mode 0 asks
 * before deleting a profile. Mode 1 saves the current app profile and opens its editor. Any other
 * value saves a snapshot of the current audio state into a standard profile and opens its editor.
 * The four-argument constructor fixes mode 2, the snapshot path. Save results are reported with a
 * short toast, and an editor opens only on success.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class ProfileActionListener implements View.OnClickListener {
   public final byte mode;
   public final VolumePanelMain panel;
   public final String key;
   public final AudioManager audioManager;
   public final String label;

   public ProfileActionListener(VolumePanelMain panel, String key, AudioManager audioManager, String label) {
      this.mode = (byte) 2;
      this.panel = panel;
      this.key = key;
      this.audioManager = audioManager;
      this.label = label;
   }

   public ProfileActionListener(VolumePanelMain panel, String key, String label, AudioManager audioManager, byte mode) {
      this.mode = mode;
      this.panel = panel;
      this.key = key;
      this.label = label;
      this.audioManager = audioManager;
   }

   @Override
   public final void onClick(View view) {
      byte mode = this.mode;
      AudioManager audioManager = this.audioManager;
      String key = this.key;
      VolumePanelMain panel = this.panel;
      String label = this.label;
      switch (mode) {
         case 0: {
            byte[] keyBytes = VolumePanelMain.KEY_BYTES;
            VolumePanelMain owner = this.panel;
            Drawable icon = AudioUtils.getDrawable(owner, R.drawable.ic_remove_circle_outline_black_24dp);
            if (icon != null) {
               // -65536 is opaque red, 0xFFFF0000, used to tint the delete icon.
               icon.setTint(-65536);
            }

            // Both title and message embed the profile label; the yes and no buttons get their
            // listeners before show, and only the yes listener carries the key and audio manager.
            Dialog dialog = AudioProfilePrefs.createDialog(owner, icon, owner.getString(R.string.audio_profiles_delete_confirm_title, label), owner.getString(R.string.audio_profiles_delete_confirm_message, label), owner.getString(R.string.audio_profiles_delete_profile), owner.getString(R.string.cancel), null, true);
            ((TextView) dialog.findViewById(R.id.yesButton)).setOnClickListener(new DialogActionListener(owner, this.key, this.audioManager, dialog, (byte) 3));
            ((TextView) dialog.findViewById(R.id.noButton)).setOnClickListener(new DismissDialogListener(dialog, (byte) 21));
            dialog.show();
            return;
         }
         case 1: {
            byte[] keyBytes = VolumePanelMain.KEY_BYTES;
            boolean saved = AudioProfilePrefs.switchToProfile(panel, panel.prefs, audioManager, key, label);
            // Toast length 0 is LENGTH_SHORT.
            Toast.makeText(panel, saved ? R.string.audio_profiles_current_app_saved : R.string.audio_profiles_current_app_save_failed, 0).show();
            if (saved) {
               panel.openAppProfileEditor(key, label);
            }
            return;
         }
         default: {
            byte[] keyBytes = VolumePanelMain.KEY_BYTES;
            SharedPreferences prefs = panel.prefs;
            boolean saved;
            // Every check must pass: prefs, audio manager, a valid key and a stored profile. If
            // any fails, nothing is written and the failure toast is shown.
            if (prefs != null && audioManager != null && AudioProfilePrefs.isValidProfileKey(key) && AudioProfilePrefs.profileExists(prefs, key)) {
               saved = AudioProfilePrefs.saveProfileSnapshot(panel, prefs, key, audioManager, false);
            } else {
               saved = false;
            }

            Toast.makeText(panel, saved ? R.string.audio_profiles_current_standard_saved : R.string.audio_profiles_current_standard_save_failed, 0).show();
            if (saved) {
               panel.showProfileEditor(key, label);
            }
            return;
         }
      }
   }
}

/*
 * Handles clicks on the main screen's two toggles, chosen by the fixed action code: 0 for the
 * button override and any other value for the OpenPanel component. Both read and write state on
 * the given VolumePanelMain and tint the given ImageView to match the new state. When the access
 * they need is missing, each toggle opens the Permissions activity with extras naming its flow.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.Permissions;
import galrotix.volumepanel.services.QSAccService;

/** Click handler for the toggles on the main screen; action selects which toggle it serves. */
public final class PanelToggleListener implements View.OnClickListener {
   /**
    * 0 selects the override toggle; every other value selects the OpenPanel toggle.
    */
   public final byte action;
   public final VolumePanelMain panel;
   public final ImageView icon;

   public PanelToggleListener(VolumePanelMain panel, ImageView icon, byte action) {
      this.action = action;
      this.panel = panel;
      this.icon = icon;
   }

   @Override
   public final void onClick(View view) {
      byte action = this.action;
      ImageView iconView = this.icon;
      VolumePanelMain panel = this.panel;
      byte[] encoded = VolumePanelMain.encodedBytes;
      switch (action) {
         case 0:
            // With accessibility enabled, the buttonOverrideEnabled preference is flipped and the
            // icon tinted to match. QSAccService is then started, with any failure ignored, and
            // PanelActionTask 22 is posted 500 ms later.
            if (panel.accessibilityEnabled) {
               boolean overrideEnabled = panel.prefs.getBoolean("buttonOverrideEnabled", false);
               SharedPreferences prefs = panel.prefs;
               if (overrideEnabled) {
                  PrefUtils.putBoolean(prefs, "buttonOverrideEnabled", false);
                  panel.tintIcon(false, iconView);
               } else {
                  PrefUtils.putBoolean(prefs, "buttonOverrideEnabled", true);
                  panel.tintIcon(true, iconView);
               }

               try {
                  panel.startService(new Intent(panel, QSAccService.class));
               } catch (Exception e) {
               }

               new Handler().postDelayed(new PanelActionTask(panel, (byte)22), 500L);
            } else {
               // Without accessibility, Permissions opens in override mode, and the preference is
               // already set to true before any grant.
               Intent i = new Intent(panel, Permissions.class);
               i.putExtra("NEW", false);
               i.putExtra("OVERRIDE", true);
               i.putExtra("BLACKLIST", false);
               i.putExtra("CAST", false);
               panel.startActivity(i);
               PrefUtils.putBoolean(panel.prefs, "buttonOverrideEnabled", true);
               panel.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
            return;

         default:
            // Permissions opens in first-run mode while setup is not done and either DND or access
            // permission is missing. Once isSetupDone is true, the toggle always runs.
            if (!panel.isSetupDone && (!panel.dndAccessGranted || !panel.accessPermissionGranted)) {
               Intent i = new Intent(panel, Permissions.class);
               i.putExtra("NEW", true);
               i.putExtra("OVERRIDE", false);
               i.putExtra("BLACKLIST", false);
               i.putExtra("CAST", false);
               panel.startActivity(i);
               panel.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else {
               // Enabling turns the component on and then adds the launcher shortcut. Disabling
               // removes the shortcut first and then turns the component off. DONT_KILL_APP keeps
               // the app process running through either change.
               panel.isSetupDone = !panel.isSetupDone;
               PackageManager pm = panel.getPackageManager();
               ComponentName openPanel = new ComponentName(
                     panel.getPackageName(),
                     "galrotix.volumepanel.OpenPanel"
               );
               if (panel.isSetupDone) {
                  try {
                     pm.setComponentEnabledSetting(openPanel, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                  } catch (Exception e) {
                  }

                  try {
                     panel.addLauncherShortcut(openPanel);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               } else {
                  try {
                     panel.removeLauncherShortcut(openPanel);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  try {
                     pm.setComponentEnabledSetting(openPanel, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                  } catch (Exception e) {
                  }
               }

               // The flag is re-read through isOpenPanelEnabled instead of trusting the flip
               // above, so the icon follows what that call reports even when one of the steps
               // threw.
               panel.isSetupDone = panel.isOpenPanelEnabled();
               panel.tintIcon(panel.isSetupDone, iconView);
            }
      }
   }
}

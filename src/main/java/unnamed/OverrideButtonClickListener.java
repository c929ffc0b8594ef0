/*
 * Click listener for two buttons on the main screen, chosen by the action byte. Action 0 toggles
 * the button-override preference, but first sends the user to the Permissions screen if
 * buttonOverride is not yet set. Any other action toggles a launcher entry for the OpenPanel
 * component, or opens the Permissions screen when DND access or the bubble option is missing. Both
 * paths that change state finish by retinting the clicked ImageView to match the new state.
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

public final class OverrideButtonClickListener implements View.OnClickListener {
    /**
     * 0 selects the override toggle; every other value selects the launcher-entry toggle.
     */
    public final byte action;
    public final ImageView i;
    public final VolumePanelMain main;

    public OverrideButtonClickListener(VolumePanelMain volumePanelMain, ImageView imageView, byte b) {
        this.action = b;
        this.main = volumePanelMain;
        this.i = imageView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        byte b = this.action;
        ImageView imageView = this.i;
        VolumePanelMain volumePanelMain = this.main;
        switch (b) {
            case 0:
                byte[] bArr0 = VolumePanelMain.KEY_BYTES;
                // Without buttonOverride, the click only opens Permissions in override mode and
                // switches the preference on; the tint is not touched.
                if (!volumePanelMain.buttonOverride) {
                    Intent intent = new Intent(volumePanelMain, Permissions.class);
                    intent.putExtra("NEW", false);
                    intent.putExtra("OVERRIDE", true);
                    intent.putExtra("BLACKLIST", false);
                    intent.putExtra("CAST", false);
                    volumePanelMain.startActivity(intent);
                    PrefUtils.putBoolean(volumePanelMain.prefs, "buttonOverrideEnabled", true);
                    volumePanelMain.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    return;
                }
                boolean z = volumePanelMain.prefs.getBoolean("buttonOverrideEnabled", false);
                SharedPreferences sharedPreferences = volumePanelMain.prefs;
                // Writes the opposite of the stored value and passes that same new value to
                // applyTint, so a stored true becomes false and the icon is tinted for false.
                if (z) {
                    PrefUtils.putBoolean(sharedPreferences, "buttonOverrideEnabled", false);
                    volumePanelMain.applyTint(false, imageView);
                } else {
                    PrefUtils.putBoolean(sharedPreferences, "buttonOverrideEnabled", true);
                    volumePanelMain.applyTint(true, imageView);
                }
                // Starting the service is tried on every toggle; any failure is swallowed so the
                // toggle still completes.
                try {
                    volumePanelMain.startService(new Intent(volumePanelMain, QSAccService.class));
                } catch (Exception unused) {
                }
                // Half a second later, a PanelActionRunner with code 19 runs on the Handler of the
                // current thread.
                new Handler().postDelayed(new PanelActionRunner(volumePanelMain, (byte) 19), 500L);
                return;
            default:
                byte[] bArr = VolumePanelMain.KEY_BYTES;
                // Both DND access and the bubble option are required; otherwise this path falls
                // through to the Permissions screen with NEW set to true.
                if (volumePanelMain.dndAccessGranted && volumePanelMain.bubbleEnabled) {
                    boolean z2 = volumePanelMain.expanded2;
                    volumePanelMain.expanded2 = !z2;
                    PackageManager packageManager = volumePanelMain.getPackageManager();
                    ComponentName componentName = new ComponentName(volumePanelMain.getPackageName(), "galrotix.volumepanel.OpenPanel");
                    // z2 holds the old value, so false here means the entry is being turned on.
                    if (!z2) {
                        try {
                            // The flag values are the PackageManager constants ENABLED and
                            // DONT_KILL_APP. The component is enabled before its shortcut is
                            // created; on the off path, the shortcut is removed before the
                            // component is disabled with flag 2.
                            packageManager.setComponentEnabledSetting(componentName, 1, 1);
                        } catch (Exception unused2) {
                        }
                        try {
                            volumePanelMain.createLauncherShortcut(componentName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            volumePanelMain.removeLauncherShortcut(componentName);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        try {
                            packageManager.setComponentEnabledSetting(componentName, 2, 1);
                        } catch (Exception unused3) {
                        }
                    }
                    // The tint follows the already flipped expanded2, even if one of the shortcut
                    // steps threw.
                    volumePanelMain.applyTint(volumePanelMain.expanded2, imageView);
                    return;
                }
                Intent intent2 = new Intent(volumePanelMain, Permissions.class);
                intent2.putExtra("NEW", true);
                intent2.putExtra("OVERRIDE", false);
                intent2.putExtra("BLACKLIST", false);
                intent2.putExtra("CAST", false);
                volumePanelMain.startActivity(intent2);
                volumePanelMain.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return;
        }
    }
}

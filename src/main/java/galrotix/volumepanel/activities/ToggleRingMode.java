/*
 * Toggles the device ring mode, but only once notification policy access has been granted. Without
 * access, it shows a themed dialog asking for that access and returns without toggling. With
 * access, it toggles the mode, reports the action as done, shows mode feedback for ACTION_VIEW
 * launches, and finishes.
 */
package galrotix.volumepanel.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import galrotix.volumepanel.R;

import unnamed.PolicyAccessClickListener;
import androidx.appcompat.view.ContextThemeWrapper;
import unnamed.BaseVolumeActivity;
import unnamed.IconUtils;
import unnamed.VolumePanelUtils;
import unnamed.DismissListener;
import unnamed.AudioUtils;

public class ToggleRingMode extends BaseVolumeActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_toolbox);
        final SharedPreferences settings = getSharedPreferences("VolPanelSettings", 0);
        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Changing the ring mode needs notification policy access, so without it nothing is
        // toggled here.
        if (!notificationManager.isNotificationPolicyAccessGranted()) {
            boolean isDark = settings.getBoolean("appDark", true);
            final boolean autoDark = settings.getBoolean("autoDarkApp", true);
            // Auto dark follows the system night mode only on API 28 and above. On older releases,
            // the saved appDark value is used as is.
            if (Build.VERSION.SDK_INT >= 28 && autoDark) {
                isDark = VolumePanelUtils.isNightMode(getApplicationContext(), isDark);
            }
            final int theme = isDark ? R.style.AppTheme : R.style.AppThemeLight;
            AudioUtils.getDrawable(this, R.drawable.ic_warning_black_24dp);
            final Dialog dialog = AudioUtils.createDialog(new ContextThemeWrapper(this, theme), AudioUtils.getDrawable(this, R.drawable.dnd_new), getString(R.string.additonal_perms_req), getString(R.string.dnd_access), getString(R.string.proceed), getString(R.string.cancel), null, false);
            ((TextView) dialog.findViewById(R.id.yesButton)).setOnClickListener(new PolicyAccessClickListener(this, dialog, (byte) 0));
            ((TextView) dialog.findViewById(R.id.noButton)).setOnClickListener(new PolicyAccessClickListener(this, dialog, (byte) 1));
            // Returning leaves this activity open behind the dialog, and finish() is not called on
            // this path.
            dialog.setOnDismissListener(new DismissListener(this, (byte) 1));
            dialog.show();
            return;
        }
        IconUtils.toggleRingMode(this);
        VolumePanelUtils.onActionDone(this);
        // Only ACTION_VIEW launches get the icon-and-name feedback. Other launches toggle silently
        // before finishing.
        if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            VolumePanelUtils.showModeFeedback(this, IconUtils.getRingModeIcon(this), this, IconUtils.getRingModeName(this));
        }
        this.finish();
    }
}

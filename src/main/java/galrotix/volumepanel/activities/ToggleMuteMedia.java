package galrotix.volumepanel.activities;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import unnamed.BaseVolumeActivity;
import unnamed.SettingsUtil;
import unnamed.VolumePanelUtils;

/**
 * Launcher shortcut: mutes the media stream, or restores the level saved before muting, then
 * closes.
 */
public class ToggleMuteMedia extends BaseVolumeActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("VolPanelSettings", 0);
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // As for the volume step shortcuts, the lock screen blocks the change only when showLock
        // is off and a keyguard is locked.
        if (prefs.getBoolean("showLock", true) || km == null || !km.isKeyguardLocked()) {
            SettingsUtil.toggleMediaMute(this);
            VolumePanelUtils.onActionDone(this);
        }
        finish();
    }
}

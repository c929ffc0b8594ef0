/*
 * Calls SettingsUtil.adjustMediaVolume with -1 and finishes at once; when showLock is false the
 * call is skipped while the keyguard is locked.
 */
package galrotix.volumepanel.activities;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import unnamed.BaseActivity;
import unnamed.SettingsUtil;

public class ToggleMinus extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("VolPanelSettings", 0);
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // showLock defaults to true; a missing KeyguardManager also lets the adjustment through.
        if ((prefs.getBoolean("showLock", true)) || (km == null) || (!(km.isKeyguardLocked())))
            SettingsUtil.adjustMediaVolume(this, -1);
        finish();
    }
}

/*
 * Brings up the volume panel service, or sends the user to the Permissions screen when permissions
 * are missing. launchPanel runs from onCreate. When the panel service is not yet running but
 * permissions are held, it starts QSAccService once and posts checkRunnable on the main-looper
 * handler every 250 ms, for up to six retries. The activity finishes once it reaches the panel
 * service, opens Permissions, hits a locked keyguard with showLock off, or runs out of retries.
 * onDestroy removes any pending checkRunnable.
 */
package galrotix.volumepanel.activities;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

import unnamed.ForegroundServiceCompat;
import unnamed.TaskRunnable;
import unnamed.BaseVolumeActivity;
import unnamed.VolumePanelUtils;
import unnamed.AudioUtils;

public class ToggleVolPanel extends BaseVolumeActivity {
    /** Read into an unused local by TaskRunnable (a remain, like VolumePanelMain.KEY_BYTES). */
    public static final int INITIAL_COUNT = 0;

    /**
     * Assigned in onCreate before launchPanel first runs, because launchPanel reads it straight
     * away.
     */
    public SharedPreferences prefs;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts the delayed retries already posted. It is never reset, so the whole activity gets at
     * most six.
     */
    public int retryCount;
    /**
     * Ensures QSAccService is started at most once per activity instance, however many retries
     * run.
     */
    public boolean qsServiceStarted;
    /**
     * A single instance is kept so that removeCallbacks in onDestroy matches the one posted by
     * postDelayed.
     */
    public final TaskRunnable checkRunnable = new TaskRunnable(this, (byte) 20);

    public final void launchPanel() {
        // Guard for a delayed call arriving after the activity has begun closing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Lock Check
        if (!prefs.getBoolean("showLock", true)) {
            final KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null && km.isKeyguardLocked()) {
                finish();
                return;
            }
        }
        if (AudioUtils.isPanelServiceRunning(this)) {
            Class<?> service;
            if (prefs.getBoolean("horizontal", false)) {
                service = VolumePanelHorizontal.class;
            } else {
                service = VolumePanel.class;
            }
            Intent intent = new Intent(this, service);
            Intent sourceIntent = getIntent();
            // Only extras that are present are copied, so the service can tell an absent flag from
            // one set to false.
            if (sourceIntent != null) {
                if (sourceIntent.hasExtra("down")) {
                    intent.putExtra("down", sourceIntent.getBooleanExtra("down", false));
                }
                if (sourceIntent.hasExtra("up")) {
                    intent.putExtra("up", sourceIntent.getBooleanExtra("up", false));
                }
                if (sourceIntent.hasExtra("hapticClick")) {
                    intent.putExtra("hapticClick", sourceIntent.getBooleanExtra("hapticClick", false));
                }
            }
            try {
                // On API 26 and above, the start goes through ForegroundServiceCompat.
                // onActionDone is reached only if the start does not throw.
                if (Build.VERSION.SDK_INT >= 26) {
                    ForegroundServiceCompat.startForegroundService(this, intent);
                } else {
                    startService(intent);
                }
                VolumePanelUtils.onActionDone(this);
            } catch (RuntimeException ignored) {
            }
            // Finishes whether or not the service start threw.
            finish();
        } else if (!AudioUtils.hasPermissions(this)) {
            final Intent intent = new Intent(this, Permissions.class);
            intent.putExtra("NEW", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            if (!qsServiceStarted) {
                qsServiceStarted = true;
                try {
                    startService(new Intent(this, QSAccService.class));
                } catch (RuntimeException ignored) {
                }
            }
            // Example: calls 1 to 6 each post a retry at 250 ms, about 1.5 s in total. A seventh
            // call finishes the activity.
            if (retryCount < 6) {
                retryCount++;
                handler.postDelayed(checkRunnable, 250);
            } else {
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_toolbox);
        prefs = getSharedPreferences("VolPanelSettings", 0);
        launchPanel();
    }

    @Override
    public final void onDestroy() {
        // Drops any pending retry so it cannot run after the activity is destroyed.
        handler.removeCallbacks(checkRunnable);
        super.onDestroy();
    }
}

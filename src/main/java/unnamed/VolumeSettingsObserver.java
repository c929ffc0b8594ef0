/*
 * Watches settings for the horizontal panel and never accepts self notifications. Mode 0, while
 * the panel shows, posts a VolumePanelTask after 250 ms and refreshes panel state and views at
 * once. Any other mode copies the system screen brightness into the panel's seek bar.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import galrotix.volumepanel.services.VolumePanelHorizontal;

/** Observes settings changes for the horizontal volume panel. */

public final class VolumeSettingsObserver extends ContentObserver {
    public final byte mode;
    public final VolumePanelHorizontal panel;

    public VolumeSettingsObserver(VolumePanelHorizontal panel, Handler handler, byte mode) {
        super(handler);
        this.mode = mode;
        this.panel = panel;
    }

    @Override
    public final boolean deliverSelfNotifications() {
        switch (mode) {
            case 0:
                return false;
            default:
                return false;
        }
    }

    @Override
    public final void onChange(boolean selfChange) {
        if(mode == 0) {
            if (panel.isShowing) {
                try {
                    final VolumePanelTask runnable = new VolumePanelTask(panel, (byte) 0);
                    // new Handler() binds to the calling thread's looper; any exception from
                    // building or posting is swallowed, so the updates below still run.
                    new Handler().postDelayed(runnable, 250);
                } catch (Exception e) {
                }

                panel.updatePanelState();
                panel.updatePanelViews();
            }

            // Mode 0 returns here, so the brightness code below runs only for other modes.
            super.onChange(selfChange);
            return;
        }

        try {
            // If the brightness setting is missing, the stack trace is printed and the seek bar
            // keeps its old value.
            panel.brightnessSeekBar.setProgress(Settings.System.getInt(panel.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        super.onChange(selfChange);
    }
}

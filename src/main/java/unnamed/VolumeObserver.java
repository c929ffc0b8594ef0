/*
 * Watches a settings value for the VolumePanel service and refreshes the panel when it changes,
 * with the byte given at construction choosing the volume path or the brightness path; both paths
 * end with the base onChange.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import galrotix.volumepanel.services.VolumePanel;

/**
 * Settings observer for VolumePanel.
 *
 * Branch:
 *   0     — volume observer
 *   other — brightness observer
 */
public final class VolumeObserver extends ContentObserver {

    public final byte branch;
    public final VolumePanel panel;

    public VolumeObserver(VolumePanel panel, Handler handler, byte branch) {
        super(handler);
        this.branch = branch;
        this.panel = panel;
    }

    @Override
    public final boolean deliverSelfNotifications() {
        // Both branches return false, so changes this observer causes itself are not reported back
        // to it.
        switch (branch) {
            case 0: return false;  // volume
            default: return false;  // brightness
        }
    }

    @Override
    public final void onChange(boolean selfChange) {
        final byte BRANCH = branch;
        final VolumePanel HOLDER = panel;
        switch (BRANCH) {
            case 0: {
                // Volume changes are acted on only while the panel is active; otherwise only the
                // base callback runs.
                if (HOLDER.active) {
                    try {
                        // This Handler binds to the calling thread's looper and runs action 16
                        // after 250 ms; any exception while posting is ignored and the immediate
                        // refreshes below still run.
                        Handler delayHandler = new Handler();
                        delayHandler.postDelayed(new VolumePanelRunnable(HOLDER, (byte) 16),
                                250);
                    } catch (Exception ignored) {
                    }
                    HOLDER.refreshLevels();
                    HOLDER.refreshIcons();
                }
                super.onChange(selfChange);
                return;
            }
            default: {
                try {
                    // Copies SCREEN_BRIGHTNESS into the slider; if the setting is missing, the
                    // exception is printed and the slider keeps its value.
                    HOLDER.brightnessSlider.setProgress(
                            Settings.System.getInt(HOLDER.getContentResolver(),
                                    Settings.System.SCREEN_BRIGHTNESS));
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                super.onChange(selfChange);
                return;
            }
        }
    }
}

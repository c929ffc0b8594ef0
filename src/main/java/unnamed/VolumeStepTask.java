/*
 * Steps the music stream volume for a VolumePanel (action 0) or a VolumePanelHorizontal (any other
 * action); both branches run the same sequence on their own panel. It reads the volume, adjusts
 * it, reads it again and tells the panel only if the level changed. It then schedules three
 * follow-up updates at 120, 350 and 750 ms. A RuntimeException from AudioManager is logged and
 * replaced by a single 120 ms update.
 */
package unnamed;

import android.app.Service;
import android.media.AudioManager;
import android.util.Log;

import java.lang.ref.WeakReference;

import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class VolumeStepTask implements Runnable {

    /**
     * Passed as the direction argument of AudioManager.adjustStreamVolume, not as a number of
     * steps.
     */
    public final int stepAmount;
    public final Service service;
    /**
     * Handed unchanged to the panel's onVolumeChanged and scheduleUpdate calls.
     */
    public final int direction;
    public final byte action;

    public VolumeStepTask(final Service service, final int direction, final int stepAmount, final byte action) {
        super();
        this.action = action;
        this.service = service;
        this.direction = direction;
        this.stepAmount = stepAmount;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                final VolumePanel volumePanel = (VolumePanel) service;
                final int direction = this.direction;
                final int stepAmount = this.stepAmount;
                final WeakReference activeInstance = VolumePanel.activeInstance;
                final AudioManager audioManager = volumePanel.audioManager;
                // Stream 3 is AudioManager.STREAM_MUSIC. Nothing is adjusted while the panel is
                // disabled, has no AudioManager or has the music stream muted.
                if (volumePanel.disabled || audioManager == null || volumePanel.isStreamMuted(3)) {
                    return;
                }
                try {
                    final int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Flags 0 requests no system volume UI or sound for this change.
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, stepAmount, 0);
                    final int streamVolume2 = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    final int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // At the top or bottom of the range the volume does not move, so
                    // onVolumeChanged is skipped, but the follow-up updates are still scheduled.
                    if (streamVolume2 != streamVolume) {
                        volumePanel.onVolumeChanged(direction, streamVolume2, streamMaxVolume);
                    }
                    volumePanel.scheduleUpdate(direction, 120L);
                    volumePanel.scheduleUpdate(direction, 350L);
                    volumePanel.scheduleUpdate(direction, 750L);
                }
                catch (RuntimeException ex) {
                    // The exception is logged and not rethrown, so it does not escape run().
                    Log.w("VolumePanelAudio", "Unable to step media volume", ex);
                    volumePanel.scheduleUpdate(direction, 120L);
                }
                break;
            }
            default: {
                final VolumePanelHorizontal volumePanelHorizontal = (VolumePanelHorizontal) service;
                final int direction2 = this.direction;
                final int stepAmount2 = this.stepAmount;
                final WeakReference activeInstance = VolumePanelHorizontal.activeInstance;
                final AudioManager audioManager = volumePanelHorizontal.audioManager;
                // Same guards as the VolumePanel branch.
                if (volumePanelHorizontal.disabled || audioManager == null || volumePanelHorizontal.isStreamMuted(3)) {
                    return;
                }
                try {
                    final int streamVolume3 = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, stepAmount2, 0);
                    final int streamVolume4 = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    final int streamMaxVolume2 = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    if (streamVolume4 != streamVolume3) {
                        volumePanelHorizontal.onVolumeChanged(direction2, streamVolume4, streamMaxVolume2);
                    }
                    volumePanelHorizontal.scheduleUpdate(direction2, 120L);
                    volumePanelHorizontal.scheduleUpdate(direction2, 350L);
                    volumePanelHorizontal.scheduleUpdate(direction2, 750L);
                }
                catch (RuntimeException ex2) {
                    Log.w("VolumePanelAudio", "Unable to step media volume", ex2);
                    // Even on failure one update is scheduled, so the panel still gets a refresh.
                    volumePanelHorizontal.scheduleUpdate(direction2, 120L);
                }
                break;
            }
        }
    }
}

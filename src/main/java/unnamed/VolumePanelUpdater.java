/*
 * Runnable that carries a VolumePanel, an int and a mode byte, and applies one deferred update to
 * the panel chosen by mode. Modes 0 and 1 compare the int with the panel's current id fields, so
 * only the most recently scheduled task takes effect and older ones do nothing. Mode 2 hands the
 * int to runScheduledUpdate, while modes 3, 4 and the default pass it to styleToggle or
 * applyAccent alongside the panel's accent fields.
 */
package unnamed;

import android.media.AudioManager;
import android.util.Log;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.VolumePanel;

/** Deferred {@link VolumePanel} update; the {@code mode} byte selects which update runs. */
public final class VolumePanelUpdater implements Runnable {
    public final byte mode;
    public final VolumePanel panel;
    public final int value;

    public VolumePanelUpdater(final VolumePanel panel, final int value, final byte mode) {
        this.mode = mode;
        this.panel = panel;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                final VolumePanel panel = this.panel;
                final int volumePercentage = value;
                // Only the latest scheduled reset is applied
                if (volumePercentage == panel.pendingResetId) {
                    // The pending target and entries are cleared before refreshAfterReset, so the
                    // refresh runs with no reset left pending.
                    panel.pendingResetTarget = null;
                    panel.pendingResetEntries.clear();
                    panel.refreshAfterReset();
                }
                break;
            }
            case 1: {
                final VolumePanel panel = this.panel;
                final int volumePercentage = value;
                // The poll proceeds only when polling is not suspended, the id is still the latest
                // mediaPollId and not the cancelled one; e.g. with mediaPollId 5, a task made with
                // 4 does nothing, and one made with 5 runs unless cancelledMediaPollId is also 5.
                if (!panel.mediaPollingSuspended && volumePercentage == panel.mediaPollId && volumePercentage != panel.cancelledMediaPollId) {
                    if (panel.audioManager != null) {
                        // A RuntimeException from the AudioManager reads is logged as a warning
                        // and updateMediaLevel is skipped for this poll.
                        try {
                            final int maxVolume = panel.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            final int currentVolume = panel.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            // updateMediaLevel gets the id along with the current and maximum
                            // STREAM_MUSIC volume.
                            panel.updateMediaLevel(volumePercentage, currentVolume, maxVolume);
                        } catch (final RuntimeException e) {
                            Log.w("VolumePanelAudio", "Unable to read media volume", e);
                        }
                    }
                }
                break;
            }
            case 2: {
                final VolumePanel panel = this.panel;
                final int volumePercentage = value;
                panel.runScheduledUpdate(volumePercentage);
                break;
            }
            case 3: {
                final VolumePanel panel = this.panel;
                final int volumePercentage = value;
                // isMicrophoneMute is read once for the icon and again for styling, so both
                // reflect the mute state at run time.
                panel.micToggle.setImageDrawable(AudioUtils.getDrawable(panel, panel.audioManager.isMicrophoneMute() ? R.drawable.ic_mic_off_black_24dp : R.drawable.ic_mic_black_24dp));
                panel.styleToggle(panel.micToggle, panel.audioManager.isMicrophoneMute(), volumePercentage, panel.activeAccent, panel.inactiveAccent);
                break;
            }
            case 4: {
                final VolumePanel panel = this.panel;
                final int volumePercentage = value;
                panel.applyAccent(volumePercentage, panel.inactiveAccent);
                break;
            }
            default: {
                final VolumePanel panel = this.panel;
                final int volumePercentage = value;
                // The flashlight toggle is styled from flashlightState via isFlashlightEnabled,
                // with the same accent fields as the mic toggle.
                panel.styleToggle(panel.flashlightToggle, AudioUtils.isFlashlightEnabled(panel.flashlightState), volumePercentage, panel.activeAccent, panel.inactiveAccent);
                break;
            }
        }
    }
}

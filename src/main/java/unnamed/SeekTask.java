/*
 * Seeks a media session forward or back by a fixed offset from its current position, then asks the
 * owning panel service to refresh its progress display. Both branches run the same arithmetic
 * against their own panel type.
 */
package unnamed;

import android.app.Service;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.SystemClock;

import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class SeekTask implements Runnable {
    public final byte mode;
    public final MediaController controller;
    public final long offsetMs;
    public final Service service;

    public SeekTask(Service service, MediaController controller, long offsetMs, byte mode) {
        this.mode = mode;
        this.service = service;
        this.controller = controller;
        this.offsetMs = offsetMs;
    }

    @Override
    public final void run() {
        // mode 0 targets the vertical panel, any other mode the horizontal one
        switch (mode) {
            case 0: {
                VolumePanel panel = (VolumePanel) service;

                MediaController controller = this.controller;
                long offsetMs = this.offsetMs;
                try {
                    PlaybackState playbackState = controller.getPlaybackState();
                    // Without a playback state there is no position to seek from, so the task ends
                    // without seeking.
                    if (playbackState == null) return;

                    // A negative reported position is treated as 0.
                    long basePositionMs = Math.max(0L, playbackState.getPosition());
                    int state = playbackState.getState();
                    long lastPositionUpdateTime = playbackState.getLastPositionUpdateTime();
                    // while playing, extrapolate the position from the last reported update
                    if (state == PlaybackState.STATE_PLAYING && lastPositionUpdateTime > 0L) {
                        // Elapsed time is clamped at 0, so a clock reading earlier than the update
                        // time cannot move the position backwards.
                        long elapsedSinceUpdate = Math.max(0L,
                                SystemClock.elapsedRealtime() - lastPositionUpdateTime);
                        float speed = playbackState.getPlaybackSpeed();
                        // For example, 10000 ms reported 2000 ms ago at speed 1.5 becomes 10000 +
                        // 3000 = 13000 ms.
                        basePositionMs = Math.max(0L,
                                basePositionMs + Math.round(elapsedSinceUpdate * speed));
                    }

                    MediaMetadata metadata = controller.getMetadata();
                    // Missing metadata or a missing duration gives 0, and then the target has no
                    // upper cap.
                    long durationMs = metadata == null ? 0L
                            : Math.max(0L,
                            metadata.getLong(MediaMetadata.METADATA_KEY_DURATION));
                    long targetMs = Math.max(0L, basePositionMs + offsetMs);
                    // From 13000 ms, an offset of -15000 gives 0, while +30000 with a 40000 ms
                    // duration gives 43000, capped to 40000.
                    if (durationMs > 0L) targetMs = Math.min(durationMs, targetMs);
                    MediaController.TransportControls controls = controller.getTransportControls();
                    controls.seekTo(targetMs);
                    // A progress refresh is requested 150 ms later, after the seek has been sent.
                    panel.scheduleProgressUpdate(150L);
                } catch (RuntimeException ignored) {
                }
                break;
            }
            default: {
                final VolumePanelHorizontal panelHorizontal = (VolumePanelHorizontal) service;

                MediaController controller = this.controller;
                long offsetMs = this.offsetMs;
                try {
                    PlaybackState playbackState = controller.getPlaybackState();
                    // Same early exit and position arithmetic as mode 0, for the horizontal panel.
                    if (playbackState == null) return;

                    long basePositionMs = Math.max(0L, playbackState.getPosition());
                    int state = playbackState.getState();
                    long lastPositionUpdateTime = playbackState.getLastPositionUpdateTime();
                    // while playing, extrapolate the position from the last reported update
                    if (state == PlaybackState.STATE_PLAYING && lastPositionUpdateTime > 0L) {
                        long elapsedSinceUpdate = Math.max(0L,
                                SystemClock.elapsedRealtime() - lastPositionUpdateTime);
                        float speed = playbackState.getPlaybackSpeed();
                        basePositionMs = Math.max(0L,
                                basePositionMs + Math.round(elapsedSinceUpdate * speed));
                    }

                    MediaMetadata metadata = controller.getMetadata();
                    long durationMs = metadata == null ? 0L
                            : Math.max(0L,
                            metadata.getLong(MediaMetadata.METADATA_KEY_DURATION));
                    long targetMs = Math.max(0L, basePositionMs + offsetMs);
                    if (durationMs > 0L) targetMs = Math.min(durationMs, targetMs);


                    MediaController.TransportControls controls = controller.getTransportControls();
                    controls.seekTo(targetMs);
                    // The refresh is requested on the horizontal panel instead.
                    panelHorizontal.scheduleProgressUpdate(150L);
                } catch (RuntimeException ignored) {
                }
                break;
            }
        }
    }
}

/*
 * Keeps a panel service's media controls in step with its media session. The metadata and playback
 * callbacks follow the same order in both modes. If a controller is held, they sync the playback
 * state when playback is or was playing, then update the media controls. They then schedule a
 * refresh 250 ms ahead. Playback changes also store the new state in playbackState, which the next
 * callback reads as the previous state. Session destruction uses sessionController instead, then
 * clears the session, drops mediaController and posts a follow-up task on the panel's handler.
 */
package unnamed;

import android.app.Service;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Handler;

import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

/**
 * Media session callback shared by both panels: mode 0 serves a {@link VolumePanel},
 * any other mode a {@link VolumePanelHorizontal}.
 */
public final class VolumePanelCallback extends MediaController.Callback {
    public final byte mode;
    public final Service service;

    /**
     * owner must be a VolumePanel in mode 0 and a VolumePanelHorizontal otherwise, or every
     * callback fails its cast.
     */
    public VolumePanelCallback(Service owner, byte mode) {
        this.mode = mode;
        this.service = owner;
    }

    @Override
    public final void onMetadataChanged(MediaMetadata mediaMetadata) {
        byte mode = this.mode;
        Service service = this.service;
        switch (mode) {
            case 0:
                VolumePanel volumePanel = (VolumePanel) service;
                MediaController mediaController = volumePanel.mediaController;
                if (mediaController != null) {
                    // Sync runs only while the stored state counts as playing, so metadata changes
                    // from a paused session only update the controls.
                    if (VolumePanel.isPlayingState(volumePanel.playbackState)) {
                        volumePanel.syncPlaybackState(mediaController);
                    }
                    volumePanel.updateMediaControls(mediaController);
                }
                // The refresh is scheduled even when no controller is held.
                volumePanel.scheduleRefresh(250L);
                super.onMetadataChanged(mediaMetadata);
                return;
            default:
                VolumePanelHorizontal volumePanelHorizontal = (VolumePanelHorizontal) service;
                MediaController mediaController2 = volumePanelHorizontal.mediaController;
                if (mediaController2 != null) {
                    if (VolumePanelHorizontal.isPlayingState(volumePanelHorizontal.playbackState)) {
                        volumePanelHorizontal.syncPlaybackState(mediaController2);
                    }
                    volumePanelHorizontal.updateMediaControls(mediaController2);
                }
                volumePanelHorizontal.scheduleRefresh(250L);
                super.onMetadataChanged(mediaMetadata);
        }
    }

    @Override
    public final void onPlaybackStateChanged(PlaybackState playbackState) {
        byte mode = this.mode;
        int i = 0;
        Service service = this.service;
        switch (mode) {
            case 0:
                VolumePanel volumePanel = (VolumePanel) service;
                int previousState = volumePanel.playbackState;
                // A null PlaybackState leaves the state at 0, which is PlaybackState.STATE_NONE.
                if (playbackState != null) {
                    i = playbackState.getState();
                }
                MediaController mediaController = volumePanel.mediaController;
                if (mediaController != null) {
                    // Checking both the old and the new state also syncs when playback stops; for
                    // example, going from playing to paused still syncs once.
                    if (VolumePanel.isPlayingState(previousState) || VolumePanel.isPlayingState(i)) {
                        volumePanel.syncPlaybackState(mediaController);
                    }
                    volumePanel.updateMediaControls(mediaController);
                }
                // The state is stored only after the check above, so that check compares with the
                // value from the previous callback.
                volumePanel.playbackState = i;
                volumePanel.scheduleRefresh(250L);
                super.onPlaybackStateChanged(playbackState);
                return;
            default:
                VolumePanelHorizontal volumePanelHorizontal = (VolumePanelHorizontal) service;
                int previousHorizontalState = volumePanelHorizontal.playbackState;
                if (playbackState != null) {
                    i = playbackState.getState();
                }
                MediaController mediaController2 = volumePanelHorizontal.mediaController;
                if (mediaController2 != null) {
                    if (VolumePanelHorizontal.isPlayingState(previousHorizontalState) || VolumePanelHorizontal.isPlayingState(i)) {
                        volumePanelHorizontal.syncPlaybackState(mediaController2);
                    }
                    volumePanelHorizontal.updateMediaControls(mediaController2);
                }
                volumePanelHorizontal.playbackState = i;
                volumePanelHorizontal.scheduleRefresh(250L);
                super.onPlaybackStateChanged(playbackState);
        }
    }

    @Override
    public final void onSessionDestroyed() {
        byte mode = this.mode;
        Service service = this.service;
        switch (mode) {
            case 0:
                super.onSessionDestroyed();
                VolumePanel volumePanel = (VolumePanel) service;
                // The final sync and update use sessionController, while mediaController is
                // cleared a few lines below.
                MediaController mediaController = volumePanel.sessionController;
                if (mediaController != null) {
                    if (VolumePanel.isPlayingState(volumePanel.playbackState)) {
                        volumePanel.syncPlaybackState(volumePanel.sessionController);
                    }
                    volumePanel.updateMediaControls(volumePanel.sessionController);
                }
                volumePanel.clearMediaSession();
                // With mediaController null, later metadata and playback callbacks skip their
                // controller steps and only schedule the refresh.
                volumePanel.mediaController = null;
                Handler handler = volumePanel.handler;
                if (handler != null) {
                    // The follow-up runs later on the handler's thread; with no handler it is
                    // skipped.
                    handler.post(new VolumePanelRunnable(volumePanel, (byte) 6));
                    return;
                }
                return;
            default:
                super.onSessionDestroyed();
                VolumePanelHorizontal volumePanelHorizontal = (VolumePanelHorizontal) service;
                if (volumePanelHorizontal.sessionController != null) {
                    if (VolumePanelHorizontal.isPlayingState(volumePanelHorizontal.playbackState)) {
                        volumePanelHorizontal.syncPlaybackState(volumePanelHorizontal.sessionController);
                    }
                    volumePanelHorizontal.updateMediaControls(volumePanelHorizontal.sessionController);
                }
                volumePanelHorizontal.clearMediaSession();
                volumePanelHorizontal.mediaController = null;
                Handler handler2 = volumePanelHorizontal.handler;
                if (handler2 != null) {
                    // The horizontal panel takes the same steps but posts a VolumePanelTask with
                    // mode 5.
                    handler2.post(new VolumePanelTask(volumePanelHorizontal, (byte) 5));
                    return;
                }
                return;
        }
    }
}

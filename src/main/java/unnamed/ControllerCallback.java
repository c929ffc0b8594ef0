package unnamed;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;

import galrotix.volumepanel.services.NotificationListener;

/**
 * Callback NotificationListener registers on each active media session: a change of playback
 * state or track, or the end of the session, refreshes the media widgets (debounced by
 * scheduleSessionRefresh).
 */
public final class ControllerCallback extends MediaController.Callback {
    public final NotificationListener listener;
    /** The session this callback is registered on, so it can be unregistered from it. */
    public final MediaController controller;

    public ControllerCallback(NotificationListener listener, MediaController controller) {
        this.listener = listener;
        this.controller = controller;
    }

    @Override
    public final void onPlaybackStateChanged(PlaybackState state) {
        listener.scheduleSessionRefresh();
    }

    @Override
    public final void onMetadataChanged(MediaMetadata metadata) {
        listener.scheduleSessionRefresh();
    }

    @Override
    public final void onSessionDestroyed() {
        listener.scheduleSessionRefresh();
    }
}

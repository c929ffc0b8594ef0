/*
 * Forwards every playback configuration change from AudioManager to the equalizer service's
 * updateSessions, passing the full list with the flag true.
 */
package unnamed;

import android.media.AudioManager;

import java.util.List;

import galrotix.volumepanel.services.EqualizerService;

public final class PlaybackConfigCallback extends AudioManager.AudioPlaybackCallback {
    public final EqualizerService service;

    public PlaybackConfigCallback(EqualizerService service) {
        this.service = service;
    }

    @Override
    public final void onPlaybackConfigChanged(List configs) {
        service.updateSessions(configs, true);
    }
}

package unnamed;

import android.media.session.MediaController;
import android.media.session.MediaSessionManager;

import java.util.List;

import galrotix.volumepanel.services.NotificationListener;

/**
 * Active-session changes for NotificationListener. A listener belongs to one generation of the
 * session observer; once the observer was torn down or replaced, its calls are ignored.
 */
public final class SessionsListener implements MediaSessionManager.OnActiveSessionsChangedListener {
    public final NotificationListener listener;
    public final long generation;

    public SessionsListener(NotificationListener listener, long generation) {
        this.listener = listener;
        this.generation = generation;
    }

    @Override
    public final void onActiveSessionsChanged(List<MediaController> controllers) {
        if (listener.sessionGeneration != generation || !listener.sessionsListening) {
            return;
        }
        listener.registerSessionCallbacks(controllers);
    }
}

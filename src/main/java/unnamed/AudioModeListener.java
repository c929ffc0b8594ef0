package unnamed;

import android.media.AudioManager;

import galrotix.volumepanel.services.QSAccService;

/**
 * Call-mode listener of QSAccService (API 31+): a switch between in-call and not-in-call makes the
 * service apply the profile of the app in front again, as onAccessibilityEvent does.
 */
public final class AudioModeListener implements AudioManager.OnModeChangedListener {
    public final QSAccService service;

    public AudioModeListener(QSAccService service) {
        this.service = service;
    }

    @Override
    public void onModeChanged(int mode) {
        boolean inCall = mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
        int previous = service.audioMode;
        service.audioMode = inCall ? 1 : 0;
        // The first reading (-1) only seeds the state.
        if (previous != -1 && previous != service.audioMode) {
            service.refreshAppProfile();
        }
    }
}

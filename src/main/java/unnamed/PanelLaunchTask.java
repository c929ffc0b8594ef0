package unnamed;

import android.content.Intent;

import galrotix.volumepanel.services.QSAccService;

/**
 * Runs on QSAccService's start thread: the first attempt to start the panel service in the
 * intent (startActivityWithRetry retries up to three times).
 */
public final class PanelLaunchTask implements Runnable {
    public final QSAccService service;
    public final Intent intent;
    public final boolean horizontal;
    public final byte kind;

    public PanelLaunchTask(QSAccService service, Intent intent, boolean horizontal, byte kind) {
        this.service = service;
        this.intent = intent;
        this.horizontal = horizontal;
        this.kind = kind;
    }

    @Override
    public void run() {
        service.startActivityWithRetry(intent, horizontal, 0);
    }
}

package unnamed;

import galrotix.volumepanel.services.QSAccService;

/**
 * Repeat step of a held volume key, armed by QSAccService.scheduleVolumeAction: kinds 0 (vertical)
 * and 1 (horizontal) step down, 2 and 3 step up. It repeats every key-repeat delay while the key
 * is still held (longPressActive); releasing the key removes it.
 */
public final class VolumeActionTask implements Runnable {
    public final QSAccService service;
    public final byte kind;

    public VolumeActionTask(QSAccService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!service.longPressActive) {
            return;
        }
        service.stepVisiblePanel(kind < 2);
        service.mainHandler.removeCallbacks(this);
        service.mainHandler.postDelayed(this, Math.max(1, service.keyRepeatDelay));
    }
}

package unnamed;

import galrotix.volumepanel.services.QSAccService;

/**
 * The panel show that QSAccService.handleVolumeKey defers by panelLaunchDelay: it shows the panel
 * as the direct path would and, for a key-down, also steps the panel and arms the repeat task.
 */
public final class DelayedPanelShow implements Runnable {
    public final QSAccService service;
    public final boolean volumeDown;
    public final boolean scheduledTap;

    public DelayedPanelShow(QSAccService service, boolean volumeDown, boolean scheduledTap) {
        this.service = service;
        this.volumeDown = volumeDown;
        this.scheduledTap = scheduledTap;
    }

    @Override
    public void run() {
        if (service.pendingAction == this) {
            service.pendingAction = null;
        }
        service.showPanel(volumeDown);
        if (scheduledTap) {
            service.stepVisiblePanel(volumeDown);
            service.scheduleVolumeAction(volumeDown);
        }
    }
}

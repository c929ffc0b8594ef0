/*
 * Runs one of three equalizer steps on an EqualizerService, chosen by mode. Mode 0 attaches the
 * equalizer and cancels the delayed sync. Mode 1 clears reapplyPending, attaches, and schedules a
 * sync only when one is needed. Other modes attach and schedule only while no reapply is pending.
 */
package unnamed;

import galrotix.volumepanel.services.EqualizerService;

public final class EqualizerTask implements Runnable {
    public final EqualizerService service;
    public final byte mode;

    public EqualizerTask(EqualizerService service, byte mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                EqualizerService service = this.service;
                boolean reapplyPending = EqualizerService.foregroundStartPending;
                service.attachEqualizer(service.prefs);
                // Removing delayedSyncTask from the handler cancels a sync that was queued but has
                // not yet run.
                service.handler.removeCallbacks(service.delayedSyncTask);
                ProfileUtils.isInstalledFromPlayStore(service);
                break;
            }
            case 1: {
                EqualizerService service = this.service;
                boolean reapplyPending = EqualizerService.foregroundStartPending;
                // Clearing the flag lets the default mode go ahead on its next run.
                service.reapplyPending = false;
                // While an import restart is in progress, or when neither equalizer nor boost is
                // needed, the equalizer is still attached but no sync is scheduled.
                if (!PanelUtils.isImportRestarting(service) && EqualizerController.needsEqualizerOrBoost(service,
                        service.prefs)) {
                    service.attachEqualizer(service.prefs);
                    service.schedulePendingSync();
                } else {
                    service.attachEqualizer(service.prefs);
                }
                break;
            }
            default: {
                EqualizerService service = this.service;
                boolean reapplyPending = EqualizerService.foregroundStartPending;
                if (!service.reapplyPending) {
                    service.attachEqualizer(service.prefs);
                    service.schedulePendingSync();
                }
                break;
            }
        }
    }
}

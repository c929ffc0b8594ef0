package unnamed;

import galrotix.volumepanel.services.NotificationListener;
import galrotix.volumepanel.widgets.VolumePanelWidget;

/**
 * Refreshes of NotificationListener. Mode 0 (refreshRunnable, posted when a purchase or unlock
 * preference changes) starts or stops the media session observer again, since whether a media
 * widget may be served can have changed. Mode 1 (delayedRefreshRunnable, the debounced refresh of
 * scheduleSessionRefresh) redraws the media widgets from the current sessions.
 */
public final class ListenerUpdateRunnable implements Runnable {
    public final NotificationListener listener;
    public final byte mode;

    public ListenerUpdateRunnable(NotificationListener listener, byte mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public final void run() {
        final NotificationListener listener = this.listener;
        switch (mode) {
            case 0:
                listener.startSessionObserver();
                listener.scheduleSessionRefresh();
                return;
            default:
                // Cleared first, so a change arriving during the update schedules the next one.
                listener.refreshPending = false;
                VolumePanelWidget.updateMediaWidgets(listener.getApplicationContext());
        }
    }
}

/*
 * Reacts to changes in the platform's list of active media sessions by handing the new list to one
 * of two volume panel services. The mode byte picks the service type, so target must be a
 * VolumePanel when mode is 0 and a VolumePanelHorizontal for any other mode, or the cast fails.
 * Each change drops the panel's old session callback, stores the new list and asks for a refresh
 * after 500 ms.
 */
package unnamed;

import android.app.Service;
import android.media.session.MediaSessionManager;

import java.util.List;

import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class ActiveSessionsListener implements MediaSessionManager.OnActiveSessionsChangedListener {

    public final byte mode;
    public final Service target;

    public ActiveSessionsListener(Service service, byte mode) {
        this.mode = mode;
        this.target = service;
    }

    
    @Override
    public final void onActiveSessionsChanged(List list) {
        switch (mode) {
            case 0:
                VolumePanel volumePanel = (VolumePanel) target;
                // The old callback is unregistered only when one exists and canUnregister accepts
                // the stored token; otherwise it is left in place while the list is replaced.
                if (volumePanel.sessionCallback != null && VolumePanel.canUnregister(volumePanel.sessionToken)) {
                    volumePanel.unregisterSessionCallback(volumePanel.sessionCallback);
                }
                volumePanel.activeSessions = list;
                volumePanel.scheduleRefresh(500L);
                break;
            default:
                VolumePanelHorizontal volumePanelHorizontal = (VolumePanelHorizontal) target;
                if (volumePanelHorizontal.sessionCallback != null
                        && VolumePanelHorizontal.canUnregister(volumePanelHorizontal.sessionToken)) {
                    volumePanelHorizontal.unregisterSessionCallback(volumePanelHorizontal.sessionCallback);
                }
                volumePanelHorizontal.activeSessions = list;
                volumePanelHorizontal.scheduleRefresh(500L);
                break;
        }
    }
}

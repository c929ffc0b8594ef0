/*
 * Bundles several small deferred actions into one Runnable, with the action fixed by the byte id
 * given at construction. Because the id is final, an instance performs the same action every time
 * it runs. run switches on that id: case 3 clears the Trigger flag. Cases 5 to 10 get the
 * accessibility service through QSAccService.getInstance and ask it to toggle split screen, lock
 * the screen or show the power dialog. The remaining ids return without calling anything.
 */
package unnamed;

import android.app.Service;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import java.lang.ref.WeakReference;

import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.services.Trigger;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch taken in run; any value outside 0 to 11 falls to the default branch.
     */
    public final byte actionId;

    public ActionRunnable(byte actionId) {
        this.actionId = actionId;
    }

    /**
     * The service argument is not stored, so only the id decides what run does.
     */
    public ActionRunnable(Service service, byte actionId) {
        this.actionId = actionId;
    }

    @Override
    public final void run() {
        switch (actionId) {
            case 0: {
                // AlarmManagerSchedulerBroadcastReceiver's completion callback: nothing to do.
                return;
            }
            case 1: {
                WeakReference reference = QSAccService.serviceRef;
                return;
            }
            case 2: {
                WeakReference reference = QSAccService.serviceRef;
                return;
            }
            case 3: {
                // Resets a shared static flag, so any code that reads Trigger.recentlyTriggered
                // sees false from this point on.
                Trigger.recentlyTriggered = false;
                return;
            }
            case 4: {
                WeakReference reference = VolumePanel.instanceRef;
                return;
            }
            case 5: {
                WeakReference reference = VolumePanel.instanceRef;
                // getInstance can yield null, so each action in cases 5 to 10 is skipped quietly,
                // rather than throwing, when no service instance is available.
                QSAccService service = QSAccService.getInstance();
                if (service != null) {
                    service.toggleSplitScreen();
                }
                return;
            }
            case 6: {
                WeakReference reference = VolumePanel.instanceRef;
                QSAccService service = QSAccService.getInstance();
                if (service != null) {
                    service.lockScreen();
                }
                return;
            }
            case 7: {
                WeakReference reference = VolumePanel.instanceRef;
                QSAccService service = QSAccService.getInstance();
                if (service != null) {
                    service.showPowerDialog();
                }
                return;
            }
            // Cases 8 to 10 repeat the lock, power-dialog and split-screen actions of cases 6, 7
            // and 5; the service calls are identical, and only the weak reference that is read
            // differs.
            case 8: {
                WeakReference reference = VolumePanelHorizontal.instanceRef;
                QSAccService service = QSAccService.getInstance();
                if (service != null) {
                    service.lockScreen();
                }
                return;
            }
            case 9: {
                WeakReference reference = VolumePanelHorizontal.instanceRef;
                QSAccService service = QSAccService.getInstance();
                if (service != null) {
                    service.showPowerDialog();
                }
                return;
            }
            case 10: {
                WeakReference reference = VolumePanelHorizontal.instanceRef;
                QSAccService service = QSAccService.getInstance();
                if (service != null) {
                    service.toggleSplitScreen();
                }
                return;
            }
            case 11: {
                WeakReference reference = VolumePanelHorizontal.instanceRef;
                return;
            }
            default:
                byte[] bytes = VolumePanelMain.byteData;
        }
    }
}

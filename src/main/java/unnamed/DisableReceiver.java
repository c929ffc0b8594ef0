package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import galrotix.volumepanel.services.EqualizerSessionReceiver;
import galrotix.volumepanel.services.NotificationListener;

/**
 * Runtime-registered receiver of a service, view controller or activity; kind tells what the
 * target does with the broadcast.
 */
public final class DisableReceiver extends BroadcastReceiver {
    /** A target told that a new preview snapshot of the panel is ready (kind 5). */
    public interface SnapshotListener {
        void onPreviewSnapshotReady(Intent intent);
    }

    public final Object target;
    public final byte kind;

    public DisableReceiver(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 1:
                // EqualizerService: audio effect sessions opened or closed by players while the
                // service runs are handled as the manifest receiver handles them.
                new EqualizerSessionReceiver().onReceive((Context) target, intent);
                return;
            case 2: {
                // PanelVisibilityController: screen on/off or unlock changes what the keyguard
                // lets the panel show.
                PanelVisibilityController controller = (PanelVisibilityController) target;
                controller.keyguardLocked = PanelVisibilityController.isKeyguardLocked(context);
                controller.updateVisibility(controller.keyguardLocked);
                controller.rootView.invalidate();
                return;
            }
            case 3:
                // NotificationListener: media widgets were added or removed, so the session
                // observer starts, refreshes or stops.
                ((NotificationListener) target).startSessionObserver();
                ((NotificationListener) target).scheduleSessionRefresh();
                return;
            case 5:
                // Theme wizard: the panel service has a new preview snapshot.
                if (target instanceof SnapshotListener) {
                    ((SnapshotListener) target).onPreviewSnapshotReady(intent);
                }
                return;
            default:
                return;
        }
    }
}

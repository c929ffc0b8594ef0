/*
 * Carries one deferred action for a Runnable, picked by kind. Kind 0 fires a Trigger action, kinds
 * 1 and 2 finish a pending snapshot of the vertical or horizontal panel service, and any other
 * kind opens the favorite-app picker on the main activity. The target passed in must be the class
 * that kind expects, or the cast in run throws. For the panel kinds, index is the request
 * generation and flag picks a full or a scaled capture.
 */
package unnamed;

import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;

import java.lang.ref.WeakReference;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.services.Trigger;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class DelayedPanelAction implements Runnable {

    public final byte kind;
    public final ContextWrapper target;
    public final int index;
    public final boolean flag;

    public DelayedPanelAction(ContextWrapper target, int index, boolean flag, byte kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.flag = flag;
    }

    /**
     * Shortcut for kind 0: the trigger action index is stored as given and reduced by one when it
     * runs.
     */
    public DelayedPanelAction(Trigger target, boolean flag, int index) { // Trigger
        this.kind = 0;
        this.target = target;
        this.flag = flag;
        this.index = index;
    }

    public final void run() {
        switch (kind) {
            case 0: {
                Trigger t = (Trigger) target;
                t.performAction(index - 1, flag);
                return;
            }

            case 1: {
                final VolumePanel vp = (VolumePanel) target;
                WeakReference instRef = VolumePanel.activeInstance;

                final boolean delayedFlag = flag;
                final int generation = index;

                // A capture happens only while the global request flag is set and this generation
                // matches both the service's and the main activity's request ids. Runnables left
                // over from older requests fall through.
                if (VolumePanelMain.snapshotRequested
                        && generation == vp.snapshotRequestId
                        && generation == VolumePanelMain.snapshotRequestId) {

                    View panelView = vp.rootView;
                    if (panelView != null) {
                        View content = panelView.findViewById(R.id.mainContainer);

                        // Both the root view and its main container are prepared, and the media
                        // controller is hidden, before the capture.
                        VolumePanel.prepareForSnapshot(vp.rootView);
                        VolumePanel.prepareForSnapshot(content);

                        View media = vp.rootView.findViewById(R.id.mediaController);
                        if (media != null) {
                            media.setVisibility(View.GONE);
                        }

                        final View view = vp.rootView;

                        // A true flag captures at full size; a false flag captures at the
                        // service's snapshotScale.
                        if (delayedFlag) {

                            StyleSnapshots.captureSnapshot(vp, view, generation);
                        } else {
                            StyleSnapshots.captureSnapshotScaled(vp, view, generation, vp.snapshotScale);
                        }

                        // Clearing the global flag after a capture makes any other pending
                        // runnable skip capturing.
                        VolumePanelMain.snapshotRequested = false;

                        vp.updatePanelState();
                    }
                }

                // The service's request id is reset even when no capture was made, for example
                // when rootView is null, as long as it still equals this generation.
                if (vp.snapshotRequestId == generation) {
                    vp.snapshotRequestId = -1;
                    vp.updatePanelState();
                }

                // A panel that is no longer active stops itself. On API 26 and above,
                // stopForeground(true) removes its foreground notification first.
                if (!VolumePanel.isActive) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        vp.stopForeground(true);
                    }
                    vp.stopSelf();
                }
                return;
            }

            case 2: {

                final VolumePanelHorizontal vp = (VolumePanelHorizontal) target;
                WeakReference instRef = VolumePanelHorizontal.activeInstance;

                final boolean delayedFlag = flag;
                final int generation = index;

                if (VolumePanelMain.snapshotRequested
                        && generation == vp.snapshotRequestId
                        && generation == VolumePanelMain.snapshotRequestId) {

                    View panelView = vp.rootView;
                    if (panelView != null) {
                        View content = panelView.findViewById(R.id.mainContainer);

                        VolumePanelHorizontal.prepareForSnapshot(vp.rootView);
                        VolumePanelHorizontal.prepareForSnapshot(content);

                        View media = vp.rootView.findViewById(R.id.mediaController);
                        if (media != null) {
                            media.setVisibility(View.GONE);
                        }

                        final View view = vp.rootView;

                        if (delayedFlag) {

                            StyleSnapshots.captureSnapshot(vp, view, generation);
                        } else {
                            // The horizontal panel passes -1 as the scale instead of a stored one.
                            StyleSnapshots.captureSnapshotScaled(vp, view, generation, -1f);
                        }

                        VolumePanelMain.snapshotRequested = false;

                        vp.updatePanelState();
                    }
                }

                if (vp.snapshotRequestId == generation) {
                    vp.snapshotRequestId = -1;
                    vp.updatePanelState();
                }

                if (!VolumePanelHorizontal.isActive) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        vp.stopForeground(true);
                    }
                    vp.stopSelf();
                }
                return;
            }

            default: {
                VolumePanelMain activity = (VolumePanelMain) target;
                boolean carousel = flag;
                int offset = index;
                // Any kind other than 0, 1 or 2 reaches this branch, using index as the offset and
                // flag as the carousel mode.
                activity.openFavoriteAppPicker(offset, carousel);
            }
        }
    }
}

/*
 * Runs one deferred layout pass for a volume panel just before its anchor view next draws. Kind 0
 * serves a VolumePanel and any other kind a VolumePanelHorizontal, with the same steps in each.
 * The listener unregisters itself and clears itself from the panel. It then lays out only if its
 * position still matches the panel's requestId and the panel can be shown; a matching request that
 * can't be shown resets the items instead. onPreDraw always returns true, so the frame is never
 * cancelled.
 */
package unnamed;

import android.app.Service;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class PanelPreDrawListener2 implements ViewTreeObserver.OnPreDrawListener {
    public final byte kind;
    public final Service service;
    /**
     * Compared with the panel's requestId; a mismatch marks this listener as stale, so it only
     * unregisters itself and does nothing else.
     */
    public final int position;
    public final View anchorView;
    public final ArrayList items;
    /**
     * Set from the alignEnd constructor argument and passed on to bindAnchor, tryPositionView and
     * buildLayout.
     */
    public final int offset;
    /**
     * Set from maxWidth; tryPositionView is tried only when AudioUtils.isValidWidth accepts it.
     */
    public final int width;
    public final ArrayList extraItems;
    public final ArrayList hiddenItems;

    public PanelPreDrawListener2(Service service, View anchorView, int position,
            ArrayList items, int alignEnd, int maxWidth, ArrayList extraItems,
            ArrayList hiddenItems, byte kind) {
        this.kind = kind;
        this.service = service;
        this.anchorView = anchorView;
        this.position = position;
        this.items = items;
        this.offset = alignEnd;
        this.width = maxWidth;
        this.extraItems = extraItems;
        this.hiddenItems = hiddenItems;
    }

    @Override
    public final boolean onPreDraw() {
        switch (this.kind) {
            case 0: {
                VolumePanel volumePanel = (VolumePanel) this.service;
                ViewTreeObserver observer = this.anchorView.getViewTreeObserver();
                // Removing a listener from a dead ViewTreeObserver throws, hence the isAlive
                // guard. Removing first makes this a one-shot listener.
                if (observer.isAlive()) {
                    observer.removeOnPreDrawListener(this);
                }
                // The panel's references are cleared only if they still point to this listener, so
                // a newer listener registered on the panel since then is left in place.
                if (volumePanel.preDrawListener == this) {
                    volumePanel.preDrawView = null;
                    volumePanel.preDrawListener = null;
                }
                int requestId = volumePanel.requestId;
                // Lays out only for the current request, while the panel is not suppressed,
                // VolumePanel.enabled is set and the anchor is VISIBLE (0). For example, requestId
                // 5 with position 5 but a GONE anchor goes to the reset below.
                if (this.position == requestId && !volumePanel.suppressed && VolumePanel.enabled && this.anchorView.getVisibility() == 0) {
                    if (volumePanel.alwaysRefresh) {
                        AudioUtils.bindAnchor(this.anchorView, volumePanel.getTopOffset(), volumePanel.getTimestamp(), this.offset, true);
                    }
                    // The quicker tryPositionView path is tried first; when it is skipped or
                    // returns false, a full layout is built from all three item lists and applied.
                    if (AudioUtils.isValidWidth(this.width)
                            && volumePanel.tryPositionView(this.anchorView, this.items, this.offset, this.position, this.width)) {
                        return true;
                    }
                    volumePanel.applyLayout(AudioUtils.buildLayout(this.anchorView, this.items, this.extraItems, this.hiddenItems,
                            this.offset, volumePanel.getTimestamp(), this.width, volumePanel.keepVisible,
                            AudioUtils.getDensity(volumePanel.resources)));
                    return true;
                }
                // Reached only for a current request that failed one of the show checks: the items
                // are reset on the anchor and the panel is told the pass was skipped. A stale
                // position skips both.
                if (this.position == volumePanel.requestId) {
                    AudioUtils.resetItems(this.anchorView, this.items);
                    volumePanel.onPreDrawSkipped();
                }
                return true;
            }
            default: {
                VolumePanelHorizontal horizontalPanel = (VolumePanelHorizontal) this.service;
                ViewTreeObserver observer2 = this.anchorView.getViewTreeObserver();
                if (observer2.isAlive()) {
                    observer2.removeOnPreDrawListener(this);
                }
                if (horizontalPanel.preDrawListener == this) {
                    horizontalPanel.preDrawView = null;
                    horizontalPanel.preDrawListener = null;
                }
                int position = this.position;
                int requestId2 = horizontalPanel.requestId;
                // Mirrors kind 0, reading VolumePanelHorizontal.enabled and the horizontal panel's
                // fields.
                if (position == requestId2 && !horizontalPanel.suppressed && VolumePanelHorizontal.enabled && this.anchorView.getVisibility() == 0) {
                    if (horizontalPanel.alwaysRefresh) {
                        AudioUtils.bindAnchor(this.anchorView, horizontalPanel.getTopOffset(), horizontalPanel.getTimestamp(), this.offset, true);
                    }
                    if (AudioUtils.isValidWidth(this.width)
                            && horizontalPanel.tryPositionView(this.anchorView, this.items, this.offset, this.position, this.width)) {
                        return true;
                    }
                    horizontalPanel.applyLayout(AudioUtils.buildLayout(this.anchorView, this.items, this.extraItems, this.hiddenItems,
                            this.offset, horizontalPanel.getTimestamp(), this.width, horizontalPanel.keepVisible,
                            AudioUtils.getDensity(horizontalPanel.resources)));
                    return true;
                }
                if (this.position == horizontalPanel.requestId) {
                    AudioUtils.resetItems(this.anchorView, this.items);
                    horizontalPanel.onPreDrawSkipped();
                }
                return true;
            }
        }
    }
}

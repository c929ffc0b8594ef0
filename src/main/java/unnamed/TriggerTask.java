package unnamed;

import java.lang.ref.WeakReference;

import galrotix.volumepanel.services.Trigger;

/**
 * Runnable posted against a Trigger. The action byte picks which step runs.
 */
public final class TriggerTask implements Runnable {

    public final byte action;
    public final Trigger target;

    public TriggerTask(final Trigger target, final byte action) {
        super();
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        final byte action = this.action;
        final Trigger target = this.target;
        switch (action) {
            case 0: {
                final WeakReference activeInstance = Trigger.activeInstance;
                target.hideVolumePanel(15, false);
                break;
            }
            case 1: {
                final WeakReference activeInstance = Trigger.activeInstance;
                final int lastState = target.lastState;
                final int generation = target.generation;
                // Restores only if no newer state has replaced this generation, so a stale task
                // does nothing.
                if (lastState == generation) {
                    target.suspended = false;
                    target.lastState = -1;
                    target.restoreViews(generation);
                    break;
                }
                break;
            }
            case 2: {
                final WeakReference activeInstance = Trigger.activeInstance;
                // Long-click only on an attached bubble. pendingRestore is set before the click so
                // its handler can see it.
                if (target.bubbleView != null && target.bubbleView.isAttachedToWindow()) {
                    target.pendingRestore = true;
                    target.bubbleView.performLongClick();
                    break;
                }
                break;
            }
            // Codes 3 and up hide with true; code 0 hides with false.
            default: {
                final WeakReference activeInstance = Trigger.activeInstance;
                target.hideVolumePanel(15, true);
                break;
            }
        }
    }
}

/*
 * Performs one of four actions on a Trigger, chosen by action. Action 0 calls forwardToPanel(15,
 * false) and action 3 or above calls forwardToPanel(15, true). Action 1 unblocks and restores
 * triggers, and action 2 long-clicks the bubble.
 */
package unnamed;

import java.lang.ref.WeakReference;

import galrotix.volumepanel.services.Trigger;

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
                final WeakReference activeInstance = Trigger.instance;
                target.forwardToPanel(15, false);
                break;
            }
            case 1: {
                final WeakReference activeInstance = Trigger.instance;
                final int lastState = target.lastCheckedPosition;
                final int generation = target.generation;
                // lastCheckedPosition must still equal generation. If they differ, the trigger
                // stays blocked and nothing is restored; otherwise the marker resets to -1 before
                // restoreTriggers runs.
                if (lastState == generation) {
                    target.triggerBlocked = false;
                    target.lastCheckedPosition = -1;
                    target.restoreTriggers(generation);
                    break;
                }
                break;
            }
            case 2: {
                final WeakReference activeInstance = Trigger.instance;
                // Skipped when the bubble is null or not attached to a window; touchConsumed is
                // set before performLongClick runs.
                if (target.bubble != null && target.bubble.isAttachedToWindow()) {
                    target.touchConsumed = true;
                    target.bubble.performLongClick();
                    break;
                }
                break;
            }
            default: {
                final WeakReference activeInstance = Trigger.instance;
                target.forwardToPanel(15, true);
                break;
            }
        }
    }
}

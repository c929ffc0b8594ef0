package unnamed;

import galrotix.volumepanel.services.Trigger;

/**
 * Another try of Trigger.forwardToPanel, 40 ms after the panel was not up yet; each try uses one
 * of the remaining retries.
 */
public final class PanelRetryTask implements Runnable {
    public final Trigger trigger;
    public final boolean expanded;
    public final int retries;

    public PanelRetryTask(Trigger trigger, boolean expanded, int retries) {
        this.trigger = trigger;
        this.expanded = expanded;
        this.retries = retries;
    }

    @Override
    public void run() {
        trigger.forwardToPanel(retries - 1, expanded);
    }
}

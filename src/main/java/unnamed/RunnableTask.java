package unnamed;

import galrotix.volumepanel.services.Trigger;

/**
 * Main-thread step of the trigger's blacklist polling (TaskRunnable3 kind 24; target is that
 * TaskRunnable3, whose target is the Trigger). Kind 0: the blacklist, the panel or usage access is
 * off, so polling ends and triggers hidden over a blacklisted app come back. Kind 1: the screen is
 * locked, so no app is in front and the triggers are shown again.
 */
public final class RunnableTask implements Runnable {
    public final Object target;
    public final byte kind;

    public RunnableTask(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        Trigger trigger = (Trigger) ((TaskRunnable3) target).target;
        if (kind == 0) {
            trigger.stopPolling();
        }
        trigger.setTriggersHidden(false);
    }
}

package unnamed;

import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * Runs, on the UI thread, the action the theme wizard held back for a pro feature that turned out
 * to be available (kind 6).
 */
public final class MediaShortcutTask implements Runnable {
    public final ThemeWizardActivity activity;
    public final String feature;
    public final Runnable action;
    public final byte kind;

    public MediaShortcutTask(ThemeWizardActivity activity, String feature, Runnable action, byte kind) {
        this.activity = activity;
        this.feature = feature;
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (action != null) {
            action.run();
        }
    }
}

package unnamed;

import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * Tap on a theme wizard shortcut row that cannot work yet: the shortcut is switched on first, so
 * it is there once the permission or service is granted, then the step that grants it runs
 * (settings screen or permission request).
 */
public final class ShortcutUnlockAction implements Runnable {
    public final ThemeWizardActivity activity;
    public final String key;
    public final String shortcutId;
    public final Runnable unlock;

    public ShortcutUnlockAction(ThemeWizardActivity activity, String key, String shortcutId, Runnable unlock) {
        this.activity = activity;
        this.key = key;
        this.shortcutId = shortcutId;
        this.unlock = unlock;
    }

    @Override
    public final void run() {
        activity.setShortcutEnabled(key, shortcutId, true);
        if (unlock != null) {
            unlock.run();
        }
    }
}

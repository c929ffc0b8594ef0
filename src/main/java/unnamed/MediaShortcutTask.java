package unnamed;

import android.content.Intent;

import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * Runs, on the UI thread, the action the theme wizard held back for a pro feature that turned out
 * to be available (kind 6), or turns on a media shortcut of the panel (kind 5: feature is the
 * "show..." key, shortcut the shortcut's name), which needs notification access to work.
 */
public final class MediaShortcutTask implements Runnable {
    public final ThemeWizardActivity activity;
    public final String feature;
    public final Runnable action;
    public final String shortcut;
    public final byte kind;

    public MediaShortcutTask(ThemeWizardActivity activity, String feature, Runnable action, byte kind) {
        this.activity = activity;
        this.feature = feature;
        this.action = action;
        this.shortcut = null;
        this.kind = kind;
    }

    public MediaShortcutTask(ThemeWizardActivity activity, String feature, String shortcut, byte kind) {
        this.activity = activity;
        this.feature = feature;
        this.action = null;
        this.shortcut = shortcut;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 5) {
            // The shortcut is saved first; the listener settings open only when access is missing.
            activity.setShortcutEnabled(feature, shortcut, true);
            if (!VolumePanelUtils.isNotificationAccessEnabled(activity.getApplicationContext())) {
                activity.startExternalActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            }
            return;
        }
        if (action != null) {
            action.run();
        }
    }
}

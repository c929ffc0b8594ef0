package unnamed;

import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * Switches the theme wizard's preset page between the recommended presets and all presets.
 */
public final class PresetToggleTask implements Runnable {
    public final ThemeWizardActivity activity;
    /** Whether all presets were shown when the row was built. */
    public final boolean showingAll;
    public final byte kind;

    public PresetToggleTask(ThemeWizardActivity activity, boolean showingAll, byte kind) {
        this.activity = activity;
        this.showingAll = showingAll;
        this.kind = kind;
    }

    @Override
    public final void run() {
        activity.presetsExpanded = !showingAll;
        activity.rebuildCurrentStep();
    }
}

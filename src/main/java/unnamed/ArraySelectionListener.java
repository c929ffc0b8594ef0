package unnamed;

import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * A radio group whose positions stand for other stored values: the chosen position is looked up
 * in values. Kind 5 stores the panel opening animation style.
 */
public final class ArraySelectionListener implements IndexCallback {
    public final ThemeWizardActivity activity;
    public final int[] values;
    public final byte kind;

    public ArraySelectionListener(ThemeWizardActivity activity, int[] values, byte kind) {
        this.activity = activity;
        this.values = values;
        this.kind = kind;
    }

    @Override
    public void notifyIndex(int index) {
        if (index < 0 || index >= values.length) {
            return;
        }
        activity.putThemeInt("fluidPanelAnimationStyle", values[index]);
        // The intensity slider depends on the style, so the step is rebuilt.
        activity.rebuildCurrentStep();
        activity.schedulePreviewRefresh();
    }
}

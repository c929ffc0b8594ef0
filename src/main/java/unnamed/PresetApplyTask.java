package unnamed;

import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * Tries a preset again once a pro feature it needs was unlocked. Kind 0 goes through
 * choosePreset (all of the preset's feature keys are checked again), kind 1 through
 * applyPresetIfUnlocked with the keys known when it was first chosen.
 */
public final class PresetApplyTask implements Runnable {
    public final ThemeWizardActivity activity;
    public final int presetId;
    public final int variant;
    public final String[] featureKeys;
    public final byte kind;

    public PresetApplyTask(ThemeWizardActivity activity, int presetId, int variant, String[] featureKeys, byte kind) {
        this.activity = activity;
        this.presetId = presetId;
        this.variant = variant;
        this.featureKeys = featureKeys;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            activity.choosePreset(presetId, variant);
        } else {
            activity.applyPresetIfUnlocked(presetId, variant, featureKeys);
        }
    }
}

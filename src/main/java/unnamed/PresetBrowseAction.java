package unnamed;

import android.widget.CompoundButton;

import galrotix.volumepanel.services.Trigger;

/**
 * A posted action with a target and a boolean. Kind 2: handed to the pro-feature dialog by a
 * settings switch that was set back because its feature is locked; once the feature is unlocked
 * it sets the switch to the state the user chose (value), and the switch's listener stores it.
 * Kind 1 is posted by TaskRunnable3's blacklist polling (target the TaskRunnable3 whose target is
 * the Trigger, value whether the foreground app is blacklisted): it hides the triggers while a
 * blacklisted app is in front and shows them again otherwise.
 */
public final class PresetBrowseAction implements Runnable {
    public final Object target;
    public final boolean value;
    public final byte kind;

    public PresetBrowseAction(Object target, boolean value, byte kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                ((Trigger) ((TaskRunnable3) target).target).setTriggersHidden(value);
                return;
            default:
                ((CompoundButton) target).setChecked(value);
        }
    }
}

package unnamed;

import android.widget.CompoundButton;

/**
 * Handed to the pro-feature dialog by a settings switch that was turned back off because its
 * feature is locked. Runs only once the feature is unlocked: it turns the switch on again, and
 * the switch's own listener then stores the setting. kind tells which switch it was.
 */
public final class BrightnessPermissionAction implements Runnable {
    public final CompoundButton button;
    public final byte kind;

    public BrightnessPermissionAction(CompoundButton button, byte kind) {
        this.button = button;
        this.kind = kind;
    }

    @Override
    public void run() {
        button.setChecked(true);
    }
}

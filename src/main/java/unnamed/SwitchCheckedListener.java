/*
 * Passes each checked-state change of a switch to its ToggleCallback as a boolean. The kind value
 * is stored but never read.
 */
package unnamed;

import android.widget.CompoundButton;

/**
 * Forwards a switch's checked state to a ToggleCallback.
 */
public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ToggleCallback callback;
    public final byte kind;

    public SwitchCheckedListener(ToggleCallback callback, byte kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // A listener built without a callback ignores the change.
        if (callback != null) {
            callback.applyBoolean(checked);
        }
    }
}

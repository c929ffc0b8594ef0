package unnamed;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Lets a whole row act as its switch: a tap on the row flips the switch (whose own listener then
 * reports the change).
 */
public final class SwitchToggleClickListener implements View.OnClickListener {
    public final CompoundButton toggle;
    public final byte kind;

    public SwitchToggleClickListener(CompoundButton toggle, byte kind) {
        this.toggle = toggle;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (toggle.isEnabled()) {
            toggle.toggle();
        }
    }
}

package unnamed;

import android.view.View;

import galrotix.volumepanel.services.Trigger;

/**
 * Click listener whose kind picks the action. Kind 12: a tap on the floating trigger's bubble
 * opens the panel (Trigger.openPanel). Kinds 7 (PasswordToggleDelegate) and 16
 * (NotificationBuilder2) are their owners' and not handled here yet.
 */
public final class ToggleClickListener implements View.OnClickListener {
    public final Object target;
    public final byte kind;

    public ToggleClickListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 12: {
                Trigger trigger = (Trigger) target;
                trigger.vibrate();
                trigger.openPanel();
                return;
            }
            default:
                return;
        }
    }
}

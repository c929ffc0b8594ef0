/*
 * Moves a SideSheetBehavior to a requested state. Dragging (1) and settling (2) are rejected with
 * an exception. When the reference p is unset or empty the state goes straight to behavior.s;
 * otherwise a SettleRunnable applies it, posted to the sheet while its parent awaits layout, or
 * run at once.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetSettleAction implements ViewCommand {

    public final byte targetState;

    public final SideSheetBehavior behavior;

    public SideSheetSettleAction(SideSheetBehavior behavior, int targetState) {
        this.behavior = behavior;
        // The state is narrowed to a byte, which holds the small state constants used here.
        this.targetState = (byte) targetState;
    }

    @Override
    public final boolean onSettleRequested(View child) {
        int state = targetState;
        if (state == 1 || state == 2) {
            // A targetState of 2 produces the message "STATE_SETTLING should not be set
            // externally."
            throw new IllegalArgumentException(
                    MessageFormatter.join(
                            new StringBuilder("STATE_"),
                            state == 1 ? "DRAGGING" : "SETTLING",
                            " should not be set externally."));
        } else {
            if (behavior.p == null || behavior.p.get() == null) {
                behavior.s(state);
                return true;
            }

            View sheet = (View) behavior.p.get();
            SettleRunnable settle = new SettleRunnable(behavior, state, (byte) 1);
            // Defer until after a pending layout pass when the sheet is attached.
            ViewParent parent = sheet.getParent();
            // All three conditions are needed to defer; otherwise the settle runs synchronously,
            // and every non-throwing path returns true.
            if (parent != null && parent.isLayoutRequested() && sheet.isAttachedToWindow()) {
                sheet.post(settle);
                return true;
            }
            settle.run();
            return true;
        }
    }
}

/*
 * Triggers the stored action when a confirm key is released.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import galrotix.volumepanel.VolumePanelMain;

public final class EnterKeyListener implements View.OnKeyListener {
    public final DelayedPanelRunnable action;

    public EnterKeyListener(DelayedPanelRunnable delayedPanelRunnable) {
        this.action = delayedPanelRunnable;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        byte[] keyBytes = VolumePanelMain.KEY_BYTES;
        // Action 1 is ACTION_UP, and codes 66, 23 and 62 are Enter, D-pad center and Space;
        // key-down events return false and pass on.
        if (keyEvent.getAction() != 1 || (i != 66 && i != 23 && i != 62)) {
            return false;
        }
        this.action.run();
        return true;
    }
}

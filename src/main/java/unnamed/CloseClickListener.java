package unnamed;

import android.app.Activity;
import android.view.View;

import galrotix.volumepanel.activities.AppBlacklist;

/**
 * Close, done and cancel buttons of the small settings screens. kind names the screen: 0 is the
 * app blacklist (its done button saves the list and leaves, like the back key); 8 the shortcut
 * icon picker, 9 the panel sorter, 10 the shortcut sorter and 11 the widget shortcut sorter, whose
 * buttons just finish the screen (their finish() saves what needs saving).
 */
public final class CloseClickListener implements View.OnClickListener {
    public final Activity target;
    public final byte kind;

    public CloseClickListener(Activity target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ((AppBlacklist) target).saveAndExit();
                return;
            default:
                target.finish();
        }
    }
}

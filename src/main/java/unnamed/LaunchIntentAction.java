/*
 * Task that holds one Intent, set at construction; execute returns without doing anything when
 * that intent is null.
 */
package unnamed;

import android.content.Intent;

public final class LaunchIntentAction extends TaskBase {
    public final Intent intent;

    public LaunchIntentAction(Intent intent,
                              IntentLauncher startActivityAndCollapse
    ) {
        this.intent = intent;
    }

    @Override
    public final void execute() {
        if(this.intent == null) return;
        throw null;
    }
}

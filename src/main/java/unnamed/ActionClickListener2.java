/*
 * Click listener that runs a stored Runnable when its view is clicked. The byte picks a switch
 * branch, but every branch, the default included, calls the same Runnable's run with no other
 * work.
 */
package unnamed;

import android.view.View;

public final class ActionClickListener2 implements View.OnClickListener {
    public final byte actionType;
    public final Runnable action;

    public ActionClickListener2(Runnable runnable, byte b) {
        actionType = b;
        action = runnable;
    }

    @Override
    public final void onClick(View view) {
        final Runnable runnable = action;
        switch (actionType) {
            case 0:
                runnable.run();
                break;
            case 1:
                runnable.run();
                break;
            case 2:
                runnable.run();
                break;
            case 3:
                runnable.run();
                break;
            default:
                runnable.run();
                break;
        }
    }
}

package unnamed;

import android.view.View;

/**
 * Runs whatever runnable the shared one-element slot holds at the time of the click (nothing
 * when it is empty), so the slot can be refilled after the listener is set.
 */
public final class RunnableClickListener implements View.OnClickListener {
    public final Runnable[] slot;
    public final byte kind;

    public RunnableClickListener(Runnable[] slot, byte kind) {
        this.slot = slot;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        Runnable runnable = this.slot[0];
        if (runnable != null) {
            runnable.run();
        }
    }
}

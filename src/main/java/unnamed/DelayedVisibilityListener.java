/*
 * Sets the toolbar to a target visibility once an animation ends, unless it was cancelled first.
 * onStart makes the toolbar visible (0) while the animation runs. A cancel stops the final change
 * but leaves the toolbar visible.
 */
package unnamed;

public final class DelayedVisibilityListener extends AudioUtils {
    public final ToolbarDecorator holder;
    public final byte targetVisibility;

    public boolean cancelled;

    public DelayedVisibilityListener(ToolbarDecorator holder, int targetVisibility) {
        super(0);
        this.holder = holder;
        // Visibility constants 0, 4 and 8 fit in a byte without loss.
        this.targetVisibility = (byte) targetVisibility;
        cancelled = false;
    }

    @Override
    public final void onEnd() {
        if (!cancelled) {
            holder.mToolbar.setVisibility(targetVisibility);
        }
    }

    @Override
    public final void onCancel() {
        cancelled = true;
    }

    @Override
    public final void onStart() {
        holder.mToolbar.setVisibility(0);
    }
}

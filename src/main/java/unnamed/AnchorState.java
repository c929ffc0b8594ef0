/*
 * Mutable holder that pairs an owner, either a WindowManager or a FloatingActionButton, with an
 * int level and an enabled flag. Only the owner is fixed after construction.
 */
package unnamed;

import android.view.WindowManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class AnchorState {

    public final Object owner;

    public int level;
    public boolean enabled;

    public AnchorState(WindowManager windowManager, int width, boolean enabled) {
        this.owner = windowManager;
        // The window constructor stores its width argument as level.
        this.level = width;
        this.enabled = enabled;
    }


    public AnchorState(FloatingActionButton floatingActionButton) {
        // The button constructor always starts disabled at level 0.
        this.enabled = false;
        this.level = 0;

        this.owner = floatingActionButton;
    }
}

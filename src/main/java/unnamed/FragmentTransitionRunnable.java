/*
 * Posted work that either starts a fragment's postponed enter transition or invokes its
 * start-transition listener.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentTransitionRunnable implements Runnable {
    public final Fragment fragment;
    public final byte mode;

    public FragmentTransitionRunnable(Fragment fragment2, byte b) {
        this.mode = b;
        this.fragment = fragment2;
    }

    @Override
    public final void run() {
        // Mode 0 starts the postponed transition; any other value calls the listener with false.
        switch (this.mode) {
            case 0:
                this.fragment.startPostponedEnterTransition();
                return;
            default:
                this.fragment.callStartTransitionListener(false);
                return;
        }
    }
}

/*
 * Runnable that, when run, asks one of two fragments for its enter transition callback and picks
 * the fragment by the pop flag.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentTransitionRunnable2 implements Runnable {
    public final androidx.fragment.app.x fromState;
    public final androidx.fragment.app.x toState;
    public final boolean isPop;

    public FragmentTransitionRunnable2(androidx.fragment.app.x x, androidx.fragment.app.x x2, boolean bl, ListMap listMap) {
        this.fromState = x;
        this.toState = x2;
        this.isPop = bl;
    }

    @Override
    public final void run() {
        Fragment fromFragment = this.fromState.c;
        Fragment toFragment = this.toState.c;
        // On a pop the fragment of toState is asked; otherwise the fragment of fromState is asked.
        if (this.isPop) {
            toFragment.getEnterTransitionCallback();
            return;
        }
        fromFragment.getEnterTransitionCallback();
    }
}

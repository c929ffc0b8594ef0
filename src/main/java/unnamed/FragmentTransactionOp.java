/*
 * Holds one fragment operation: a command code, the target fragment, four animation resource ids
 * and a pair of lifecycle states.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

public final class FragmentTransactionOp {
    public boolean addOp;
    public int cmd;
    public Lifecycle.State currentState;
    public Fragment fragment;
    public int enterAnim;
    public int exitAnim;
    public int popEnterAnim;
    public int popExitAnim;

    public Lifecycle.State oldState;
    public FragmentTransactionOp() {
    }

    /**
     * Marks the operation as an add and starts both lifecycle states at RESUMED.
     */
    public FragmentTransactionOp(int cmd, Fragment fragment, int overloadMarker) {
        this.cmd = cmd;
        this.fragment = fragment;
        this.addOp = true;
        Lifecycle.State state = Lifecycle.State.RESUMED;
        this.oldState = state;
        this.currentState = state;
    }

    /**
     * Same as the three-argument form but with addOp false.
     */
    public FragmentTransactionOp(Fragment fragment, int cmd) {
        this.cmd = cmd;
        this.fragment = fragment;
        this.addOp = false;
        Lifecycle.State state = Lifecycle.State.RESUMED;
        this.oldState = state;
        this.currentState = state;
    }

}

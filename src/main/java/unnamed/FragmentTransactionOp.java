package unnamed;

import androidx.fragment.app.Fragment;

/**
 * Every constructor that takes a fragment starts both oldState and currentState at RESUMED.
 */
public final class FragmentTransactionOp {
    public boolean addOp;
    public int cmd;
    public jt currentState;
    public Fragment fragment;
    public int enterAnim;
    public int exitAnim;
    public int popEnterAnim;
    public int popExitAnim;

    public jt oldState;
    public FragmentTransactionOp() {
    }

    /**
     * overloadMarker is never read; it only tells this constructor apart. This form sets addOp to
     * true.
     */
    public FragmentTransactionOp(int cmd, Fragment fragment, int overloadMarker) {
        this.cmd = cmd;
        this.fragment = fragment;
        this.addOp = true;
        jt state = jt.RESUMED;
        this.oldState = state;
        this.currentState = state;
    }

    /**
     * Same as the other form, but with addOp false.
     */
    public FragmentTransactionOp(Fragment fragment, int cmd) {
        this.cmd = cmd;
        this.fragment = fragment;
        this.addOp = false;
        jt state = jt.RESUMED;
        this.oldState = state;
        this.currentState = state;
    }

}

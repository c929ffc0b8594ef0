/*
 * Holds the owning activity under two fields, plus a Handler and a BaseFragment for pending
 * transitions, all fixed at construction.
 */
package unnamed;

import android.os.Handler;

public abstract class BaseTransitionHost extends ViewLookup {
    public final BaseActivity ownerAlias;
    public final Handler handler;
    public final BaseFragment pendingTransitions = new BaseFragment();
    public final BaseActivity owner;

    public BaseTransitionHost(BaseActivity owner) {
        // The no-argument Handler binds to the calling thread's Looper, so construct this on a
        // thread that has one.
        Handler handler = new Handler();
        this.owner = owner;
        this.ownerAlias = owner;
        this.handler = handler;
    }
}

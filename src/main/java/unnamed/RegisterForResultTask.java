/*
 * Registers an activity result launcher for a fragment when the task is launched, then publishes
 * it through a shared AtomicReference. Code holding that same reference can use the launcher only
 * after launch has run.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import java.util.concurrent.atomic.AtomicReference;

public final class RegisterForResultTask extends RunnableTask {
    public final Fragment fragment;
    public final ActivityResultRegistryFactory resultKeyHolder;
    public final AtomicReference resultHolder;
    public final ResultContract contract;
    public final ResultCallback callback;

    public RegisterForResultTask(Fragment fragment, ActivityResultRegistryFactory resultKeyHolder, 
                            AtomicReference resultHolder, ResultContract contract, 
                            ResultCallback callback) {
        this.fragment = fragment;
        this.resultKeyHolder = resultKeyHolder;
        this.resultHolder = resultHolder;
        this.contract = contract;
        this.callback = callback;
    }

    @Override
    public final void launch() {
        Fragment fragment = this.fragment;
        String key = fragment.generateActivityResultKey();
        // The registry is obtained through resultKeyHolder.apply() at launch time, not at
        // construction, and the key comes from the fragment at that same moment.
        ResultLauncher launcher = resultKeyHolder.apply().register(key, fragment, contract, callback);
        // Before this set, the holder keeps whatever it held earlier, so readers must not assume a
        // launcher is there yet.
        resultHolder.set(launcher);
    }
}

/*
 * Registers an activity-result launcher for a fragment when register() runs. It stores the
 * returned launcher in a shared AtomicReference so other holders of that reference can read it
 * later. The registry is fetched from the provider at call time, not at construction.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import java.util.concurrent.atomic.AtomicReference;

public final class ActivityResultRegistrar extends PreAttachedListener {
    public final ActivityResultCallback callback;
    public final ActivityResultContract contract;
    public final Fragment fragment;
    public final AtomicReference launcherHolder;
    public final ResultProvider registryProvider;

    public ActivityResultRegistrar(Fragment fragment, ResultProvider resultProvider, AtomicReference atomicReference, ActivityResultContract activityResultContract, ActivityResultCallback activityResultCallback) {
        this.fragment = fragment;
        this.registryProvider = resultProvider;
        this.launcherHolder = atomicReference;
        this.contract = activityResultContract;
        this.callback = activityResultCallback;
    }

    @Override
    public final void register() {
        Fragment fragment = this.fragment;
        String key = fragment.generateActivityResultKey();
        // set overwrites any launcher already held, so calling register() twice keeps only the
        // newest one.
        this.launcherHolder.set(this.registryProvider.apply().register(key, fragment, this.contract, this.callback));
    }
}

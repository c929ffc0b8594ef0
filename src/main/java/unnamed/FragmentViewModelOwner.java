/*
 * Acts as lifecycle owner, saved-state owner and view-model-store owner for a fragment. The
 * lifecycle registry and saved-state controller are built lazily on first use. Each of the three
 * owner getters calls ensureInitialized first, so whichever getter runs first creates both
 * objects. Default creation extras carry the application when one is found, this object under both
 * owner keys, and the fragment arguments when present.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public final class FragmentViewModelOwner implements ViewModelExtrasSource, SavedStateOwner, ModelStoreOwner {
    public final Fragment fragment;
    public final ModelStore viewModelStore;

    public FragmentViewModelOwner(Fragment fragment, ModelStore viewModelStore) {
        this.fragment = fragment;
        this.viewModelStore = viewModelStore;
    }

    @Override
    public final ComponentLifecycle getLifecycle() {
        ensureInitialized();
        return lifecycleRegistry;
    }

    @Override
    public final SavedStateStore getSavedStateRegistry() {
        ensureInitialized();
        return savedStateController.registry;
    }

    @Override
    public final ModelStore getViewModelStore() {
        ensureInitialized();
        return viewModelStore;
    }

    /**
     * Both fields stay null until ensureInitialized runs; a non-null registry marks the pair as
     * built.
     */
    public androidx.lifecycle.a lifecycleRegistry = null;
    public SavedStateController savedStateController = null;

    /**
     * Uses the registry directly without calling ensureInitialized, so one of the getters must
     * have run before the first event arrives.
     */
    public final void handleLifecycleEvent(@NonNull LifecycleEvent event) {
        lifecycleRegistry.e(event);
    }

    public final void ensureInitialized() {
        if (this.lifecycleRegistry == null) {
            this.lifecycleRegistry = new androidx.lifecycle.a(this);
            this.savedStateController = new SavedStateController(this);
            // The controller is attached before AudioUtils.attachOwner receives this owner.
            this.savedStateController.attach();
            AudioUtils.attachOwner(this);
        }
    }

    private static Application findApplication(Context context) {
        Context ctx = context;
        // Unwraps base contexts until an Application turns up. A context that is not a
        // ContextWrapper ends the walk with null.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Application) return (Application) ctx;
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    @NonNull
    @Override
    public final ViewModelExtras getDefaultViewModelCreationExtras() {
        Fragment fragment = this.fragment;
        Context context = fragment.requireContext().getApplicationContext();
        Application application = findApplication(context);
        ViewModelExtras extras = new MutableViewModelExtras();
        if (application != null) {
            extras.map.put(ViewModelKeys.APPLICATION_KEY, application);
        }
        extras.map.put(AudioUtils.SAVED_STATE_REGISTRY_OWNER_KEY, this);
        extras.map.put(AudioUtils.VIEW_MODEL_STORE_OWNER_KEY, this);
        // Only add the default args to the extras if they exist.
        if (fragment.getArguments() != null) {
            extras.map.put(AudioUtils.DEFAULT_ARGS_KEY, fragment.getArguments());
        }
        return extras;
    }
}

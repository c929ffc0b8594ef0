/*
 * Lazily builds a lifecycle registry and saved-state controller for one fragment, and supplies the
 * default extras used when view models are created for it. Each of the three owner getters calls
 * initialize first, so whichever is used first creates both objects. handleLifecycleEvent skips
 * that step, so one of the getters or initialize must already have run. The view-model store comes
 * from the constructor and is handed back unchanged.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;

import java.util.Map;

public final class FragmentLifecycleOwner implements LifecycleOwner, SavedStateRegistryOwner, ViewModelStoreOwner {

    public final Fragment fragment;
    public final ViewModelStore viewModelStore;
    public androidx.lifecycle.LifecycleRegistry lifecycleRegistry = null;
    public SavedStateController savedStateController = null;

    public FragmentLifecycleOwner(Fragment fragment, ViewModelStore viewModelStore) {
        this.fragment = fragment;
        this.viewModelStore = viewModelStore;
    }

    /**
     * Uses the registry directly without calling initialize; if nothing has initialized this owner
     * yet, the field is still null and this call throws NullPointerException.
     */
    public final void handleLifecycleEvent(LifecycleEvent event) {
        this.lifecycleRegistry.handleLifecycleEvent(event);
    }

    /**
     * The null check makes repeated calls do nothing. On the first call the registry is created
     * before the controller, and the controller is attached before
     * ProfileUtils.attachSavedStateHandles receives this owner.
     */
    public final void initialize() {
        if (this.lifecycleRegistry == null) {
            this.lifecycleRegistry = new androidx.lifecycle.LifecycleRegistry(this);
            this.savedStateController = new SavedStateController(this);
            this.savedStateController.performAttach();
            ProfileUtils.attachSavedStateHandles(this);
        }

    }

    @Override
    public final FieldMap getDefaultViewModelCreationExtras() {
        final Fragment fragment = this.fragment;
        Context context = fragment.requireContext().getApplicationContext();
        Application application;
        // Unwrap context wrappers until the Application is found
        while (true) {
            // Reaching a context that is not a ContextWrapper before an Application leaves
            // application null, so the application entry is left out of the extras.
            if (!(context instanceof ContextWrapper)) {
                application = null;
                break;
            }

            if (context instanceof Application) {
                application = (Application) context;
                break;
            }

            context = ((ContextWrapper) context).getBaseContext();
        }

        FieldMap extras = new ExtensionRegistryLite();
        Map map = extras.map;
        if (application != null) {
            map.put(SchemaHolder.applicationKey, application);
        }

        // The owner itself is stored under two keys; fragment arguments are added only when
        // non-null.
        map.put(ProfileUtils.pendingQueue, this);
        map.put(ProfileUtils.lock, this);
        if (fragment.getArguments() != null) {
            map.put(ProfileUtils.cacheHelper, fragment.getArguments());
        }

        return extras;
    }

    @Override
    public final LayoutHost getLifecycle() {
        initialize();
        return this.lifecycleRegistry;
    }

    @Override
    public final SavedStateRegistry getSavedStateRegistry() {
        initialize();
        return this.savedStateController.savedStateRegistry;
    }

    @Override
    public final ViewModelStore getViewModelStore() {
        initialize();
        return this.viewModelStore;
    }
}

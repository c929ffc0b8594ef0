/*
 * Creates an su from an owner, casting it to ViewModelStoreOwner for its store.
 */
package unnamed;

public abstract class qu {
    public static su a(LifecycleOwner lifecycleOwner) {
        return new su(lifecycleOwner, ((ViewModelStoreOwner) lifecycleOwner).getViewModelStore());
    }
}

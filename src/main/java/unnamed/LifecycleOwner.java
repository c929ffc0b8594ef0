package unnamed;

/**
 * qu.a also casts implementers to ViewModelStoreOwner.
 */
public interface LifecycleOwner {
    LayoutHost getLifecycle();
}

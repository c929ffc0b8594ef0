/*
 * An empty final subclass of the AndroidX FragmentManager; it adds no behavior of its own.
 */
package unnamed;

public final class BaseFragment extends androidx.fragment.app.FragmentManager {
}

/*
 * Keeps the given androidx.fragment.app.r instance in a final field as a FragmentSource.
 */
package unnamed;

public final class FragmentHolder2 implements FragmentSource {
    public final androidx.fragment.app.r fragment;

    public FragmentHolder2(androidx.fragment.app.r fragment) {
        this.fragment = fragment;
    }
}

/*
 * Pairs a fragment with a string tag by passing both straight to the FragmentItem constructor.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentTagHolder extends FragmentItem {
    public FragmentTagHolder(Fragment fragment, String tag) {
        super(fragment, tag);
    }
}

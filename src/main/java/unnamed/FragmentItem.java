/*
 * Abstract FragmentException subtype that only passes a fragment and message to its parent
 * constructor.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public abstract class FragmentItem extends FragmentException {
    public FragmentItem(Fragment fragment, String message) {
        super(fragment, message);
    }
}

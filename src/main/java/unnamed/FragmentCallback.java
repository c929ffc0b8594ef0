/*
 * Callback interface: implementers receive a Fragment through handleFragment.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public interface FragmentCallback {
    void handleFragment(Fragment frag);
}

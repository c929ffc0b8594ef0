/*
 * Relays each child-fragment attach event from a FragmentManager to the wrapped fragment's own
 * onAttachFragment. Only the child is passed on; the manager is dropped.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;

/**
 * Forwards attach events to {@link Fragment#onAttachFragment(Fragment)} of the given fragment.
 */
public final class FragmentAttachListener implements FragmentOnAttachListener {
    /**
     * Receives every forwarded attach event.
     */
    public final Fragment fragment;

    public FragmentAttachListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAttachFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment childFragment) {
        fragment.onAttachFragment(childFragment);
    }
}

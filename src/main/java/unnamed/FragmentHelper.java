/*
 * Reports fragment reuse as a strict-mode violation. checkFragmentReuse rejects null arguments
 * through getClass(), logs the violation only when FragmentManager debug logging is on, and then
 * resolves a policy through findHost.
 */
package unnamed;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public abstract class FragmentHelper {
    public static final StrictModePolicy defaultPolicy = StrictModePolicy.DEFAULT;

    /**
     * Walks up the parent chain and touches each added fragment's parent manager, but it returns
     * defaultPolicy whatever the chain holds.
     */
    public static StrictModePolicy findHost(Fragment fragment) {
        while (fragment != null) {
            if (fragment.isAdded()) {
                fragment.getParentFragmentManager().getClass();
            }
            fragment = fragment.getParentFragment();
        }
        return defaultPolicy;
    }

    public static void logStrictModeViolation(StrictModeViolation violation) {
        if (FragmentManager.isLoggingEnabled(3)) {
            Log.d("FragmentManager", "StrictMode violation in " + violation.fragment.getClass().getName(), violation);
        }
    }

    public static final void checkFragmentReuse(Fragment fragment, String previousId) {
        fragment.getClass();
        previousId.getClass();
        logStrictModeViolation(new ReusedFragmentViolation(fragment, "Attempting to reuse fragment " + fragment + " with previous ID " + previousId));
        findHost(fragment).getClass();
    }
}

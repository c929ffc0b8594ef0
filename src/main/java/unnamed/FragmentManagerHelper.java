/*
 * Reports fragment reuse as a strict-mode violation. onFragmentReuse builds a
 * FragmentReuseViolation and logs it at debug level when FragmentManager logging allows it. It
 * then calls findPolicy, which walks the fragment's parent chain and returns the LAX default.
 */
package unnamed;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public abstract class FragmentManagerHelper {
	public static final FragmentPolicy defaultPolicy;

	public static FragmentPolicy findPolicy(Fragment fragment) {
		while (fragment != null) {
			if (fragment.isAdded()) {
				fragment.getParentFragmentManager().getClass();
			}
			fragment = fragment.getParentFragment();
		}
		return FragmentManagerHelper.defaultPolicy;
	}

	public static void logViolation(final FragmentException ex) {
		// Level 3 is Log.DEBUG, which matches the Log.d call below.
		if (FragmentManager.isLoggingEnabled(3)) {
			Log.d("FragmentManager", "StrictMode violation in " + ex.fragment.getClass().getName(), ex);
		}
	}

	public static final void onFragmentReuse(final Fragment fragment, final String previousId) {
		logViolation(new FragmentReuseViolation(fragment,
				"Attempting to reuse fragment " + fragment + " with previous ID " + previousId));
		findPolicy(fragment).getClass();
	}

	static {
		defaultPolicy = FragmentPolicy.LAX;
	}
}

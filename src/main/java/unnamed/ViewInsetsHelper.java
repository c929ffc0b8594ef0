package unnamed;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

public abstract class ViewInsetsHelper {
    /**
     * Returns null when the view has no root insets, as when it is detached. Otherwise the wrapper
     * also records the root view.
     */
    public static WindowInsetsCompat getRootInsets(View view) {
        WindowInsets rootWindowInsets = view.getRootWindowInsets();
        if (rootWindowInsets == null) {
            return null;
        }
        // Given the view, the compat wrapper also takes the root insets and the root view's bounds.
        WindowInsetsCompat insets = WindowInsetsCompat.toWindowInsetsCompat(rootWindowInsets, view);
        return insets;
    }

    /** Asks the framework to dispatch window insets to the view again. */
    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }

    public static void setScrollIndicators(View view, int indicators, int mask) {
        view.setScrollIndicators(indicators, mask);
    }
}

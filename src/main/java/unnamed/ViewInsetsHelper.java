package unnamed;

import android.view.View;
import android.view.WindowInsets;

public abstract class ViewInsetsHelper {
    /**
     * Returns null when the view has no root insets, as when it is detached. Otherwise the wrapper
     * also records the root view.
     */
    public static wq0 getRootInsets(View view) {
        WindowInsets rootWindowInsets = view.getRootWindowInsets();
        if (rootWindowInsets == null) {
            return null;
        }
        wq0 insets = wq0.h(null, rootWindowInsets);
        InsetsController insetsController = insets.a;
        insetsController.setRootWindowInsets(insets);
        insetsController.setRootView(view.getRootView());
        return insets;
    }

    public static void setScrollIndicators(View view, int indicators, int mask) {
        view.setScrollIndicators(indicators, mask);
    }
}

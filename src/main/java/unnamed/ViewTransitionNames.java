package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * View helpers for transition names and window insets.
 */
public final class ViewTransitionNames {
    private ViewTransitionNames() {
    }

    public static String getTransitionName(View view) {
        return view.getTransitionName();
    }

    public static void setTransitionName(View view, String name) {
        view.setTransitionName(name);
    }

    public static void setOnApplyWindowInsetsListener(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }

    /**
     * Keeps the view clear of the system bars and display cutout: on every insets pass its
     * padding becomes the given base padding plus those insets.
     */
    public static void applyPadding(View view, ViewPadding padding) {
        view.setOnApplyWindowInsetsListener((target, insets) -> {
            android.graphics.Insets bars = insets.getInsets(
                    WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
            target.setPadding(padding.left + bars.left, padding.top + bars.top, padding.right + bars.right,
                    padding.bottom + bars.bottom);
            return insets;
        });
    }
}

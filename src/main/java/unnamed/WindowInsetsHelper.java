/*
 * Applies light or dark system-bar icons by driving the WindowInsetsController appearance flags.
 * When a window is attached, it also sets the matching bit in the decor view's older
 * systemUiVisibility field. window starts null and is used only after something sets it; until
 * then, only the controller changes.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import androidx.core.view.WindowInsetsControllerCompat;

public class WindowInsetsHelper extends AudioUtils {

    public final WindowInsetsController insetsController;

    public Window window;

    public WindowInsetsHelper(WindowInsetsController controller, final WindowInsetsControllerCompat helper) {
        super(0);
        this.insetsController = controller;
    }

    @Override
    public final void setLightNavigationBar(final boolean darkIcons) {
        // true asks for the light-bar appearance, which means dark icons; false clears it.
        if (darkIcons) {
            if (window != null) {
                final View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                        | 0x10);
            }
            // The mask limits the change to the navigation-bar flag. For example, with darkIcons
            // false the value 0 clears only that flag and leaves the other appearance flags as
            // they were.
            insetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
        } else {
            if (window != null) {
                final View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                        & ~0x10);
            }
            insetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
        }
    }

    @Override
    public final void setLightStatusBar(final boolean darkIcons) {
        if (darkIcons) {
            if (window != null) {
                final View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                        | 0x2000);
            }
            insetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        } else {
            if (window != null) {
                final View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                        & ~0x2000);
            }
            insetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        }
    }
}

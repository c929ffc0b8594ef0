package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

/**
 * Each setter updates both the decor view flag and the insets controller. If window is null, only
 * the controller changes.
 */
public class WindowInsetsHelper extends AudioUtils {

    public final WindowInsetsController insetsController;

    public Window window;

    public WindowInsetsHelper(WindowInsetsController controller, final InsetsSupport helper) {
        super(0);
        this.insetsController = controller;
    }

    /**
     * Sets or clears 0x10, SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, along with the
     * light-navigation-bars appearance. Other flag bits are kept.
     */
    @Override
    public final void setLightStatusBar(final boolean darkIcons) {
        if (darkIcons) {
            if (window != null) {
                final View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                        | 0x10);
            }
            InsetsAppearance.addLightNavigationBars(insetsController);
        } else {
            if (window != null) {
                final View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                        & ~0x10);
            }
            InsetsAppearance.removeLightNavigationBars(insetsController);
        }
    }

    /**
     * Sets or clears 0x2000, SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, along with the light-status-bars
     * appearance.
     */
    @Override
    public final void setLightNavigationBar(final boolean darkIcons) {
        if (darkIcons) {
            if (window != null) {
                final View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                        | 0x2000);
            }
            InsetsAppearance.addLightStatusBars(insetsController);
        } else {
            if (window != null) {
                final View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                        & ~0x2000);
            }
            InsetsAppearance.removeLightStatusBars(insetsController);
        }
    }
}

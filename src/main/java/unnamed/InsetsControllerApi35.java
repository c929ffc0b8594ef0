package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

/**
 * Light or dark bar icons through WindowInsetsController (API 30+). When a window is set, the
 * older decor view flags are updated too.
 */
public final class InsetsControllerApi35 extends AudioUtils {
    public final WindowInsetsController insetsController;
    public final KeyboardController keyboardController;
    public Window window;

    public InsetsControllerApi35(WindowInsetsController insetsController, KeyboardController keyboardController) {
        super(0);
        this.insetsController = insetsController;
        this.keyboardController = keyboardController;
    }

    @Override
    public void setLightStatusBar(boolean light) {
        // 8192 is SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, 8 is APPEARANCE_LIGHT_STATUS_BARS.
        setDecorFlag(8192, light);
        insetsController.setSystemBarsAppearance(light ? 8 : 0, 8);
    }

    @Override
    public void setLightNavigationBar(boolean light) {
        // 16 is SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, 16 is APPEARANCE_LIGHT_NAVIGATION_BARS.
        setDecorFlag(16, light);
        insetsController.setSystemBarsAppearance(light ? 16 : 0, 16);
    }

    private void setDecorFlag(int flag, boolean on) {
        if (window != null) {
            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
        }
    }
}

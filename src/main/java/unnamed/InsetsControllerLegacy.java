package unnamed;

import android.view.View;
import android.view.Window;

/**
 * Light status bar icons through the decor view flags (API 23-25); the navigation bar has no
 * light mode before API 26.
 */
public class InsetsControllerLegacy extends AudioUtils {
    public final Window window;
    public final KeyboardController keyboardController;

    public InsetsControllerLegacy(Window window, KeyboardController keyboardController) {
        super(0);
        this.window = window;
        this.keyboardController = keyboardController;
    }

    @Override
    public void setLightStatusBar(boolean light) {
        if (light) {
            // FLAG_TRANSLUCENT_STATUS off, FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on.
            window.clearFlags(67108864);
            window.addFlags(Integer.MIN_VALUE);
        }
        setDecorFlag(8192, light);
    }

    public final void setDecorFlag(int flag, boolean on) {
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}

package unnamed;

import android.view.Window;

/**
 * InsetsControllerLegacy plus light navigation bar icons (API 26-29).
 */
public final class InsetsControllerApi26 extends InsetsControllerLegacy {
    public InsetsControllerApi26(Window window, KeyboardController keyboardController) {
        super(window, keyboardController);
    }

    @Override
    public void setLightNavigationBar(boolean light) {
        if (light) {
            // FLAG_TRANSLUCENT_NAVIGATION off, FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on.
            window.clearFlags(134217728);
            window.addFlags(Integer.MIN_VALUE);
        }
        // 16 is SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.
        setDecorFlag(16, light);
    }
}

/*
 * Window UI controller for the light navigation bar flag. Turning it on also drops translucent
 * navigation and enables system bar background drawing, which that flag requires. Turning it off
 * clears the flag through the base class.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class WindowStatusBarHelper extends WindowUiFlagsController {
    @Override
    public final void setLightNavigationBar(boolean isLight) {
        if (isLight) {
            Window window = this.window;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else {
            clearSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    public WindowStatusBarHelper(Window window, View configHelper) {
        super(window, configHelper);
    }
}

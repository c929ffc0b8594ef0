package unnamed;

import android.view.View;
import android.view.Window;

/** Switches the light status bar appearance of a window on or off. */
public class WindowUiFlagsController extends AudioUtils {
    public final Window window;

    public WindowUiFlagsController(Window window, View helper) {
        super(0);
        this.window = window;
    }

    /**
     * Clears the given system UI visibility flags on the window's decor view.
     */
    public final void clearSystemUiFlags(int flags) {
        View decorView = window.getDecorView();
        // Read-modify-write keeps every other visibility flag as it was.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~flags);
    }

    @Override
    public final void setLightStatusBar(boolean lightStatusBar) {
        // Turning the light status bar off only clears the light flag. The window flags set when
        // turning it on stay in place.
        if (lightStatusBar) {
            Window window2 = window;
            // FLAG_TRANSLUCENT_STATUS off, FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on
            window2.clearFlags(67108864);
            window2.addFlags(Integer.MIN_VALUE);
            View decorView = window2.getDecorView();
            // 8192 is SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 8192);
            return;
        }
        clearSystemUiFlags(8192);
    }
}

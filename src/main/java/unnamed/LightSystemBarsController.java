/*
 * Switches the status and navigation bars between light and dark appearance through a
 * WindowInsetsController. When a Window has been assigned, it also sets or clears the matching
 * legacy system UI visibility flag on that window's decor view. Both setters have the same shape:
 * set the flag and call the light helper, or clear it and call the dark helper.
 */
package unnamed;

import androidx.core.view.WindowInsetsControllerCompat;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public class LightSystemBarsController extends AudioUtils {
   public final WindowInsetsController insetsController;
   public Window window;

   /**
    * window starts null and must be assigned before the decor view flags are touched; until then
    * only the insets controller changes.
    */
   public LightSystemBarsController(WindowInsetsController insetsController, WindowInsetsControllerCompat buffer) {
      super(0);
      this.insetsController = insetsController;
   }

   @Override
   public final void setLightNavigationBar(boolean light) {
      WindowInsetsController controller = this.insetsController;
      Window window = this.window;
      View decorView;
      if (light) {
         if (window != null) {
            decorView = window.getDecorView();
            // 16 is SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR; the & -17 below clears just that bit and
            // keeps all others.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 16);
         }

         SystemBarAppearance.setLightNavigationBars(controller);
      } else {
         if (window != null) {
            decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & -17);
         }

         SystemBarAppearance.setDarkNavigationBars(controller);
      }
   }

   @Override
   public final void setLightStatusBar(boolean light) {
      WindowInsetsController controller = this.insetsController;
      Window window = this.window;
      View decorView;
      if (light) {
         if (window != null) {
            decorView = window.getDecorView();
            // 8192 is SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; -8193 is its complement, so the & below
            // clears only that bit.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 8192);
         }

         SystemBarAppearance.setLightStatusBars(controller);
      } else {
         if (window != null) {
            decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & -8193);
         }

         SystemBarAppearance.setDarkStatusBars(controller);
      }
   }
}

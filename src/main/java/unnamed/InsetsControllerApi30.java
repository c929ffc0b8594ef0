/*
 * Adds nothing of its own; the platform insets controller and its compat wrapper go straight to
 * LightSystemBarsController.
 */
package unnamed;

import androidx.core.view.WindowInsetsControllerCompat;

import android.view.WindowInsetsController;

public final class InsetsControllerApi30 extends LightSystemBarsController {
    public InsetsControllerApi30(WindowInsetsController insetsController, WindowInsetsControllerCompat configHelper) {
        super(insetsController, configHelper);
    }
}

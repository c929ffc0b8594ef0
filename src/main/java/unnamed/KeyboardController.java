package unnamed;

import android.view.View;

/**
 * The soft keyboard side of a window's insets controller: the view whose window it acts on.
 */
public final class KeyboardController {
    public final View view;

    public KeyboardController(View view) {
        this.view = view;
    }
}

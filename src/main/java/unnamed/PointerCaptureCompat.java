/*
 * Forwards a pointer-capture change straight to the given window callback's
 * onPointerCaptureChanged.
 */
package unnamed;

import android.view.Window;

import androidx.annotation.NonNull;

public abstract class PointerCaptureCompat {

    public static void dispatchPointerCapture(@NonNull Window.Callback callback, boolean hasCapture) {
        callback.onPointerCaptureChanged(hasCapture);
    }
}

/*
 * A static entry point for setting view bounds and transition alpha, which forwards each call to
 * an implementation chosen by API level when the class loads.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

public abstract class ViewTransformCompat {

    public static ViewImplBase impl;

    public static final ViewProperty translationAlphaProperty;

    // Picks the implementation once, based on the running API level.
    static {
        if (Build.VERSION.SDK_INT >= 29) {
            impl = new ViewImplApi29();
        } else {
            impl = new ViewImplBase();
        }
        // The shared ViewProperty for the "translationAlpha" attribute, created once along with
        // the rest of the static state.
        translationAlphaProperty = new ViewProperty(Float.class, "translationAlpha", (byte) 6);
        new ViewProperty(Rect.class, "clipBounds", (byte) 7);
    }

    public static void setBoundsCompat(View view, int x, int y, int w, int h) {
        impl.setBounds(view, x, y, w, h);
    }

    public static void setTransitionAlphaCompat(View view, int alpha) {
        impl.setTransitionAlpha(view, alpha);
    }
}

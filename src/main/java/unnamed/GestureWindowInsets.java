/*
 * Wraps platform WindowInsets and converts the system-gesture, mandatory-gesture and
 * tappable-element insets to Insets2 only on first request. Each result is cached, so later calls
 * return the same object. inset builds a new compat wrapper from the platform's inset result, and
 * setStableInsets ignores its argument.
 */
package unnamed;

import android.view.WindowInsets;

public class GestureWindowInsets extends WindowInsetsCompatImpl {
    /**
     * Each cache stays null until its getter runs for the first time.
     */
    public Insets2 systemGestureCache = null;
    public Insets2 mandatoryGestureCache = null;
    public Insets2 tappableCache = null;

    public GestureWindowInsets(WindowInsetsCompat2 windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @Override
    public Insets2 getMandatorySystemGestureInsets() {
        Insets2 insets = this.mandatoryGestureCache;
        if (insets == null) {
            insets = Insets2.toCompatInsets(this.platformInsets.getMandatorySystemGestureInsets());
            this.mandatoryGestureCache = insets;
        }
        return insets;
    }

    @Override
    public Insets2 getSystemGestureInsets() {
        Insets2 insets = this.systemGestureCache;
        if (insets == null) {
            insets = Insets2.toCompatInsets(this.platformInsets.getSystemGestureInsets());
            this.systemGestureCache = insets;
        }
        return insets;
    }

    @Override
    public Insets2 getTappableElementInsets() {
        Insets2 insets = this.tappableCache;
        if (insets == null) {
            insets = Insets2.toCompatInsets(this.platformInsets.getTappableElementInsets());
            this.tappableCache = insets;
        }
        return insets;
    }

    @Override
    public WindowInsetsCompat2 inset(int left, int top, int right, int bottom) {
        // No cache is carried over: the new wrapper is built from scratch with null as its first
        // argument.
        return WindowInsetsCompat2.toWindowInsetsCompat(null, this.platformInsets.inset(left, top, right, bottom));
    }

    @Override
    public void setStableInsets(Insets2 insets2) {
    }
}

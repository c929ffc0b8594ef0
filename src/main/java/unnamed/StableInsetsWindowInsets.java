/*
 * Wraps platform WindowInsets and adds stable-inset support. Stable insets are read lazily from
 * the platform object and cached, and the consuming calls produce new wrappers around the
 * platform's consumed results.
 */
package unnamed;

import android.view.WindowInsets;

public class StableInsetsWindowInsets extends WindowInsetsCompatBase {
    public Insets2 stableInsets;

    public StableInsetsWindowInsets(WindowInsetsCompat2 windowInsetsCompat2, WindowInsets windowInsets) {
        super(windowInsetsCompat2, windowInsets);
        // Null marks the cache empty until getStableInsets fills it or setStableInsets supplies a
        // value.
        this.stableInsets = null;
    }

    @Override // unnamed.WindowInsetsCompatBase
    public WindowInsetsCompat2 consumeStableInsets() {
        return WindowInsetsCompat2.toWindowInsetsCompat(null, this.platformInsets.consumeStableInsets());
    }

    @Override // unnamed.WindowInsetsCompatBase
    public WindowInsetsCompat2 consumeSystemWindowInsets() {
        return WindowInsetsCompat2.toWindowInsetsCompat(null, this.platformInsets.consumeSystemWindowInsets());
    }

    @Override // unnamed.WindowInsetsCompatBase
    public final Insets2 getStableInsets() {
        // Built only on the first call. A value from setStableInsets is returned as it is, and the
        // platform insets are not re-read afterwards.
        if (this.stableInsets == null) {
            WindowInsets windowInsets = this.platformInsets;
            this.stableInsets = Insets2.of(windowInsets.getStableInsetLeft(), windowInsets.getStableInsetTop(), windowInsets.getStableInsetRight(), windowInsets.getStableInsetBottom());
        }
        return this.stableInsets;
    }

    @Override // unnamed.WindowInsetsCompatBase
    public boolean isConsumed() {
        return this.platformInsets.isConsumed();
    }

    @Override // unnamed.WindowInsetsCompatBase
    public void setStableInsets(Insets2 insets2) {
        this.stableInsets = insets2;
    }
}

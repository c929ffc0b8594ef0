/*
 * Wraps platform WindowInsets in an implementation chosen by SDK level and exposes system bar
 * insets, inset() and conversion back to the platform type. Equality and hashing are delegated to
 * that implementation object.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;
import java.util.WeakHashMap;

public final class WindowInsetsCompat2 {
    /**
     * Consumed-insets instance, picked once at class load by SDK level.
     */
    public static WindowInsetsCompat2 EMPTY_COMPAT;
    public final WindowInsetsImpl impl;

    static {
        if (Build.VERSION.SDK_INT >= 30) {
            EMPTY_COMPAT = WindowInsetsImplApi30.CONSUMED;
        } else {
            EMPTY_COMPAT = WindowInsetsImpl.CONSUMED_INSETS;
        }
    }

    public WindowInsetsCompat2() {
        this.impl = new WindowInsetsImpl(this);
    }

    public WindowInsetsCompat2(WindowInsets windowInsets) {
        WindowInsetsImpl insetsImpl;
        // Picks the newest implementation the device supports: 30 and up, 29, 28, then a fallback
        // for every older level.
        if (Build.VERSION.SDK_INT >= 30) {
            insetsImpl = new WindowInsetsImplApi30(this, windowInsets);
        } else if (Build.VERSION.SDK_INT >= 29) {
            insetsImpl = new WindowInsetsImplApi29(this, windowInsets);
        } else if (Build.VERSION.SDK_INT >= 28) {
            insetsImpl = new WindowInsetsCompatImpl(this, windowInsets);
        } else {
            insetsImpl = new WindowInsetsCompatImplVanilla(this, windowInsets);
        }
        this.impl = insetsImpl;
    }

    /**
     * Shrinks each side, clamped at zero, and returns the same instance when nothing changes.
     * Example: (10, 20, 0, 5) minus (4, 30, 0, 0) gives (6, 0, 0, 5); subtracting all zeros
     * returns insets itself.
     */
    public static Insets2 subtract(Insets2 insets, int left, int top, int right, int bottom) {
        int newLeft = Math.max(0, insets.left - left);
        int newTop = Math.max(0, insets.top - top);
        int newRight = Math.max(0, insets.right - right);
        int newBottom = Math.max(0, insets.bottom - bottom);
        return (newLeft == insets.left && newTop == insets.top && newRight == insets.right && newBottom == insets.bottom) ? insets : Insets2.of(newLeft, newTop, newRight, newBottom);
    }

    public static WindowInsetsCompat2 toWindowInsetsCompat(View view, WindowInsets windowInsets) {
        // Null insets throw NullPointerException here.
        WindowInsetsCompat2 compat = new WindowInsetsCompat2(Objects.requireNonNull(windowInsets));
        // Root insets and the root view are copied in only for an attached view; otherwise the
        // plain wrapper is returned.
        if (view != null && view.isAttachedToWindow()) {
            WeakHashMap tags = ViewTagStore.tags;
            WindowInsetsCompat2 rootWindowInsets = ViewInsetsHelper2.getRootWindowInsets(view);
            WindowInsetsImpl compatImpl = compat.impl;
            compatImpl.setRootWindowInsets(rootWindowInsets);
            compatImpl.applyToView(view.getRootView());
        }
        return compat;
    }

    public final int getBottom() {
        // The four edge getters read system bar insets only.
        return this.impl.getSystemBarInsets().bottom;
    }

    public final int getLeft() {
        return this.impl.getSystemBarInsets().left;
    }

    public final int getRight() {
        return this.impl.getSystemBarInsets().right;
    }

    public final int getTop() {
        return this.impl.getSystemBarInsets().top;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WindowInsetsCompat2)) {
            return false;
        }
        return Objects.equals(this.impl, ((WindowInsetsCompat2) obj).impl);
    }

    public final WindowInsetsCompat2 inset(int left, int top, int right, int bottom) {
        InsetsBuilder insetsBuilder;
        // The builder is chosen by SDK level like the impl: 30 and up, 29, then a legacy builder
        // for older levels.
        if (Build.VERSION.SDK_INT >= 30) {
            insetsBuilder = new InsetsBuilderApi30(this);
        } else if (Build.VERSION.SDK_INT >= 29) {
            insetsBuilder = new InsetsBuilderApi29(this);
        } else {
            insetsBuilder = new InsetsBuilderLegacy(this);
        }
        insetsBuilder.setInsets(Insets2.of(left, top, right, bottom));
        return insetsBuilder.build();
    }

    public final WindowInsets toWindowInsets() {
        WindowInsetsImpl insetsImpl = this.impl;
        // Returns null for implementations that do not wrap a platform WindowInsets.
        if (insetsImpl instanceof WindowInsetsCompatBase) {
            return ((WindowInsetsCompatBase) insetsImpl).windowInsets;
        }
        return null;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        WindowInsetsImpl insetsImpl = this.impl;
        // A null impl hashes to 0.
        if (insetsImpl == null) {
            return 0;
        }
        return insetsImpl.hashCode();
    }
}

/*
 * Resolves colors and color state lists from theme attributes, and checks that the theme provides
 * AppCompat attributes. resolveColor and resolveColorStateList both use the one-element
 * scratchState array as the attribute list for obtainStyledAttributes. resolveDisabledColor builds
 * on both and reads the theme's disabled alpha through a cached per-thread TypedValue.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

public abstract class ThemeUtils {
    /**
     * Per-thread TypedValue reused across resolveDisabledColor calls, created the first time each
     * thread needs it.
     */
    public static final ThreadLocal typedValueCache = new ThreadLocal();
    /**
     * A negative state attribute matches when that state is absent, so this set picks the color
     * for the not-enabled state.
     */
    public static final int[] disabledState = new int[]{-android.R.attr.state_enabled};
    public static final int[] focusedState = new int[]{android.R.attr.state_focused};
    public static final int[] pressedState = new int[]{android.R.attr.state_pressed};
    public static final int[] checkedState = new int[]{android.R.attr.state_checked};
    public static final int[] emptyState = new int[0];
    /**
     * Overwritten with the requested attribute on each resolveColor or resolveColorStateList call,
     * before it is passed to obtainStyledAttributes.
     */
    public static final int[] scratchState = new int[1];

    public static void warnIfNotAppCompat(Context context, View view) {
        TypedArray ta = context.obtainStyledAttributes(androidx.appcompat.R.styleable.AppCompatTheme);
        try {
            // Only logs an error when the theme has no windowActionBar value. It never throws.
            if (!ta.hasValue(androidx.appcompat.R.styleable.AppCompatTheme_windowActionBar)) {
                Log.e("ThemeUtils", "View " + view.getClass() + " is an AppCompat widget that can only be used with a Theme.AppCompat theme (or descendant).");
            }
        } finally {
            ta.recycle();
        }
    }

    public static int resolveDisabledColor(Context context, int attr) {
        ColorStateList baseColor = resolveColorStateList(context, attr);
        // A stateful list supplies its own disabled color, and falls back to its default color
        // when no entry matches.
        if (baseColor != null && baseColor.isStateful()) {
            return baseColor.getColorForState(disabledState, baseColor.getDefaultColor());
        }
        ThreadLocal<TypedValue> threadLocal = typedValueCache;
        TypedValue tempValue = (TypedValue) threadLocal.get();
        if (tempValue == null) {
            tempValue = new TypedValue();
            threadLocal.set(tempValue);
        }
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, tempValue, true);
        float disabledAlpha = tempValue.getFloat();
        int baseValue = resolveColor(context, attr);
        // Otherwise the plain color's alpha is scaled by the theme's disabledAlpha. Alpha 255 with
        // disabledAlpha 0.5 gives round(127.5) = 128, while red, green and blue stay the same.
        return ColorInterpolator.withAlpha(baseValue, Math.round(((float) Color.alpha(baseValue)) * disabledAlpha));
    }

    public static int resolveColor(Context context, int attr) {
        scratchState[0] = attr;
        TypedArray ta = context.obtainStyledAttributes(null, scratchState);
        try {
            // Returns 0 when the attribute does not resolve to a color.
            return ta.getColor(0, 0);
        } finally {
            ta.recycle();
        }
    }

    public static ColorStateList resolveColorStateList(Context context, int attr) {
        scratchState[0] = attr;
        TypedArray ta = context.obtainStyledAttributes(null, scratchState);
        try {
            if (ta.hasValue(0)) {
                int colorStateListId = ta.getResourceId(0, 0);
                // A nonzero resource id is first loaded through PathUtils. If that gives null, or
                // the id is 0, the TypedArray's own color state list is returned, and that may be
                // null.
                ColorStateList csl = colorStateListId != 0 ? PathUtils.loadColorStateList(context, colorStateListId) : null;
                if (csl != null) {
                    return csl;
                }
            }
            return ta.getColorStateList(0);
        } finally {
            ta.recycle();
        }
    }
}

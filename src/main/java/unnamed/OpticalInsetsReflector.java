/*
 * Uses reflection once, at class load, to look up android.graphics.Insets with its left, top,
 * right and bottom fields, and Drawable.getOpticalInsets, then stores them in static fields.
 * hasOpticalInsets is set true only when every lookup succeeds.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class OpticalInsetsReflector {
    public static Method opticalInsetsMethod;
    public static Field insetsLeftField;
    public static Field insetsTopField;
    public static Field insetsRightField;
    public static Field insetsBottomField;
    public static boolean hasOpticalInsets;

    static {
        Method method;
        Class<?> insetsClass;
        Field leftField = null;
        Field topField = null;
        Field rightField = null;
        Field bottomField = null;
        // Results stay in locals until the try finishes, so a failure partway through never
        // publishes a partial set. For example, a missing field after the method was already found
        // publishes nothing.
        boolean available = false;

        try {
            insetsClass = Class.forName("android.graphics.Insets");
            method = Drawable.class.getMethod("getOpticalInsets");
            leftField = insetsClass.getField("left");
            topField = insetsClass.getField("top");
            rightField = insetsClass.getField("right");
            bottomField = insetsClass.getField("bottom");
            available = true;
        } catch (NoSuchMethodException | ClassNotFoundException | NoSuchFieldException exception) {
            method = null;
        }

        // On failure, every static reference is null and the flag is false, so callers must check
        // hasOpticalInsets before using the reflected members.
        if (available) {
            opticalInsetsMethod = method;
            insetsLeftField = leftField;
            insetsTopField = topField;
            insetsRightField = rightField;
            insetsBottomField = bottomField;
            hasOpticalInsets = true;
        } else {
            opticalInsetsMethod = null;
            insetsLeftField = null;
            insetsTopField = null;
            insetsRightField = null;
            insetsBottomField = null;
            hasOpticalInsets = false;
        }
    }
}

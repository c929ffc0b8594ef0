/*
 * Looks up, once when the class initializes, the reflective handles for reading a drawable's
 * optical insets: Drawable.getOpticalInsets and the left, top, right and bottom fields of
 * android.graphics.Insets. The available flag tells whether every handle was found.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class InsetsReflection
{
    public static Method opticalInsetsMethod;
    public static Field leftField;
    public static Field topField;
    public static Field rightField;
    public static Field bottomField;
    public static boolean available;

    static
    {
        Method opticalInsetsMethod;
        Field leftField;
        Field topField, rightField, bottomField;
        boolean available;
        try
        {
            var insetsClass = Class.forName("android.graphics.Insets");
            opticalInsetsMethod = Drawable.class.getMethod("getOpticalInsets");
            leftField = insetsClass.getField("left");
            topField = insetsClass.getField("top");
            rightField = insetsClass.getField("right");
            bottomField = insetsClass.getField("bottom");
            available = true;
        }
        catch (NoSuchMethodException | ClassNotFoundException | NoSuchFieldException ignored)
        {
            // If any lookup fails, every handle becomes null and available false, so a partial set
            // of handles is never published.
            opticalInsetsMethod = null;
            leftField = null;
            topField = null;
            rightField = null;
            available = false;
            bottomField = null;
        }
        // The locals are copied into the statics only after the try has finished, so each static
        // is written exactly once, from a single outcome.
        InsetsReflection.opticalInsetsMethod = opticalInsetsMethod;
        InsetsReflection.leftField = leftField;
        InsetsReflection.topField = topField;
        InsetsReflection.rightField = rightField;
        InsetsReflection.bottomField = bottomField;
        InsetsReflection.available = available;
    }
}

/*
 * Builds a Typeface from one native font family object by calling Typeface's declared method
 * createFromFamiliesWithDefault through reflection. typeClass and createMethod are inherited from
 * the superclass. findCreateMethod looks the method up, and createTypeface wraps the value in a
 * one-element array and invokes it.
 */
package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class TypefaceCreator extends TypefaceCreatorBase
{
    public TypefaceCreator()
    {
        super();
    }

    @Override
    public Typeface createTypeface(Object valueNative)
    {
        try
        {
            // The target takes an array of the family type, so a one-element array of that exact
            // class is built; a value of another type makes Array.set throw
            // IllegalArgumentException.
            var typefaceArray = Array.newInstance(typeClass, 1);
            Array.set(typefaceArray, 0, valueNative);
            // A null receiver is enough because the method is static.
            return (Typeface) createMethod.invoke(null, typefaceArray, "sans-serif", -1, -1);
        }
        catch (IllegalAccessException | InvocationTargetException e)
        {
            // Reflection failures are rethrown unchecked, with the original exception as the
            // cause.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Method findCreateMethod(Class familyClass) throws NoSuchMethodException
    {
        // The method's first parameter is matched by the array class, not the element class.
        var familyArray = Array.newInstance(familyClass, 1).getClass();
        @SuppressWarnings("ConstantConditions") var method = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault", new Class[]{familyArray, String.class, int.class, int.class});
        method.setAccessible(true);
        return method;
    }
}

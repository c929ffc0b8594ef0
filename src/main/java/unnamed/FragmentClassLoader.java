/*
 * Resolves fragment classes by name through a two-level cache, keyed first by class loader and
 * then by class name, so each loader/name pair goes through Class.forName only once. Lookup
 * failures are rethrown as ParcelException with a message naming the class.
 */
package unnamed;

import androidx.collection.ArrayMap;

public final class FragmentClassLoader {
    public static final ArrayMap classCache = new ArrayMap(0);
    public final androidx.fragment.app.FragmentManager host;

    public FragmentClassLoader(androidx.fragment.app.FragmentManager host) {
        this.host = host;
    }

    public static Class loadClass(ClassLoader classLoader, String name) throws ClassNotFoundException {
        ArrayMap clazzMap = (ArrayMap) classCache.get(classLoader);
        if (clazzMap == null) {
            clazzMap = new ArrayMap(0);
            classCache.put(classLoader, clazzMap);
        }

        Class clazz = (Class) clazzMap.get(name);
        if (clazz == null) {
            // initialize is false, so static initializers do not run at lookup time. Only classes
            // that are found get cached, so a failed name is looked up again on the next call.
            clazz = Class.forName(name, false, classLoader);
            clazzMap.put(name, clazz);
        }

        return clazz;
    }

    public static Class loadFragmentClass(ClassLoader classLoader, String str) {
        try {
            return loadClass(classLoader, str);
        } catch (ClassNotFoundException e) {
            throw new ParcelException("Unable to instantiate fragment " + str + ": make sure class name exists", e);
        } catch (ClassCastException e2) {
            throw new ParcelException("Unable to instantiate fragment " + str + ": make sure class is a valid subclass of Fragment", e2);
        }
    }
}

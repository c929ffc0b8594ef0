package unnamed;

import android.content.Context;

/** Preference keys and texts built from parts. */
public final class KeyBuilder {
    private KeyBuilder() {
    }

    /** The key of one indexed entry, e.g. forIndex("equalizerBandLevel", 2) is "equalizerBandLevel2". */
    public static String forIndex(String prefix, int index) {
        return prefix + index;
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }

    public static String resolveString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getStringCompat(Context context, int resId) {
        return resolveString(context, resId);
    }
}

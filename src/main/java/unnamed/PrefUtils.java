package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

/**
 * Small SharedPreferences helpers: single-value writes applied at once, bounded int reads, keys
 * built from a prefix and a theme or profile suffix, and the "level/max" text of sliders.
 */
public final class PrefUtils {
    private PrefUtils() {
    }

    // ---- writes (each is applied on its own) ----

    public static void putInt(SharedPreferences prefs, String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putBooleanPref(SharedPreferences prefs, String key, boolean value) {
        putBoolean(prefs, key, value);
    }

    public static void setPrefBoolean(SharedPreferences prefs, String key, boolean value) {
        putBoolean(prefs, key, value);
    }

    public static void saveBoolean(SharedPreferences prefs, String key, boolean value) {
        putBoolean(prefs, key, value);
    }

    // ---- bounded reads ----

    /**
     * The stored int, or defaultValue when none is stored, clamped to [min, max]. The argument
     * order is default, max, min: getClampedInt(prefs, "iconDensity", 1, 3, 1) gives 1 to 3.
     */
    public static int getClampedInt(SharedPreferences prefs, String key, int defaultValue, int max, int min) {
        int value = prefs.getInt(key, defaultValue);
        return value < min ? min : value > max ? max : value;
    }

    public static int getClampedPref(SharedPreferences prefs, String key, int defaultValue, int max, int min) {
        return getClampedInt(prefs, key, defaultValue, max, min);
    }

    public static int getBoundedInt(SharedPreferences prefs, String key, int defaultValue, int max, int min) {
        return getClampedInt(prefs, key, defaultValue, max, min);
    }

    /** value * scale rounded, but never below min. */
    public static int scaleWithMin(int value, float scale, int min) {
        return Math.max(min, Math.round(value * scale));
    }

    public static int scaleDimension(int value, float scale, int min) {
        return scaleWithMin(value, scale, min);
    }

    // ---- keys with a suffix ----

    /** Whether prefix + suffix is stored. The builder is appended to. */
    public static boolean containsWithSuffix(StringBuilder prefix, String suffix, SharedPreferences prefs) {
        return prefs.contains(prefix.append(suffix).toString());
    }

    public static boolean hasThemedKey(StringBuilder prefix, String theme, SharedPreferences prefs) {
        return containsWithSuffix(prefix, theme, prefs);
    }

    public static int getThemedInt(StringBuilder prefix, String theme, SharedPreferences prefs, int defaultValue) {
        return prefs.getInt(prefix.append(theme).toString(), defaultValue);
    }

    public static int getPrefixedInt(StringBuilder prefix, String name, SharedPreferences prefs, int defaultValue) {
        return getThemedInt(prefix, name, prefs, defaultValue);
    }

    // ---- level text ----

    /** Finishes a "level/" builder with the maximum and shows it, e.g. "7/15". */
    public static void setValueText(StringBuilder levelAndSlash, int max, TextView view) {
        levelAndSlash.append(max);
        view.setText(levelAndSlash.toString());
    }

    public static void setCountText(StringBuilder levelAndSlash, int max, TextView view) {
        setValueText(levelAndSlash, max, view);
    }

    public static void setLevelText(StringBuilder levelAndSlash, int max, TextView view) {
        setValueText(levelAndSlash, max, view);
    }

    public static void appendAndShow(StringBuilder levelAndSlash, int max, TextView view) {
        setValueText(levelAndSlash, max, view);
    }

    // ---- others ----

    /**
     * Profile message enums count from 1, with 0 for "not set"; the stored wire number counts
     * from 0.
     */
    public static int encode(int value) {
        if (value == 0) {
            throw new NullPointerException("mode not set");
        }
        return value - 1;
    }

    /**
     * Makes a changed preference show outside the app: the quick settings tiles are asked to
     * rebind and read it again.
     */
    public static void apply(Context context, SharedPreferences prefs, String key) {
        if (key != null && prefs.contains(key)) {
            PathUtils.refreshTiles(context);
        }
    }

    /**
     * Called before the floating trigger posts its notification. The channel itself is created
     * by the service (createServiceChannel); nothing else has to be prepared here.
     */
    public static void ensureNotificationSetup() {
    }
}

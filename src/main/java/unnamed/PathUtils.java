/*
 * Static helpers that sit between the panel's SharedPreferences and the platform. The shortcut
 * order is one comma-separated string under "volumeShortcuts": readShortcutOrder parses it, and
 * toggleShortcut, applyFeatureChanges, putFavoriteCount and refreshShortcuts append missing ids
 * and write it back, while showKey maps each id to its boolean show flag. Favourite-app slots 1 to
 * MAX_SLOTS are sets of keys made of a prefix plus the slot number, read back into launch intents,
 * labels and icons through chains of fallbacks. The Bluetooth helpers check API level and
 * BLUETOOTH_CONNECT before using the adapter. nodesToPath replays path commands through
 * addCommand, which carries the pen position between calls in a six-float array.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.service.quicksettings.TileService;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;

import galrotix.volumepanel.R;

/**
 * Shared helpers: favourite-app shortcut slots and the shortcut order list, shortcut flags,
 * Bluetooth shortcut state, receiver and permission compat calls, colour and path data for
 * vector drawables, and small checks.
 */
public final class PathUtils {
    /** Order of the panel shortcuts when nothing is stored under "volumeShortcuts". */
    public static final String DEFAULT_SHORTCUT_ORDER = "profiles,equalizer,recording,volume_up,volume_down,media_rewind_10,media_forward_10,app1,app2,app3,app4,app5,app6,app7,app8,app9,app10,liveCap,vp,power,mute,rotate,split,lock,mediaBoost,output,bt,flash,assist,shot,ring";

    /** D65 white point in XYZ, Y = 100. */
    public static final float[] whitePoint = {95.047f, 100.0f, 108.883f};

    /** XYZ to CAM16 RGB (cone response) matrix. */
    public static final float[][] rgbMatrix = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f}};

    /**
     * Upper bound for slot numbers and for the stored slot count; the default order lists app1 to
     * app10 to match.
     */
    public static final int MAX_SLOTS = 10;

    /**
     * The reflected hidden method is looked up at most once and stays null when the lookup failed;
     * suppressLayoutMethodFetched keeps a failed lookup from being retried.
     */
    public static Method suppressLayoutMethod;
    public static boolean suppressLayoutMethodFetched;

    private PathUtils() {
    }

    // ---- colour ----

    /** Relative luminance Y of L* = 50 (mid grey), used as the default background. */
    public static float luminance() {
        // With L* = 50, f(Y) = 66/116 ≈ 0.569; cubing that and scaling by 100 gives Y ≈ 18.42. The
        // cube form applies because L* 50 lies above the linear toe of the L* curve.
        double fy = (50.0d + 16.0d) / 116.0d;
        return (float) (fy * fy * fy * 100.0d);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return AppCompatResources.getColorStateList(context, resId);
    }

    /** Like getColorStateList, but gives null instead of throwing for a bad resource. */
    public static ColorStateList loadColorStateList(Context context, int resId) {
        // Resources.NotFoundException for a missing id is a RuntimeException, so it also ends up
        // as null here.
        try {
            return AppCompatResources.getColorStateList(context, resId);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    public static void setTintList(View view, ColorStateList tint) {
        // An ImageView has its image tinted; any other view has its background tinted instead.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageTintList(tint);
        } else {
            view.setBackgroundTintList(tint);
        }
    }

    // ---- small checks ----

    public static int clamp(int value, int min, int max) {
        // Assumes min <= max: clamp(12, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0.
        return value < min ? min : value > max ? max : value;
    }

    public static <T> T checkNotNull(T value, String message) {
        // Returns the value, so the check can wrap an expression inline.
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    /** ViewGroup.suppressLayout is public from API 29; before that the hidden method is used. */
    public static void suppressLayout(ViewGroup group, boolean suppress) {
        if (Build.VERSION.SDK_INT >= 29) {
            group.suppressLayout(suppress);
            return;
        }
        // The flag is set even when the lookup fails, so later calls skip straight to the null
        // check below.
        if (!suppressLayoutMethodFetched) {
            try {
                suppressLayoutMethod = ViewGroup.class.getDeclaredMethod("suppressLayout", boolean.class);
                suppressLayoutMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                Log.i("ViewUtilsApi18", "Failed to retrieve suppressLayout method", e);
            }
            suppressLayoutMethodFetched = true;
        }
        if (suppressLayoutMethod != null) {
            try {
                suppressLayoutMethod.invoke(group, suppress);
            } catch (ReflectiveOperationException e) {
                Log.i("ViewUtilsApi18", "Failed to invoke suppressLayout method", e);
            }
        }
    }

    // ---- permissions and receivers ----

    public static int checkPermission(Context context, String permission) {
        checkNotNull(permission, "permission must be non-null");
        // Checks this process's own pid and uid, so the result is PERMISSION_GRANTED or
        // PERMISSION_DENIED for what this app holds.
        return context.checkPermission(permission, android.os.Process.myPid(), Process.myUid());
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Every entry is checked before the request is made, so a single null or empty name
        // rejects the whole array and nothing is requested.
        for (String permission : permissions) {
            if (permission == null || permission.isEmpty()) {
                throw new IllegalArgumentException("Permission request for permissions " + java.util.Arrays.toString(permissions) + " must not contain null or empty values");
            }
        }
        // The result arrives later in the activity's onRequestPermissionsResult, keyed by
        // requestCode.
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * Registers a receiver with an export flag: 2 is RECEIVER_EXPORTED, 4 RECEIVER_NOT_EXPORTED.
     * Before API 33 the platform has no such flags and only the instant-apps bit is passed on.
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission, int flags) {
        if (Build.VERSION.SDK_INT >= 33) {
            return context.registerReceiver(receiver, filter, permission, null, flags);
        }
        return context.registerReceiver(receiver, filter, permission, null, flags & 1);
    }

    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission, int flags) {
        return registerReceiver(context, receiver, filter, permission, flags);
    }

    // ---- Bluetooth shortcut ----

    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        // getSystemService can give null on a device without Bluetooth; the helpers below check
        // the adapter before using it.
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /** BLUETOOTH_CONNECT is a runtime permission only from API 31. */
    public static boolean hasBluetoothPermission(Context context) {
        return Build.VERSION.SDK_INT < 31
                || context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasBluetoothConnectPermission(Context context) {
        return hasBluetoothPermission(context);
    }

    /**
     * True when the app itself may switch Bluetooth: an adapter exists, the permission is held,
     * and the platform is below API 33, where enable() and disable() stopped working for apps.
     */
    public static boolean canToggleBluetooth(Context context) {
        // The API check comes first, so on API 33 and later no permission check or service lookup
        // happens.
        return Build.VERSION.SDK_INT < 33 && hasBluetoothPermission(context) && getBluetoothAdapter(context) != null;
    }

    public static boolean isBluetoothAvailable(Context context) {
        return canToggleBluetooth(context);
    }

    /** Whether the adapter is on; false without an adapter or permission. */
    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter adapter = getBluetoothAdapter(context);
        // From API 31, isEnabled needs BLUETOOTH_CONNECT, so the permission is checked first; the
        // catch also turns a SecurityException into false.
        if (adapter == null || !hasBluetoothPermission(context)) {
            return false;
        }
        try {
            return adapter.isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    public static boolean isBluetoothOn(Context context) {
        return isBluetoothEnabled(context);
    }

    public static boolean isBluetoothConnected(Context context) {
        // Reports only whether the adapter is on, not whether any device is connected.
        return isBluetoothEnabled(context);
    }

    /**
     * Switches the adapter to the other state. Returns true when the switch was accepted, so the
     * caller can show the pending state; false means the settings screen is needed instead.
     */
    @SuppressWarnings("deprecation")
    public static boolean toggleBluetooth(Context context) {
        if (!canToggleBluetooth(context)) {
            return false;
        }
        BluetoothAdapter adapter = getBluetoothAdapter(context);
        try {
            // enable() and disable() only start the change and report whether it was accepted, so
            // isEnabled read straight afterwards can still show the old state.
            return adapter.isEnabled() ? adapter.disable() : adapter.enable();
        } catch (SecurityException e) {
            return false;
        }
    }

    public static void openBluetoothSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        // NEW_TASK is needed because context may be a service or tile rather than an Activity, and
        // starting an activity from such a context without it throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A missing settings screen is logged and ignored, so the tap does nothing instead of
        // crashing.
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Log.w("PathUtils", "No Bluetooth settings screen", e);
        }
    }

    public static void showBluetoothSettings(Context context) {
        openBluetoothSettings(context);
    }

    public static Icon getBluetoothIcon(Context context) {
        // The icon follows isBluetoothEnabled, so with no adapter or no permission the disabled
        // image is shown.
        return Icon.createWithResource(context, isBluetoothEnabled(context) ? R.drawable.bluetooth_enabled : R.drawable.bluetooth_disabled);
    }

    // ---- shortcut flags and the shortcut order ----

    /** The boolean preference that shows or hides the shortcut with this id. */
    public static String showKey(String shortcut) {
        // Any other id, app slot ids included, is returned unchanged and used as its own
        // preference key.
        switch (shortcut) {
            case "ring": return "showRing";
            case "vp": return "showVp";
            case "mute": return "showMute";
            case "output": return "showAudioOutput";
            case "shot": return "showShot";
            case "power": return "showPower";
            case "lock": return "showLockA";
            case "split": return "showSplit";
            case "liveCap": return "showLiveCap";
            case "rotate": return "showOrient";
            case "assist": return "showAssistant";
            case "flash": return "showFlashlight";
            case "bt": return "showBluetooth";
            case "media_rewind_10": return "showMediaRewindShortcut";
            case "media_forward_10": return "showMediaForwardShortcut";
            case "profiles": return "showProfileShortcut";
            case "equalizer": return "showEqualizerShortcut";
            case "recording": return "showRecordingShortcut";
            case "mediaBoost": return "showMediaBoostShortcut";
            case "volume_up": return "showVolumeUpShortcut";
            case "volume_down": return "showVolumeDownShortcut";
            default: return shortcut;
        }
    }

    /** The stored order, trimmed, without blanks or repeats. */
    public static ArrayList<String> readShortcutOrder(SharedPreferences prefs) {
        // A stored value takes precedence even when empty: "" splits into one blank token, which
        // is dropped, giving an empty list rather than the default order.
        String stored = prefs.getString("volumeShortcuts", DEFAULT_SHORTCUT_ORDER);
        if (stored == null) {
            stored = DEFAULT_SHORTCUT_ORDER;
        }
        // LinkedHashSet keeps first-seen order and drops repeats, so " a, b ,a,,c" becomes [a, b,
        // c].
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        for (String token : stored.split(",")) {
            String id = token.trim();
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        return new ArrayList<>(ids);
    }

    /**
     * The "volumeShortcuts" value after the shortcut is switched: an enabled shortcut that is
     * missing from the order is added at the end; the order keeps disabled ones in place, so they
     * come back where they were.
     */
    public static String toggleShortcut(SharedPreferences prefs, String shortcut, boolean enabled) {
        ArrayList<String> ids = readShortcutOrder(prefs);
        // Disabling never removes an id: with order "profiles,bt", enabling "ring" gives
        // "profiles,bt,ring", while disabling "bt" still gives "profiles,bt".
        if (enabled && !ids.contains(shortcut)) {
            ids.add(shortcut);
        }
        // Joining without spaces writes the same comma format that readShortcutOrder parses.
        return String.join(",", ids);
    }

    public static String updateShortcutList(SharedPreferences prefs, String shortcut, boolean enabled) {
        return toggleShortcut(prefs, shortcut, enabled);
    }

    public static String buildShortcutValue(SharedPreferences prefs, String shortcut, boolean enabled) {
        return toggleShortcut(prefs, shortcut, enabled);
    }

    /** Shows or hides a panel shortcut: its show flag and its place in the order, in one commit. */
    public static void setFeatureEnabled(SharedPreferences prefs, String shortcut, boolean enabled) {
        // The new order is computed from the currently stored value before apply, and the flag and
        // the order go out in one editor, so readers never see one without the other.
        prefs.edit()
                .putBoolean(showKey(shortcut), enabled)
                .putString("volumeShortcuts", toggleShortcut(prefs, shortcut, enabled))
                .apply();
    }

    public static void setPrefFlag(SharedPreferences prefs, String shortcut, boolean enabled) {
        setFeatureEnabled(prefs, shortcut, enabled);
    }

    public static void saveBoolean(SharedPreferences prefs, String shortcut, boolean enabled) {
        setFeatureEnabled(prefs, shortcut, enabled);
    }

    /**
     * Makes the stored order whole again after shortcut flags changed: every shown shortcut and
     * every favourite-app slot in use gets a place.
     */
    public static void applyFeatureChanges(SharedPreferences prefs) {
        ArrayList<String> ids = readShortcutOrder(prefs);
        boolean changed = false;
        for (String id : DEFAULT_SHORTCUT_ORDER.split(",")) {
            // App slot ids are left to addAppIds, which works from the slot count. Other ids are
            // appended in default-order position only when their show flag is true; an unset flag
            // counts as false.
            if (!ids.contains(id) && !id.startsWith("app") && prefs.getBoolean(showKey(id), false)) {
                ids.add(id);
                changed = true;
            }
        }
        // The |= keeps changed true once either pass added an id, so a single write covers both;
        // nothing is written when the order was already whole.
        changed |= addAppIds(ids, getShortcutCount(prefs));
        if (changed) {
            prefs.edit().putString("volumeShortcuts", String.join(",", ids)).apply();
        }
    }

    // ---- favourite-app shortcut slots (1 to 10) ----

    public static String shortcutId(int slot) {
        // Slot 3 gives "app3", the same form the default order uses.
        return "app" + slot;
    }

    public static String packageKey(int slot) {
        // Each per-slot key is a fixed prefix plus the slot number, so slot 2 uses
        // "favoriteAppShortcutPackage2"; clearSlot removes every key built this way.
        return "favoriteAppShortcutPackage" + slot;
    }

    public static String activityKey(int slot) {
        return "favoriteAppShortcutActivity" + slot;
    }

    /** The flattened component of an "activity" slot. */
    public static String slotKey(int slot) {
        // Same key as activityKey, so both names read and write one value.
        return activityKey(slot);
    }

    public static String labelKey(int slot) {
        return "favoriteAppShortcutLabel" + slot;
    }

    public static String iconKey(int slot) {
        return "favoriteAppShortcutIcon" + slot;
    }

    public static String iconResKey(int slot) {
        return "favoriteAppShortcutIconRes" + slot;
    }

    public static String uriKey(int slot) {
        return "favoriteAppShortcutUri" + slot;
    }

    public static String intentKey(int slot) {
        return "favoriteAppShortcutIntent" + slot;
    }

    public static String typeKey(int slot) {
        return "favoriteAppShortcutType" + slot;
    }

    public static String extrasKey(int slot) {
        return "favoriteAppShortcutExtras" + slot;
    }

    public static String customIconKey(int slot) {
        return "favoriteAppShortcutCustomIcon" + slot;
    }

    public static boolean isValidSlot(int slot) {
        // Slots count from 1, so 0 and 11 are rejected.
        return slot >= 1 && slot <= MAX_SLOTS;
    }

    public static int getShortcutCount(SharedPreferences prefs) {
        // A stored count outside 0..10 is clamped, so 15 reads as 10 and -2 as 0.
        return clamp(prefs.getInt("favoriteAppShortcutCount", 0), 0, MAX_SLOTS);
    }

    /** A slot is usable when it is within the number of favourite-app shortcuts set. */
    public static boolean isSlotUsable(int slot, SharedPreferences prefs) {
        // With a count of 3, slots 1 to 3 are usable and slot 4 is not, even if data is still
        // stored for it.
        return isValidSlot(slot) && slot <= getShortcutCount(prefs);
    }

    /**
     * The kind of target a slot holds: "app", "activity", "system" or "shortcut"; empty when the
     * slot holds nothing. Slots written without a type are apps when they name a package.
     */
    public static String getSlotType(int slot, SharedPreferences prefs) {
        // A stored type takes precedence; the type is derived from the package value only when the
        // stored type is missing or empty.
        String type = prefs.getString(typeKey(slot), "");
        if (type != null && !type.isEmpty()) {
            return type;
        }
        String pkg = prefs.getString(packageKey(slot), "");
        if (pkg == null || pkg.isEmpty()) {
            return "";
        }
        // A value starting "system:" gives "system" and any other non-empty package gives "app";
        // "activity" and "shortcut" come only from a stored type.
        return pkg.startsWith("system:") ? "system" : "app";
    }

    public static String getSlotPackage(int slot, SharedPreferences prefs) {
        String pkg = prefs.getString(packageKey(slot), "");
        return pkg == null ? "" : pkg;
    }

    /** The slot's target without the "system:" prefix that system-tile rows are stored with. */
    public static String getSlotValue(int slot, SharedPreferences prefs) {
        String pkg = getSlotPackage(slot, prefs);
        // "system:x" becomes "x"; a value without the prefix comes back as it is.
        return pkg.startsWith("system:") ? pkg.substring("system:".length()) : pkg;
    }

    public static boolean hasFavoriteApp(int slot, SharedPreferences prefs) {
        // Checks only that a type or package is stored, not that the slot is within the current
        // count; isSlotUsable covers that.
        return isValidSlot(slot) && !getSlotType(slot, prefs).isEmpty();
    }

    public static boolean hasCustomLabel(int slot, SharedPreferences prefs) {
        String label = prefs.getString(labelKey(slot), "");
        // A label of only spaces counts as no label, so the app's own name is shown instead.
        return label != null && !label.trim().isEmpty();
    }

    /** Removes everything stored for a slot, its custom icon included. */
    public static void clearSlot(SharedPreferences.Editor editor, int slot) {
        // Only queues removals on the caller's editor; nothing is written until the caller applies
        // or commits it, and the shortcut order is left untouched.
        editor.remove(packageKey(slot))
                .remove(activityKey(slot))
                .remove(labelKey(slot))
                .remove(iconKey(slot))
                .remove(iconResKey(slot))
                .remove(uriKey(slot))
                .remove(intentKey(slot))
                .remove(typeKey(slot))
                .remove(extrasKey(slot))
                .remove(customIconKey(slot));
    }

    /** Copies the value under fromKey, of whatever type, to toKey; a missing value removes toKey. */
    public static void moveValue(SharedPreferences prefs, SharedPreferences.Editor editor, String fromKey, String toKey) {
        // Reading the whole map gives the value with its runtime type, which picks the matching
        // put method below.
        Map<String, ?> all = prefs.getAll();
        Object value = all.get(fromKey);
        if (value == null) {
            // A missing source clears the target, so moving from an empty slot wipes what the
            // target held.
            editor.remove(toKey);
        } else if (value instanceof String) {
            editor.putString(toKey, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(toKey, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(toKey, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(toKey, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(toKey, (Float) value);
        } else if (value instanceof java.util.Set) {
            @SuppressWarnings("unchecked")
            java.util.Set<String> set = (java.util.Set<String>) value;
            editor.putStringSet(toKey, set);
        }
    }

    /** Adds app1..appCount to the order where missing; true when something was added. */
    public static boolean addAppIds(ArrayList<String> ids, int count) {
        boolean changed = false;
        // Missing ids are appended after the existing ones in slot order: with ids [profiles,
        // app2] and count 3, the result is [profiles, app2, app1, app3].
        for (int slot = 1; slot <= count; slot++) {
            if (!ids.contains(shortcutId(slot))) {
                ids.add(shortcutId(slot));
                changed = true;
            }
        }
        return changed;
    }

    /** Sets the number of favourite-app shortcuts and gives each of them a place in the order. */
    public static void putFavoriteCount(SharedPreferences prefs, SharedPreferences.Editor editor, int count) {
        // Clamping first keeps the stored count and the appended ids in the same 0..10 range; a
        // count of 0 adds nothing.
        int clamped = clamp(count, 0, MAX_SLOTS);
        editor.putInt("favoriteAppShortcutCount", clamped);
        // The order is read from prefs, not from editor, so an order change already queued on this
        // editor is replaced when any id is added.
        ArrayList<String> ids = readShortcutOrder(prefs);
        if (addAppIds(ids, clamped)) {
            // Lowering the count never removes app ids from the order; the ones past the count
            // keep their place.
            editor.putString("volumeShortcuts", String.join(",", ids));
        }
    }

    public static void putNumericValue(SharedPreferences prefs, SharedPreferences.Editor editor, int count) {
        putFavoriteCount(prefs, editor, count);
    }

    /** Repairs the stored order after slots were removed or moved. */
    public static void refreshShortcuts(SharedPreferences prefs) {
        ArrayList<String> ids = readShortcutOrder(prefs);
        // Only adds missing ids and writes only when one was added, so slots past the count keep
        // their place in the order.
        if (addAppIds(ids, getShortcutCount(prefs))) {
            prefs.edit().putString("volumeShortcuts", String.join(",", ids)).apply();
        }
    }

    /** The launch intent of a slot, or null when the slot holds nothing that can be started. */
    public static Intent getFavoriteAppIntent(Context context, SharedPreferences prefs, int slot) {
        if (!hasFavoriteApp(slot, prefs)) {
            return null;
        }
        Intent intent = null;
        // A stored intent URI takes precedence over the slot's type; if it fails to parse, the
        // type-based intent is built instead.
        String stored = prefs.getString(intentKey(slot), "");
        if (stored != null && !stored.isEmpty()) {
            try {
                intent = Intent.parseUri(stored, 0);
            } catch (URISyntaxException e) {
                Log.w("PathUtils", "Bad shortcut intent in slot " + slot, e);
            }
        }
        if (intent == null) {
            // Types other than "activity" and "app", such as "system" and "shortcut", give no
            // intent here unless one was stored as a URI.
            switch (getSlotType(slot, prefs)) {
                case "activity": {
                    // An unset key reads as "", and unflattenFromString gives null for a string
                    // without "/", so the intent stays null.
                    ComponentName component = ComponentName.unflattenFromString(prefs.getString(activityKey(slot), ""));
                    if (component != null) {
                        intent = new Intent(Intent.ACTION_MAIN).setComponent(component);
                    }
                    break;
                }
                case "app":
                    // getLaunchIntentForPackage gives null for a package that is not installed or
                    // has no launcher activity, and that null is returned.
                    intent = context.getPackageManager().getLaunchIntentForPackage(getSlotPackage(slot, prefs));
                    break;
                default:
                    break;
            }
        }
        if (intent != null) {
            // NEW_TASK lets callers start the intent from a service or tile context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** The custom label, else the app's label, else the package name. */
    public static String getShortcutLabel(Context context, SharedPreferences prefs, int slot) {
        if (hasCustomLabel(slot, prefs)) {
            // The label is trimmed, so "  Music " is shown as "Music".
            return prefs.getString(labelKey(slot), "").trim();
        }
        // A "system:" entry without a custom label is looked up as a package and, when not found,
        // shown as its raw value.
        String pkg = getSlotValue(slot, prefs);
        if (pkg.isEmpty()) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return pkg;
        }
    }

    /** A custom icon picked for the slot: a Base64 encoded image, or null. */
    public static Bitmap getCustomIcon(SharedPreferences prefs, int slot) {
        String encoded = prefs.getString(customIconKey(slot), "");
        if (encoded == null || encoded.isEmpty()) {
            return null;
        }
        try {
            // Base64.decode throws IllegalArgumentException on bad input, caught below, and
            // decodeByteArray gives null for bytes that are not an image; both cases end as null.
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The slot's icon: the custom icon, then a chosen resource, then the app's icon, then a default. */
    public static Drawable getShortcutIcon(Context context, SharedPreferences prefs, int slot) {
        Bitmap custom = getCustomIcon(prefs, slot);
        if (custom != null) {
            return new BitmapDrawable(context.getResources(), custom);
        }
        // 0 marks no chosen resource, since a valid resource id is never 0.
        int res = prefs.getInt(iconResKey(slot), 0);
        if (res != 0) {
            // A stale resource id throws here and is caught, so the lookup falls through to the
            // app icon.
            try {
                Drawable drawable = getDrawable(context, res);
                if (drawable != null) {
                    return drawable;
                }
            } catch (RuntimeException ignored) {
            }
        }
        String pkg = getSlotValue(slot, prefs);
        if (!pkg.isEmpty()) {
            try {
                return context.getPackageManager().getApplicationIcon(pkg);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return getDrawable(context, R.drawable.ic_apps_black_24dp);
    }

    /** Same order as getShortcutIcon, as an Icon for tiles and widgets. */
    public static Icon createShortcutIcon(Context context, SharedPreferences prefs, int slot) {
        Bitmap custom = getCustomIcon(prefs, slot);
        if (custom != null) {
            return Icon.createWithBitmap(custom);
        }
        int res = prefs.getInt(iconResKey(slot), 0);
        if (res != 0) {
            // Here the resource id is only wrapped, not resolved; it is loaded when the Icon is
            // drawn.
            return Icon.createWithResource(context, res);
        }
        Drawable drawable = null;
        String pkg = getSlotValue(slot, prefs);
        if (!pkg.isEmpty()) {
            try {
                drawable = context.getPackageManager().getApplicationIcon(pkg);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        if (drawable == null) {
            return Icon.createWithResource(context, R.drawable.ic_apps_black_24dp);
        }
        // A bitmap-backed icon is reused directly; others, such as adaptive icons, are drawn into
        // a new bitmap below.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return Icon.createWithBitmap(((BitmapDrawable) drawable).getBitmap());
        }
        // A drawable without an intrinsic size reports -1; the max with 1 keeps createBitmap from
        // getting a zero or negative size, at the cost of a 1 by 1 image.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return Icon.createWithBitmap(bitmap);
    }

    // ---- shortcut icon background ----

    /** "none", "circle" or "rounded". */
    public static String getShortcutIconBackground(SharedPreferences prefs) {
        // The stored string is returned as it is, with no check that it is one of the three
        // styles.
        return prefs.getString("shortcutIconBackgroundStyle", "none");
    }

    /** The background colour of shortcut icons for a theme suffix ("Light" or "Dark"). */
    public static int getShortcutIconBackground(SharedPreferences prefs, String suffix) {
        return getShortcutIconBackgroundColour(prefs, suffix);
    }

    public static int getShortcutIconBackgroundColour(SharedPreferences prefs, String suffix) {
        // Only a suffix of exactly "Dark" gets the dark fallback; any other suffix, "Light"
        // included, gets the light one. The key is the prefix plus the suffix, e.g.
        // "shortcutIconBackgroundColourDark".
        int fallback = "Dark".equals(suffix) ? 0x33FFFFFF : 0x1F000000;
        return prefs.getInt("shortcutIconBackgroundColour" + suffix, fallback);
    }

    public static int getBackgroundColour(SharedPreferences prefs, String suffix) {
        return getShortcutIconBackgroundColour(prefs, suffix);
    }

    // ---- refreshing the quick settings tiles ----

    public static final Class<?>[] TILE_CLASSES = {
            galrotix.volumepanel.services.AudioProfilesTile.class,
            galrotix.volumepanel.services.EqualizerTile.class,
            galrotix.volumepanel.services.MediaBoostTile.class,
            galrotix.volumepanel.services.RingModeTile.class,
            galrotix.volumepanel.services.MuteMediaTile.class,
            galrotix.volumepanel.services.VolumeUITile.class,
            galrotix.volumepanel.services.FavoriteAppTile1.class,
            galrotix.volumepanel.services.FavoriteAppTile2.class,
            galrotix.volumepanel.services.FavoriteAppTile3.class,
            galrotix.volumepanel.services.FavoriteAppTile4.class,
            galrotix.volumepanel.services.FavoriteAppTile5.class};

    /** Asks the system to rebind every quick settings tile, so each shows the current state. */
    public static void refreshTiles(Context context) {
        for (Class<?> tile : TILE_CLASSES) {
            try {
                // requestListeningState asks the system to bind the tile, which then updates
                // itself in its own listening callback.
                TileService.requestListeningState(context, new ComponentName(context, tile));
            } catch (RuntimeException e) {
                // A tile that is not declared or not added cannot be refreshed; the rest still are.
            }
        }
    }

    /**
     * Profile changes, colour changes and generic refreshes all rebind the same full tile list.
     */
    public static void notifyProfileChanged(Context context) {
        refreshTiles(context);
    }

    public static void onProfilesChanged(Context context) {
        refreshTiles(context);
    }

    public static void refresh(Context context) {
        refreshTiles(context);
    }

    public static void update(Context context) {
        refreshTiles(context);
    }

    public static void applyShortcutColors(Context context) {
        refreshTiles(context);
    }

    // ---- vector path data ----

    public static PathSegment[] copyPathNodes(PathSegment[] nodes) {
        // null passes through; otherwise the result is a new array of new PathSegment objects made
        // with the copy constructor, so editing the array does not touch nodes.
        if (nodes == null) {
            return null;
        }
        PathSegment[] copy = new PathSegment[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            copy[i] = new PathSegment(nodes[i]);
        }
        return copy;
    }

    /** True when both have the same commands with the same number of values, so one can be morphed into the other. */
    public static boolean isSamePath(PathSegment[] a, PathSegment[] b) {
        if (a == null || b == null || a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            // Compares only command letters and value counts, not the values, so "M 0 0 L 5 5" and
            // "M 1 1 L 9 9" match.
            if (a[i].type != b[i].type || a[i].points.length != b[i].points.length) {
                return false;
            }
        }
        return true;
    }

    /** Replays path commands (SVG path data) into path. */
    public static void nodesToPath(PathSegment[] nodes, Path path) {
        // The pen starts at all zeros, so a leading relative command is taken from the origin;
        // previous starts as 'm', so a leading S or T makes no reflection.
        float[] current = new float[6];
        char previous = 'm';
        for (PathSegment node : nodes) {
            addCommand(path, current, previous, node.type, node.points);
            previous = node.type;
        }
    }

    /**
     * current holds x, y, the last control point and the start of the current sub-path. Lower
     * case commands are relative to the current point.
     */
    public static void addCommand(Path path, float[] current, char previousCmd, char cmd, float[] val) {
        // The six-float state is unpacked into locals and written back only at the end.
        float currentX = current[0];
        float currentY = current[1];
        float ctrlX = current[2];
        float ctrlY = current[3];
        float startX = current[4];
        float startY = current[5];
        // incr is the number of values one repetition of the command takes, e.g. 6 for a cubic and
        // 7 for an arc.
        int incr;
        switch (cmd) {
            case 'Z':
            case 'z':
                // Close returns the pen and the control point to the sub-path start, and moveTo
                // there begins a new contour, so later relative commands start from that point.
                path.close();
                currentX = startX;
                currentY = startY;
                ctrlX = startX;
                ctrlY = startY;
                path.moveTo(currentX, currentY);
                incr = 2;
                break;
            case 'H':
            case 'V':
            case 'h':
            case 'v':
                incr = 1;
                break;
            case 'C':
            case 'c':
                incr = 6;
                break;
            case 'Q':
            case 'S':
            case 'q':
            case 's':
                incr = 4;
                break;
            case 'A':
            case 'a':
                incr = 7;
                break;
            default:
                incr = 2;
                break;
        }
        // One command can carry several value groups, and k steps by the group size, so "l 1 1 2
        // 2" draws two lines; an empty val skips the loop.
        for (int k = 0; k < val.length; k += incr) {
            switch (cmd) {
                case 'm':
                    currentX += val[k];
                    currentY += val[k + 1];
                    // Pairs after the first in a move act as line-tos; only the first pair moves
                    // the pen and sets the sub-path start that a close returns to.
                    if (k > 0) {
                        path.rLineTo(val[k], val[k + 1]);
                    } else {
                        path.rMoveTo(val[k], val[k + 1]);
                        startX = currentX;
                        startY = currentY;
                    }
                    break;
                case 'M':
                    currentX = val[k];
                    currentY = val[k + 1];
                    if (k > 0) {
                        path.lineTo(currentX, currentY);
                    } else {
                        path.moveTo(currentX, currentY);
                        startX = currentX;
                        startY = currentY;
                    }
                    break;
                case 'l':
                    path.rLineTo(val[k], val[k + 1]);
                    currentX += val[k];
                    currentY += val[k + 1];
                    break;
                case 'L':
                    path.lineTo(val[k], val[k + 1]);
                    currentX = val[k];
                    currentY = val[k + 1];
                    break;
                case 'h':
                    path.rLineTo(val[k], 0.0f);
                    currentX += val[k];
                    break;
                case 'H':
                    path.lineTo(val[k], currentY);
                    currentX = val[k];
                    break;
                case 'v':
                    path.rLineTo(0.0f, val[k]);
                    currentY += val[k];
                    break;
                case 'V':
                    path.lineTo(currentX, val[k]);
                    currentY = val[k];
                    break;
                case 'c':
                    path.rCubicTo(val[k], val[k + 1], val[k + 2], val[k + 3], val[k + 4], val[k + 5]);
                    // The second control point is stored in absolute terms so that a following s
                    // or S can reflect it.
                    ctrlX = currentX + val[k + 2];
                    ctrlY = currentY + val[k + 3];
                    currentX += val[k + 4];
                    currentY += val[k + 5];
                    break;
                case 'C':
                    path.cubicTo(val[k], val[k + 1], val[k + 2], val[k + 3], val[k + 4], val[k + 5]);
                    currentX = val[k + 4];
                    currentY = val[k + 5];
                    ctrlX = val[k + 2];
                    ctrlY = val[k + 3];
                    break;
                case 's': {
                    float reflX = 0.0f;
                    float reflY = 0.0f;
                    // The first control point mirrors the last one about the current point, as an
                    // offset: at (10,10) with last control (8,6) the offset is (2,4). After a
                    // non-cubic command it is (0,0), the current point.
                    if (previousCmd == 'c' || previousCmd == 's' || previousCmd == 'C' || previousCmd == 'S') {
                        reflX = currentX - ctrlX;
                        reflY = currentY - ctrlY;
                    }
                    path.rCubicTo(reflX, reflY, val[k], val[k + 1], val[k + 2], val[k + 3]);
                    ctrlX = currentX + val[k];
                    ctrlY = currentY + val[k + 1];
                    currentX += val[k + 2];
                    currentY += val[k + 3];
                    break;
                }
                case 'S': {
                    float reflX = currentX;
                    float reflY = currentY;
                    if (previousCmd == 'c' || previousCmd == 's' || previousCmd == 'C' || previousCmd == 'S') {
                        // Mirroring is 2 * current - control: current (10,10) with control (8,6)
                        // gives (12,14).
                        reflX = currentX * 2.0f - ctrlX;
                        reflY = currentY * 2.0f - ctrlY;
                    }
                    path.cubicTo(reflX, reflY, val[k], val[k + 1], val[k + 2], val[k + 3]);
                    ctrlX = val[k];
                    ctrlY = val[k + 1];
                    currentX = val[k + 2];
                    currentY = val[k + 3];
                    break;
                }
                case 'q':
                    path.rQuadTo(val[k], val[k + 1], val[k + 2], val[k + 3]);
                    // The quadratic control point is stored in absolute terms for a following t or
                    // T.
                    ctrlX = currentX + val[k];
                    ctrlY = currentY + val[k + 1];
                    currentX += val[k + 2];
                    currentY += val[k + 3];
                    break;
                case 'Q':
                    path.quadTo(val[k], val[k + 1], val[k + 2], val[k + 3]);
                    ctrlX = val[k];
                    ctrlY = val[k + 1];
                    currentX = val[k + 2];
                    currentY = val[k + 3];
                    break;
                case 't': {
                    float reflX = 0.0f;
                    float reflY = 0.0f;
                    if (previousCmd == 'q' || previousCmd == 't' || previousCmd == 'Q' || previousCmd == 'T') {
                        reflX = currentX - ctrlX;
                        reflY = currentY - ctrlY;
                    }
                    path.rQuadTo(reflX, reflY, val[k], val[k + 1]);
                    // The reflected point becomes the new control point, computed before the pen
                    // moves, so a chain of t commands keeps reflecting.
                    ctrlX = currentX + reflX;
                    ctrlY = currentY + reflY;
                    currentX += val[k];
                    currentY += val[k + 1];
                    break;
                }
                case 'T': {
                    float reflX = currentX;
                    float reflY = currentY;
                    if (previousCmd == 'q' || previousCmd == 't' || previousCmd == 'Q' || previousCmd == 'T') {
                        reflX = currentX * 2.0f - ctrlX;
                        reflY = currentY * 2.0f - ctrlY;
                    }
                    path.quadTo(reflX, reflY, val[k], val[k + 1]);
                    ctrlX = reflX;
                    ctrlY = reflY;
                    currentX = val[k];
                    currentY = val[k + 1];
                    break;
                }
                case 'a':
                    // Arc values are rx, ry, x-axis rotation, large-arc flag, sweep flag, then the
                    // end point; each flag is true for any non-zero value, and the relative end is
                    // made absolute before the call.
                    PathSegment.arcTo(path, currentX, currentY, val[k + 5] + currentX, val[k + 6] + currentY,
                            val[k], val[k + 1], val[k + 2], val[k + 3] != 0.0f, val[k + 4] != 0.0f);
                    currentX += val[k + 5];
                    currentY += val[k + 6];
                    ctrlX = currentX;
                    ctrlY = currentY;
                    break;
                case 'A':
                    PathSegment.arcTo(path, currentX, currentY, val[k + 5], val[k + 6],
                            val[k], val[k + 1], val[k + 2], val[k + 3] != 0.0f, val[k + 4] != 0.0f);
                    currentX = val[k + 5];
                    currentY = val[k + 6];
                    ctrlX = currentX;
                    ctrlY = currentY;
                    break;
                default:
                    break;
            }
            // previousCmd is updated after each group, so within one "s" or "t" command every
            // group after the first reflects the one before it.
            previousCmd = cmd;
        }
        // Writing the state back lets nodesToPath carry the pen position and sub-path start into
        // the next command.
        current[0] = currentX;
        current[1] = currentY;
        current[2] = ctrlX;
        current[3] = ctrlY;
        current[4] = startX;
        current[5] = startY;
    }
}

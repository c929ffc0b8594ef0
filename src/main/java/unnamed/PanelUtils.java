package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.autoImportConfig;
import galrotix.volumepanel.activities.importConfig;

/**
 * Panel helpers: the import-restart state, backup files (write, read, restore), the app's own
 * system actions offered as custom tiles, icon style values, live caption, and grid sizing.
 */
public final class PanelUtils {
    /** An import restart that has not finished after this long is treated as over. */
    public static final long IMPORT_RESTART_TIMEOUT_MS = 60000L;

    /** Stored as "backup_widget_custom_tile_" + key: the widget shortcut targets. */
    public static final String WIDGET_TILE_PREFIX = "backup_widget_custom_tile_";

    /** Font providers (ConfigHolder) known by authority (see findProvider). */
    public static final HashMap<String, Object> providers = new HashMap<>();

    private PanelUtils() {
    }

    // ---- import restart ----

    /**
     * True while a config import is being applied: importConfig commits importRestartInProgress
     * before it stops the services and clears it when the restart is done. A marker older than
     * IMPORT_RESTART_TIMEOUT_MS (a crash during the import) no longer counts.
     */
    public static boolean isImportRestarting(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("VolPanelSettings", 0);
        if (!prefs.getBoolean("importRestartInProgress", false)) {
            return false;
        }
        long startedAt = prefs.getLong("importRestartStartedAt", 0L);
        long elapsed = System.currentTimeMillis() - startedAt;
        return elapsed >= 0 && elapsed < IMPORT_RESTART_TIMEOUT_MS;
    }

    // ---- backups ----

    /**
     * Writes the settings as a backup: a JSON object of key -> [type, value], where the type is
     * b (boolean), i (int), l (long), f (float), s (string) or S (string set). Widget shortcut
     * targets go in under WIDGET_TILE_PREFIX. With themeOnly backup_theme_only is set and the
     * widget targets are left out; the import keeps only the theme keys of such a file. Import
     * markers are never written. Returns false on failure.
     */
    public static boolean writeBackup(Context context, OutputStream out, boolean themeOnly) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("VolPanelSettings", 0);
            Map<String, ?> all = prefs.getAll();
            JSONObject json = new JSONObject();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String key = entry.getKey();
                if (isImportMarker(key)) {
                    continue;
                }
                putTyped(json, key, entry.getValue());
            }
            if (themeOnly) {
                putTyped(json, "backup_theme_only", Boolean.TRUE);
            } else {
                Map<String, ?> widgetTargets = context.getSharedPreferences("VolumePanelWidgetShortcutTargets", 0).getAll();
                for (Map.Entry<String, ?> entry : widgetTargets.entrySet()) {
                    putTyped(json, WIDGET_TILE_PREFIX + entry.getKey(), entry.getValue());
                }
            }
            String imageUri = prefs.getString("panelSurfaceImageUri", null);
            if (imageUri != null && !imageUri.isEmpty()) {
                byte[] image = readAll(context.getContentResolver(), Uri.parse(imageUri));
                if (image != null) {
                    putTyped(json, "backup_panel_surface_image_data", Base64.encodeToString(image, Base64.NO_WRAP));
                }
            }
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException | JSONException | RuntimeException e) {
            Log.w("PanelUtils", "Unable to write backup", e);
            return false;
        } finally {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Keys that describe a running import or the intro in progress; never backed up or imported. */
    public static boolean isImportMarker(String key) {
        return "importRestartInProgress".equals(key) || "importRestartStartedAt".equals(key)
                || "introPanelAccessPending".equals(key);
    }

    public static void putTyped(JSONObject json, String key, Object value) throws JSONException {
        JSONArray pair = new JSONArray();
        if (value instanceof Boolean) {
            pair.put("b").put(value);
        } else if (value instanceof Integer) {
            pair.put("i").put(value);
        } else if (value instanceof Long) {
            pair.put("l").put(value);
        } else if (value instanceof Float) {
            pair.put("f").put(((Float) value).doubleValue());
        } else if (value instanceof String) {
            pair.put("s").put(value);
        } else if (value instanceof Set) {
            JSONArray items = new JSONArray();
            for (Object item : (Set<?>) value) {
                items.put(String.valueOf(item));
            }
            pair.put("S").put(items);
        } else {
            return;
        }
        json.put(key, pair);
    }

    /** Reads a backup written by writeBackup; entries of unknown type are skipped. */
    public static HashMap<String, Object> readBackup(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        HashMap<String, Object> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray pair = json.optJSONArray(key);
                if (pair == null || pair.length() != 2) {
                    continue;
                }
                switch (pair.getString(0)) {
                    case "b":
                        map.put(key, pair.getBoolean(1));
                        break;
                    case "i":
                        map.put(key, pair.getInt(1));
                        break;
                    case "l":
                        map.put(key, pair.getLong(1));
                        break;
                    case "f":
                        map.put(key, (float) pair.getDouble(1));
                        break;
                    case "s":
                        map.put(key, pair.getString(1));
                        break;
                    case "S": {
                        JSONArray items = pair.getJSONArray(1);
                        HashSet<String> set = new HashSet<>();
                        for (int i = 0; i < items.length(); i++) {
                            set.add(items.getString(i));
                        }
                        map.put(key, set);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            throw new IOException("Not a backup file", e);
        }
        return map;
    }

    public static HashMap<String, Object> readBackup(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Unable to open " + uri);
        }
        try {
            return readBackup(in);
        } finally {
            in.close();
        }
    }

    public static byte[] readAll(ContentResolver resolver, Uri uri) {
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** Saves a full backup to a document the user picked. */
    public static void exportBackup(Context context, Uri uri) {
        boolean written;
        try {
            OutputStream out = context.getContentResolver().openOutputStream(uri);
            written = out != null && writeBackup(context, out, false);
        } catch (IOException | SecurityException e) {
            written = false;
        }
        Toast.makeText(context, written ? R.string.done : R.string.access_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Full import of the backup at uri. The import screen (importConfig) does the work: it reads
     * the file, offers to back up the current settings first, replaces every setting and
     * restarts the app. importMode 2 skips its theme/full choice, the user has chosen already.
     */
    public static void restoreBackup(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri, activity, importConfig.class)
                .putExtra("importMode", 2)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startImport(activity, intent);
    }

    /**
     * Theme import of the backup at uri, through the import screen with importMode 1. Without
     * recreate the silent variant (autoImportConfig) runs, which does not reopen the main screen.
     * explicitOnly keeps the current value of theme keys the backup lacks.
     */
    public static void restoreThemeBackup(Activity activity, Uri uri, boolean recreate, boolean explicitOnly) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri, activity, recreate ? importConfig.class : autoImportConfig.class)
                .putExtra("importMode", 1)
                .putExtra("explicitOnly", explicitOnly)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startImport(activity, intent);
    }

    public static void startImport(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            Log.w("PanelUtils", "Unable to start the import", e);
            Toast.makeText(activity, R.string.access_error, Toast.LENGTH_SHORT).show();
        }
    }

    // ---- the app's own actions as custom tiles ----

    public static final String[] CUSTOM_TILE_IDS = {"ring", "vp", "output", "mute", "shot", "power", "lock", "split", "liveCap", "rotate", "assist", "flash", "bt"};
    public static final int[] CUSTOM_TILE_LABELS = {R.string.ring_shortcut, R.string.vol_pan_shortcut, R.string.show_audio_output, R.string.mute_shortcut, R.string.screen_shot, R.string.power_shortcut, R.string.show_lock_short, R.string.show_split, R.string.live_caption_sc, R.string.show_orient, R.string.google_assistant, R.string.flash_light, R.string.show_bluetooth};
    public static final int[] CUSTOM_TILE_ICONS = {R.drawable.ring_new, R.drawable.sliders, R.drawable.media_bt, R.drawable.ic_mic_off_black_24dp, R.drawable.screenshot, R.drawable.ic_settings_power_black_24dp, R.drawable.lock_screen, R.drawable.split_screen, R.drawable.captions_on, R.drawable.ic_screen_lock_rotation_black_24dp, R.drawable.ic_bubble_chart_black_24dp, R.drawable.flashon, R.drawable.bluetooth_enabled};

    public static ArrayList<PackageEntry> buildCustomTiles(Context context) {
        ArrayList<PackageEntry> tiles = new ArrayList<>();
        for (int i = 0; i < CUSTOM_TILE_IDS.length; i++) {
            String label = context.getString(CUSTOM_TILE_LABELS[i]);
            tiles.add(new PackageEntry(CUSTOM_TILE_IDS[i], label, "", CUSTOM_TILE_ICONS[i]));
        }
        return tiles;
    }

    /** The icon of a custom tile id, or null for an unknown id. */
    public static Drawable getCustomTileIcon(Context context, String id) {
        for (int i = 0; i < CUSTOM_TILE_IDS.length; i++) {
            if (CUSTOM_TILE_IDS[i].equals(id)) {
                return PathUtils.getDrawable(context, CUSTOM_TILE_ICONS[i]);
            }
        }
        return null;
    }

    // ---- icon styles ----

    /** "classic", "cupertino", "one_ui" or "pixel"; anything else reads as "classic". */
    public static String getIconStyle(SharedPreferences prefs) {
        String style = prefs.getString("panelIconStyle", "classic");
        return "cupertino".equals(style) || "one_ui".equals(style) || "pixel".equals(style) ? style : "classic";
    }

    /** "none", "geometric" or "circle"; anything else reads as "none". */
    public static String getIconFrameStyle(SharedPreferences prefs) {
        String style = prefs.getString("panelIconFrameStyle", "none");
        return "geometric".equals(style) || "circle".equals(style) ? style : "none";
    }

    // ---- live caption ----

    public static boolean isCaptionsOn(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "odi_captions_enabled", 0) == 1;
    }

    /** Switches Live Caption; needs WRITE_SECURE_SETTINGS, without it a notice is shown. */
    public static void toggleCaptions(Context context) {
        try {
            Settings.Secure.putInt(context.getContentResolver(), "odi_captions_enabled", isCaptionsOn(context) ? 0 : 1);
        } catch (SecurityException e) {
            Toast.makeText(context, R.string.additonal_perms_req, Toast.LENGTH_LONG).show();
        }
    }

    public static Icon getCaptionsIcon(Context context) {
        return Icon.createWithResource(context, R.drawable.captions_on);
    }

    // ---- equalizer controls ----

    /** Boost label: "0 dB" for 0 or less, else "+N dB". */
    public static String formatProgress(int progress) {
        return progress <= 0 ? "0 dB" : "+" + progress + " dB";
    }

    /** Enables the equalizer's preset labels and level bars (state) only while the equalizer is on. */
    public static void updateEnabledStates(SharedPreferences prefs, ListHolder state) {
        boolean enabled = EqualizerController.isEqualizerEnabled(prefs);
        for (TextViewPair label : state.labelItems) label.textView.setEnabled(enabled);
        for (BarHolder level : state.barItems) level.bar.setEnabled(enabled);
    }

    // ---- sizes ----

    public static float dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** How many items of the given thickness and gap fit across the width; at least 1. */
    public static int computeColumns(float widthDp, float itemDp, float gapDp) {
        if (itemDp + gapDp <= 0.0f) {
            return 1;
        }
        return Math.max(1, (int) Math.floor((widthDp + gapDp) / (itemDp + gapDp)));
    }

    /**
     * The column count, from min(minColumns, maxColumns) up to maxColumns, that lays the items out
     * in the fewest rows; the smallest such count wins. spanFn gives an item's span for a column
     * count.
     */
    public static int findMinimumPageCapacity(List<?> items, int minColumns, int maxColumns, IntObjectFunction spanFn) {
        int max = Math.max(1, maxColumns);
        int start = Math.max(1, Math.min(minColumns, max));
        int best = start;
        int bestRows = Integer.MAX_VALUE;
        for (int columns = start; columns <= max; columns++) {
            int rows = 0;
            int used = columns;
            for (Object item : items) {
                int span = Math.max(1, Math.min(columns, spanFn.apply(columns, item)));
                if (used + span > columns) {
                    rows++;
                    used = 0;
                }
                used += span;
            }
            if (rows < bestRows) {
                bestRows = rows;
                best = columns;
            }
        }
        return best;
    }

    public static int checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(index < 0
                    ? "index (" + index + ") must not be negative"
                    : "index (" + index + ") must not be greater than size (" + size + ")");
        }
        return index;
    }

    // ---- emoji support ----

    /** The platform's emoji consistency set (hidden API, read by reflection); empty if absent. */
    @SuppressWarnings("unchecked")
    public static Set<int[]> getEmojiConsistencySet() {
        try {
            Class<?> emojiConsistency = Class.forName("android.text.EmojiConsistency");
            Method method = emojiConsistency.getMethod("getEmojiConsistencySet");
            Object result = method.invoke(null);
            if (result instanceof Set) {
                for (Object item : (Set<?>) result) {
                    if (!(item instanceof int[])) {
                        return Collections.emptySet();
                    }
                }
                return (Set<int[]>) result;
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
        return Collections.emptySet();
    }

    /** The font provider (a ConfigHolder) registered for an authority, or null. */
    @SuppressWarnings("unchecked")
    public static <T> T findProvider(String authority) {
        synchronized (providers) {
            return (T) providers.get(authority);
        }
    }

    public static void registerProvider(String authority, Object holder) {
        synchronized (providers) {
            providers.put(authority, holder);
        }
    }
}

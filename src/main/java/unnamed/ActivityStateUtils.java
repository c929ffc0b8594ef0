package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import galrotix.volumepanel.activities.ImportRestartActivity;
import galrotix.volumepanel.services.EqualizerService;
import galrotix.volumepanel.services.MediaBoostService;
import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.services.RestartServices;
import galrotix.volumepanel.services.Trigger;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

/**
 * Config import steps shared by the import screens (importConfig, autoImportConfig) and the state
 * checks that keep the services quiet while an import is applied.
 */
public final class ActivityStateUtils {
    /** Set by the import screen while it rewrites the preferences, in this process. */
    public static volatile boolean importInProgress;

    /** Time the restart screen is shown before the services are started again. */
    public static final long RESTART_DELAY_MS = 600L;

    /** Services that are stopped during an import. */
    public static final Class<?>[] SERVICES = {
            VolumePanel.class, VolumePanelHorizontal.class, Trigger.class, EqualizerService.class, MediaBoostService.class};

    private ActivityStateUtils() {
    }

    // ---- state checks ----

    /** True while an import is applied; the services then do nothing. */
    public static boolean isDisabled(Context context) {
        return importInProgress || PanelUtils.isImportRestarting(context);
    }

    public static boolean isStartupBlocked(Context context) {
        return isDisabled(context);
    }

    /** Whether the screen point (rawX, rawY) lies on a shown view. */
    public static boolean containsPoint(View view, float rawX, float rawY) {
        if (view == null || !view.isShown()) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return rawX >= location[0] && rawX < location[0] + view.getWidth()
                && rawY >= location[1] && rawY < location[1] + view.getHeight();
    }

    // ---- key sets ----

    /**
     * The theme keys of one variant: the layout keys, the shared colour keys, and the colour keys
     * suffixed Dark (dark true) or Light (dark false): SettingsUtil.settingKeys and
     * SettingsUtil.lightDarkSettingKeys.
     */
    public static List<String> getThemeKeys(boolean dark) {
        String other = dark ? "Light" : "Dark";
        ArrayList<String> keys = new ArrayList<>();
        for (String key : SettingsUtil.settingKeys) {
            keys.add(key);
        }
        for (String key : SettingsUtil.lightDarkSettingKeys) {
            if (!key.endsWith(other)) {
                keys.add(key);
            }
        }
        return keys;
    }

    public static List<String> settingKeys(boolean dark) {
        return getThemeKeys(dark);
    }

    // ---- import steps ----

    public static boolean isImportMarker(String key) {
        return PanelUtils.isImportMarker(key);
    }

    /** Drops entries that must not be imported: null values and the import markers. */
    public static void normalizeImportedPrefs(Map<String, Object> prefs) {
        Iterator<Map.Entry<String, Object>> it = prefs.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            if (entry.getKey() == null || entry.getValue() == null || isImportMarker(entry.getKey())) {
                it.remove();
            }
        }
    }

    /**
     * Theme backups carry darkExport/lightExport only as tags of the variant they hold; the tags
     * are not settings, so they are dropped once read.
     */
    public static void normalizeThemePrefs(Map<String, Object> prefs) {
        prefs.remove("darkExport");
        prefs.remove("lightExport");
        prefs.remove("backup_theme_only");
        prefs.remove("backup_per_app_profiles_included");
    }

    /**
     * Writes one value with the editor call of its type (ProfileUtils.putObject); a Double, as a
     * JSON backup gives, is stored as a float, and a null value is skipped.
     */
    public static void putPrefValue(SharedPreferences.Editor editor, String key, Object value) {
        if (value != null) {
            ProfileUtils.putObject(editor, key, value instanceof Double ? (Object) ((Double) value).floatValue() : value);
        }
    }

    /**
     * Before the preferences are rewritten: the restart markers are on disk (committed by the
     * caller) and the accessibility service is asked to re-read them, so it stops reacting.
     */
    public static void prepareForImport(Activity activity, SharedPreferences prefs) throws IOException {
        if (!prefs.getBoolean("importRestartInProgress", false) && !prefs.edit()
                .putBoolean("importRestartInProgress", true)
                .putLong("importRestartStartedAt", System.currentTimeMillis()).commit()) {
            throw new IOException("Unable to commit the import markers");
        }
        refreshAccessibilityService(activity.getApplicationContext());
    }

    /** A start command to the accessibility service, only when it is running already. */
    public static void refreshAccessibilityService(Context context) {
        if (QSAccService.getInstance() == null) {
            return;
        }
        try {
            context.startService(new Intent(context, QSAccService.class));
        } catch (RuntimeException e) {
            // Not running or not allowed to start now: it reads the state when it starts.
        }
    }

    /** Stops the panels, the floating trigger and the audio effect services. */
    public static void stopRunningServices(Context context) {
        for (Class<?> service : SERVICES) {
            try {
                context.stopService(new Intent(context, service));
            } catch (RuntimeException e) {
                Log.w("ActivityStateUtils", "Unable to stop " + service, e);
            }
        }
    }

    /**
     * Entries of a backup that are not plain settings: the panel surface image, stored with the
     * backup as Base64, is written to a private file and used as the surface image.
     */
    public static void applyImportedExtras(Activity activity, Map<String, Object> backup, SharedPreferences.Editor editor, boolean full) {
        Object image = backup.get("backup_panel_surface_image_data");
        if (image instanceof String && !((String) image).isEmpty()) {
            try {
                byte[] bytes = Base64.decode((String) image, Base64.DEFAULT);
                File file = new File(activity.getFilesDir(), "imported_panel_surface_image");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
                editor.putString("panelSurfaceImageUri", Uri.fromFile(file).toString());
                editor.remove("panelSurfaceImageAsset");
            } catch (IOException | IllegalArgumentException e) {
                Log.w("ActivityStateUtils", "Backup image not restored", e);
            }
        }
        editor.remove("backup_panel_surface_image_data");
        if (full) {
            editor.remove("backup_theme_only");
            editor.remove("backup_per_app_profiles_included");
        }
    }

    /** The intro state of this install survives a full import. */
    public static void restoreIntroState(SharedPreferences.Editor editor, boolean introSeen, long introSeenInstallTime) {
        editor.putBoolean("introSeen", introSeen);
        editor.putLong("introSeenInstallTime", introSeenInstallTime);
    }

    /** After a full import: shortcut order and flags made whole, tiles refreshed. */
    public static void afterFullImport(Activity activity, SharedPreferences prefs) {
        PathUtils.refreshShortcuts(prefs);
        PathUtils.applyFeatureChanges(prefs);
        PathUtils.refreshTiles(activity.getApplicationContext());
    }

    /**
     * Ends an import. With relaunch the restart screen is shown, which opens the main screen (and
     * the theme studio when asked) once the markers are gone. The markers are removed and the
     * services started again after RESTART_DELAY_MS.
     */
    public static void restartAfterImport(Activity activity, boolean relaunch, boolean reopenThemeStudio) {
        final Context app = activity.getApplicationContext();
        if (relaunch) {
            Intent intent = new Intent(app, ImportRestartActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra("galrotix.volumepanel.extra.IMPORT_REOPEN_THEME_STUDIO", reopenThemeStudio);
            try {
                app.startActivity(intent);
            } catch (RuntimeException e) {
                Log.w("ActivityStateUtils", "Unable to show the restart screen", e);
            }
        }
        new Handler(Looper.getMainLooper()).postDelayed(new ImportFinisher(app), RESTART_DELAY_MS);
    }

    /** An import that failed before anything was written: markers removed, services back. */
    public static void abortImport(Activity activity) {
        finishImport(activity.getApplicationContext());
    }

    /** Removes the restart markers and lets the app's services start again. */
    public static void finishImport(Context context) {
        context.getSharedPreferences("VolPanelSettings", 0).edit()
                .remove("importRestartInProgress")
                .remove("importRestartStartedAt")
                .commit();
        importInProgress = false;
        try {
            context.sendBroadcast(new Intent(context, RestartServices.class));
        } catch (RuntimeException e) {
            Log.w("ActivityStateUtils", "Unable to restart services", e);
        }
        refreshAccessibilityService(context);
    }

    /** Runs finishImport later on the main thread. */
    public static final class ImportFinisher implements Runnable {
        public final Context context;

        public ImportFinisher(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            finishImport(context);
        }
    }
}

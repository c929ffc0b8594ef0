package galrotix.volumepanel.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SizeF;
import android.util.TypedValue;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.AudioOutputSwitcherActivity;
import galrotix.volumepanel.activities.EqualizerActivity;
import galrotix.volumepanel.activities.ToggleRingMode;
import galrotix.volumepanel.activities.ToggleVolPanel;

import unnamed.PathUtils;
import unnamed.ScaledRemoteViews;
import unnamed.SettingsUtil;
import unnamed.VolumePanelUtils;
import unnamed.WidgetRemoteViewsProvider;
import unnamed.WidgetRenderBudget;
import unnamed.WidgetUpdateInfo;

/**
 * Home-screen volume widget: a row per shown stream (icon, minus, level, plus) and below it a
 * grid of shortcuts. Buttons come back here as broadcasts; shortcuts that open a screen start
 * that activity directly.
 */
public class VolumePanelWidget extends AppWidgetProvider {

    public static final String ACTION_VOLUME = "galrotix.volumepanel.widget.ACTION_VOLUME";
    public static final String ACTION_SHORTCUT = "galrotix.volumepanel.widget.ACTION_SHORTCUT";
    /** The launcher placed a widget that VolumePanelMain.requestPinWidget asked for. */
    public static final String ACTION_PINNED = "galrotix.volumepanel.widget.ACTION_PINNED";
    public static final String EXTRA_STREAM = "galrotix.volumepanel.widget.extra.STREAM";
    public static final String EXTRA_DIRECTION = "galrotix.volumepanel.widget.extra.DIRECTION";
    public static final String EXTRA_SHORTCUT = "galrotix.volumepanel.widget.extra.SHORTCUT";

    /** Order of the widget's own shortcuts when none is stored ("volumeShortcutsWidget"). */
    public static final String DEFAULT_WIDGET_SHORTCUTS = "vp,volume_down,volume_up,mute_media,ring,ring_down,ring_up,"
            + "alarm_down,alarm_up,equalizer,mediaBoost,output,profiles,app1,app2,app3,app4,app5,app6,app7,app8,app9,app10,"
            + "liveCap,power,mute,rotate,split,lock,bt,flash,assist,shot";

    /** Streams in panel order: media, ring, notification, alarm, system, call. */
    public static final int[] STREAMS = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING,
            AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_ALARM, AudioManager.STREAM_SYSTEM,
            AudioManager.STREAM_VOICE_CALL};

    /*
     * Read into unused locals by the settings listeners, like VolumePanelMain.KEY_BYTES: remains
     * of the original class. They only need to exist.
     */
    public static boolean initialized;
    public static boolean refreshRequested;
    public static boolean widgetsActive;
    public static boolean debugLogging;
    public static boolean active;

    // ---- updating ----

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // A resize changes the layout, so the widget is built again for the new size.
        updateWidget(context, appWidgetManager, appWidgetId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (ACTION_VOLUME.equals(action)) {
            adjustStream(context, intent.getIntExtra(EXTRA_STREAM, AudioManager.STREAM_MUSIC),
                    intent.getIntExtra(EXTRA_DIRECTION, AudioManager.ADJUST_SAME));
            updateWidgets(context);
        } else if (ACTION_SHORTCUT.equals(action)) {
            runShortcut(context, intent.getStringExtra(EXTRA_SHORTCUT));
            updateWidgets(context);
        } else if (ACTION_PINNED.equals(action)) {
            takePendingFlags(context, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        }
    }

    /**
     * The placed widget keeps the request's kind (vertical, shortcuts only) in its own options,
     * where buildRemoteViews and isVertical read it.
     */
    public static void takePendingFlags(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("VolPanelSettings", 0);
        Bundle flags = new Bundle();
        flags.putBoolean("pendingWidgetVertical", prefs.getBoolean("pendingWidgetVertical", false));
        flags.putBoolean("pendingWidgetShortcutsOnly", prefs.getBoolean("pendingWidgetShortcutsOnly", false));
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidgetOptions(appWidgetId, flags);
        updateWidget(context, appWidgetManager, appWidgetId);
    }

    /**
     * Builds and sends the views of one widget within the host's bitmap budget.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        try {
            WidgetRenderBudget.updateWidgetWithinBudget(context,
                    new WidgetRemoteViewsProvider(context, appWidgetId, appWidgetManager.getAppWidgetOptions(appWidgetId)),
                    new WidgetUpdateInfo(appWidgetManager, appWidgetId, (byte) 0));
        } catch (RuntimeException e) {
            // One failing widget must not stop the others from updating.
            Log.w("VolumePanelWidget", "Widget update failed", e);
        }
    }

    /** Rebuilds every placed volume widget, and the media widgets (their boost button and volume row). */
    public static void updateWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager == null) {
            return;
        }
        updateMediaWidgets(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, VolumePanelWidget.class));
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            updateWidget(context, appWidgetManager, id);
        }
    }

    public static void updateAllWidgets(Context context) {
        updateWidgets(context);
    }

    public static void updateAll(Context context) {
        updateWidgets(context);
    }

    public static void refreshWidgets(Context context) {
        updateWidgets(context);
    }

    public static void refreshAll(Context context) {
        updateWidgets(context);
    }

    public static void refresh(Context context) {
        updateWidgets(context);
    }

    /** Rebuilds the media widgets, for example when the playing session changes. */
    public static void updateMediaWidgets(Context context) {
        VolumePanelMediaWidget.updateAll(context);
    }

    // ---- size options ----

    /**
     * The sizes (in dp) the launcher reports for the widget from API 31; an empty list when it
     * reports none.
     */
    public static List getSizes(Bundle options) {
        if (options == null || Build.VERSION.SDK_INT < 31) {
            return Collections.emptyList();
        }
        ArrayList<SizeF> sizes = options.getParcelableArrayList(AppWidgetManager.OPTION_APPWIDGET_SIZES);
        return sizes == null ? Collections.emptyList() : sizes;
    }

    /** An int option, or the fallback when the option is missing or not positive. */
    public static int getIntOption(Bundle options, String key, int fallback) {
        if (options == null || !options.containsKey(key)) {
            return fallback;
        }
        int value = options.getInt(key, fallback);
        return value > 0 ? value : fallback;
    }

    /**
     * A widget is vertical when it is taller than it is wide in portrait (min width, max height).
     */
    public static boolean isVertical(Context context, int appWidgetId) {
        Bundle options = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId);
        int width = getIntOption(options, AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250);
        int height = getIntOption(options, AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 112);
        return height > width || options.getBoolean("pendingWidgetVertical");
    }

    public static boolean isVerticalLayout(Context context, int appWidgetId) {
        return isVertical(context, appWidgetId);
    }

    // ---- building the views ----

    /**
     * The views for one size. Stream rows take 40dp each and shortcut lines 48dp; as many
     * streams are shown as fit beside the shortcuts, and media always comes first.
     */
    public static RemoteViews buildRemoteViews(Context context, int appWidgetId, int widthDp, int heightDp, WidgetRenderBudget budget) {
        SharedPreferences prefs = context.getSharedPreferences("VolPanelSettings", 0);
        String packageName = context.getPackageName();
        RemoteViews views = new ScaledRemoteViews(packageName, R.layout.widget_volume_panel, budget);
        boolean dark = isDark(context, prefs);
        String suffix = dark ? "Dark" : "Light";
        int background = prefs.getInt("vol_background" + suffix, dark ? 0xEE202124 : 0xEEFFFFFF);
        int tint = prefs.getInt("vol_icon_tint" + suffix, dark ? Color.WHITE : Color.BLACK);
        views.setInt(R.id.widgetVolumePanelContainer, "setBackgroundColor", background);

        // A widget placed as vertical or shortcuts only keeps that (takePendingFlags).
        Bundle options = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId);
        boolean vertical = heightDp > widthDp || options.getBoolean("pendingWidgetVertical");
        boolean shortcutsOnly = options.getBoolean("pendingWidgetShortcutsOnly");
        String[] shortcuts = prefs.getBoolean("widgetShowPanelShortcuts", true) ? getShortcutIds(context) : new String[0];
        int columns = Math.max(1, Math.min(getDefaultColumns(context, vertical, shortcuts), maxColumnsForWidth(widthDp)));
        int shortcutLines = shortcuts.length == 0 ? 0 : (shortcuts.length + columns - 1) / columns;
        // Shortcut lines give way to streams: at least the media row stays, unless shortcuts only.
        int usable = Math.max(40, heightDp - 16);
        shortcutLines = Math.min(shortcutLines, Math.max(0, (usable - (shortcutsOnly ? 0 : 40)) / 48));
        int streamRows = shortcutsOnly ? 0 : Math.max(1, (usable - shortcutLines * 48) / 40);

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        views.removeAllViews(R.id.widgetStreams);
        int[] streams = getShownStreams(prefs);
        for (int i = 0; i < streams.length && i < streamRows; i++) {
            int stream = streams[i];
            RemoteViews row = WidgetRenderBudget.newRemoteViews(views, packageName, R.layout.widget_stream_row);
            row.setImageViewResource(R.id.widgetStreamIcon, getStreamIcon(stream));
            row.setInt(R.id.widgetStreamIcon, "setColorFilter", tint);
            row.setInt(R.id.widgetStreamDown, "setColorFilter", tint);
            row.setInt(R.id.widgetStreamUp, "setColorFilter", tint);
            if (audioManager != null) {
                row.setProgressBar(R.id.widgetStreamLevel, audioManager.getStreamMaxVolume(stream),
                        audioManager.getStreamVolume(stream), false);
            }
            row.setOnClickPendingIntent(R.id.widgetStreamDown, volumeIntent(context, appWidgetId, stream, AudioManager.ADJUST_LOWER));
            row.setOnClickPendingIntent(R.id.widgetStreamUp, volumeIntent(context, appWidgetId, stream, AudioManager.ADJUST_RAISE));
            views.addView(R.id.widgetStreams, row);
        }

        views.removeAllViews(R.id.widgetShortcutRow);
        int iconPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, context.getResources().getDisplayMetrics()));
        int offTint = VolumePanelUtils.getIconOffTint(prefs, suffix, tint);
        for (int line = 0; line < shortcutLines; line++) {
            RemoteViews lineViews = WidgetRenderBudget.newRemoteViews(views, packageName, R.layout.widget_shortcut_line);
            for (int column = 0; column < columns; column++) {
                int index = line * columns + column;
                if (index >= shortcuts.length) {
                    break;
                }
                String id = shortcuts[index];
                RemoteViews item = WidgetRenderBudget.newRemoteViews(views, packageName, R.layout.widget_shortcut_item);
                int app = shortcutAppIndex(id);
                if (app > 0) {
                    // App icons go through the bitmap budget; they keep their own colours.
                    item.setImageViewBitmap(R.id.widgetShortcutIcon,
                            toBitmap(PathUtils.getShortcutIcon(context, getShortcutIconPack(context), app), iconPx));
                } else {
                    item.setImageViewResource(R.id.widgetShortcutIcon, getShortcutResId(context, id));
                    boolean on = !isToggleShortcut(id) || isShortcutActive(context, id);
                    item.setInt(R.id.widgetShortcutIcon, "setColorFilter", on ? tint : offTint);
                }
                item.setContentDescription(R.id.widgetShortcutIcon, id);
                item.setOnClickPendingIntent(R.id.widgetShortcutIcon, shortcutIntent(context, appWidgetId, index, id));
                lineViews.addView(R.id.widgetDynamicShortcutRow, item);
            }
            views.addView(R.id.widgetShortcutRow, lineViews);
        }
        return views;
    }

    public static boolean isDark(Context context, SharedPreferences prefs) {
        boolean dark = prefs.getBoolean("darkVol", false);
        // Following the system night mode is possible from API 28 only.
        if (Build.VERSION.SDK_INT >= 28 && prefs.getBoolean("autoDark", true)) {
            int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            dark = night == Configuration.UI_MODE_NIGHT_YES;
        }
        return dark;
    }

    /** The streams the panel shows, in panel order; media is always shown. */
    public static int[] getShownStreams(SharedPreferences prefs) {
        boolean[] shown = {true, prefs.getBoolean("showRingPanel", true), prefs.getBoolean("showNotif", false),
                prefs.getBoolean("showAlarmPanel", true), prefs.getBoolean("showSysPanel", false),
                prefs.getBoolean("alwaysCall", false)};
        int count = 0;
        for (boolean b : shown) {
            if (b) count++;
        }
        int[] streams = new int[count];
        int next = 0;
        for (int i = 0; i < STREAMS.length; i++) {
            if (shown[i]) streams[next++] = STREAMS[i];
        }
        return streams;
    }

    public static int getStreamIcon(int stream) {
        switch (stream) {
            case AudioManager.STREAM_RING:
                return R.drawable.ring_new;
            case AudioManager.STREAM_NOTIFICATION:
                return R.drawable.ic_announcement_black_24dp;
            case AudioManager.STREAM_ALARM:
                return R.drawable.alarm;
            case AudioManager.STREAM_SYSTEM:
                return R.drawable.ic_smartphone_black_24dp;
            case AudioManager.STREAM_VOICE_CALL:
                return R.drawable.ic_call_black_24dp;
            default:
                return R.drawable.ic_baseline_music_note_24;
        }
    }

    public static Bitmap toBitmap(Drawable drawable, int sizePx) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int size = Math.max(1, sizePx);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        if (drawable != null) {
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, size, size);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public static PendingIntent volumeIntent(Context context, int appWidgetId, int stream, int direction) {
        Intent intent = new Intent(context, VolumePanelWidget.class);
        intent.setAction(ACTION_VOLUME);
        intent.putExtra(EXTRA_STREAM, stream);
        intent.putExtra(EXTRA_DIRECTION, direction);
        // Each widget, stream and direction gets its own request code, so the extras of one
        // button never replace another's.
        int requestCode = appWidgetId * 32 + stream * 2 + (direction == AudioManager.ADJUST_RAISE ? 1 : 0);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Shortcuts that open a screen start it directly (a broadcast may not start activities);
     * the others come back as a broadcast.
     */
    public static PendingIntent shortcutIntent(Context context, int appWidgetId, int index, String id) {
        int requestCode = 100000 + appWidgetId * 64 + index;
        Intent activity = getShortcutActivityIntent(context, id);
        if (activity != null) {
            return PendingIntent.getActivity(context, requestCode, activity,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        Intent intent = new Intent(context, VolumePanelWidget.class);
        intent.setAction(ACTION_SHORTCUT);
        intent.putExtra(EXTRA_SHORTCUT, id);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The activity a shortcut opens, or null for shortcuts handled here. Panel-only shortcuts
     * (power, split, flash, ...) open the panel, where they act.
     */
    public static Intent getShortcutActivityIntent(Context context, String id) {
        Intent intent;
        int app = shortcutAppIndex(id);
        if (app > 0) {
            intent = PathUtils.getFavoriteAppIntent(context, getShortcutIconPack(context), app);
            return intent != null ? intent : new Intent(context, VolumePanelMain.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Class<?> target;
        switch (id) {
            case "volume_up":
            case "volume_down":
            case "mute_media":
            case "ring_up":
            case "ring_down":
            case "alarm_up":
            case "alarm_down":
            case "mediaBoost":
                return null;
            case "ring":
                target = ToggleRingMode.class;
                break;
            case "equalizer":
                target = EqualizerActivity.class;
                break;
            case "output":
                target = AudioOutputSwitcherActivity.class;
                break;
            case "profiles":
                intent = new Intent(context, VolumePanelMain.class);
                intent.putExtra("galrotix.volumepanel.extra.OPEN_AUDIO_PROFILES", true);
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                return intent;
            default:
                target = ToggleVolPanel.class;
                break;
        }
        intent = new Intent(context, target);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    // ---- button actions ----

    /**
     * One step on a stream. Media goes through SettingsUtil so stream locks and the saved media
     * level are kept; other streams are stepped directly.
     */
    public static void adjustStream(Context context, int stream, int direction) {
        if (direction != AudioManager.ADJUST_RAISE && direction != AudioManager.ADJUST_LOWER) {
            return;
        }
        if (stream == AudioManager.STREAM_MUSIC) {
            SettingsUtil.adjustMediaVolume(context, direction);
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        try {
            audioManager.adjustStreamVolume(stream, direction, 0);
        } catch (SecurityException e) {
            // Changing the ring stream in Do Not Disturb needs policy access; without it the
            // level stays as it is.
            Log.w("VolumePanelWidget", "Volume change refused", e);
        }
    }

    public static void runShortcut(Context context, String id) {
        if (id == null) {
            return;
        }
        switch (id) {
            case "volume_up":
                adjustStream(context, AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE);
                break;
            case "volume_down":
                adjustStream(context, AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER);
                break;
            case "mute_media":
                SettingsUtil.toggleMediaMute(context);
                break;
            case "ring_up":
                adjustStream(context, AudioManager.STREAM_RING, AudioManager.ADJUST_RAISE);
                break;
            case "ring_down":
                adjustStream(context, AudioManager.STREAM_RING, AudioManager.ADJUST_LOWER);
                break;
            case "alarm_up":
                adjustStream(context, AudioManager.STREAM_ALARM, AudioManager.ADJUST_RAISE);
                break;
            case "alarm_down":
                adjustStream(context, AudioManager.STREAM_ALARM, AudioManager.ADJUST_LOWER);
                break;
            case "mediaBoost":
                // As the panel's boost shortcut: switches the boost on or off.
                SettingsUtil.refreshAudioBoost(context, context.getSharedPreferences("VolPanelSettings", 0));
                break;
            default:
                break;
        }
    }

    // ---- shortcuts ----

    /**
     * Merged widgets use the panel's own shortcuts, look and column settings.
     */
    public static boolean isMergedWidget(Context context) {
        return context.getSharedPreferences("VolPanelSettings", 0).getBoolean("widgetUsePanelShortcuts", false);
    }

    /**
     * The preferences holding the widget's shortcut slots (favourite apps): the main ones for a
     * merged widget, else "VolumePanelWidgetShortcutTargets".
     */
    public static SharedPreferences getShortcutIconPack(Context context) {
        return isMergedWidget(context) ? context.getSharedPreferences("VolPanelSettings", 0)
                : context.getSharedPreferences("VolumePanelWidgetShortcutTargets", 0);
    }

    /** The flag that shows a shortcut on the widget, e.g. "showVpWidget". */
    public static String widgetShowKey(String id) {
        switch (id) {
            case "volume_up":
                return "showVolumeUpWidget";
            case "volume_down":
                return "showVolumeDownWidget";
            case "mute_media":
                return "showMuteMediaWidget";
            case "ring_up":
                return "showRingUpWidget";
            case "ring_down":
                return "showRingDownWidget";
            case "alarm_up":
                return "showAlarmUpWidget";
            case "alarm_down":
                return "showAlarmDownWidget";
            default:
                return PathUtils.showKey(id) + "Widget";
        }
    }

    /**
     * The shortcut ids the widget shows, in order. A merged widget shows the panel's enabled
     * shortcuts; otherwise the widget's own order, each id with its widget flag on (volume, mute
     * and ring keys are on by default) and app slots only when they hold an app.
     */
    public static String[] getShortcutIds(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("VolPanelSettings", 0);
        SharedPreferences targets = getShortcutIconPack(context);
        boolean merged = isMergedWidget(context);
        List<String> order;
        if (merged) {
            order = PathUtils.readShortcutOrder(prefs);
        } else {
            String stored = prefs.getString("volumeShortcutsWidget", DEFAULT_WIDGET_SHORTCUTS);
            LinkedHashSet<String> ids = new LinkedHashSet<>();
            for (String token : (stored == null ? DEFAULT_WIDGET_SHORTCUTS : stored).split(",")) {
                if (!token.trim().isEmpty()) ids.add(token.trim());
            }
            order = new ArrayList<>(ids);
        }
        ArrayList<String> shown = new ArrayList<>();
        for (String id : order) {
            int app = shortcutAppIndex(id);
            if (app > 0) {
                if (PathUtils.hasFavoriteApp(app, targets)) shown.add(id);
            } else if (merged ? prefs.getBoolean(PathUtils.showKey(id), false)
                    : prefs.getBoolean(widgetShowKey(id), isDefaultWidgetShortcut(id))) {
                shown.add(id);
            }
        }
        return shown.toArray(new String[0]);
    }

    /**
     * Keeps the order SortWidgetShortcuts returned (extra SORTED_WIDGET_ACTION_IDS) as the
     * widget's own order: the sorted ids first, then the rest in their old order.
     */
    public static void saveShortcutOrder(Context context, String[] sorted) {
        SharedPreferences prefs = context.getSharedPreferences("VolPanelSettings", 0);
        LinkedHashSet<String> order = new LinkedHashSet<>(Arrays.asList(sorted));
        order.addAll(Arrays.asList(prefs.getString("volumeShortcutsWidget", DEFAULT_WIDGET_SHORTCUTS).split(",")));
        prefs.edit().putString("volumeShortcutsWidget", String.join(",", order)).apply();
        updateWidgets(context);
    }

    public static boolean isDefaultWidgetShortcut(String id) {
        return "vp".equals(id) || "volume_up".equals(id) || "volume_down".equals(id)
                || "mute_media".equals(id) || "ring".equals(id);
    }

    /** The slot number of "app1".."app10", else 0. */
    public static int shortcutAppIndex(String id) {
        if (id == null || !id.startsWith("app")) {
            return 0;
        }
        try {
            int slot = Integer.parseInt(id.substring(3));
            return slot >= 1 && slot <= 10 ? slot : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The icon resource of a shortcut id; unknown ids get the sliders icon. */
    public static int getShortcutResId(Context context, String id) {
        if (id == null) {
            return R.drawable.sliders;
        }
        switch (id) {
            case "volume_up":
            case "ring_up":
            case "alarm_up":
                return R.drawable.ic_add_circle_outline_black_24dp;
            case "volume_down":
            case "ring_down":
            case "alarm_down":
                return R.drawable.ic_remove_circle_outline_black_24dp;
            case "mute_media": {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                return audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0
                        ? R.drawable.ic_baseline_music_off_24 : R.drawable.ic_baseline_music_note_24;
            }
            case "output": return R.drawable.media_bt;
            case "ring": return R.drawable.ring_new;
            case "power": return R.drawable.ic_settings_power_black_24dp;
            case "flash": return R.drawable.flashon;
            case "rotate": return R.drawable.ic_screen_lock_rotation_black_24dp;
            case "mute": return R.drawable.ic_mic_off_black_24dp;
            case "shot": return R.drawable.screenshot;
            case "mediaBoost": return R.drawable.ic_speaker_plus_24;
            case "equalizer": return R.drawable.ic_equalizer_24;
            case "liveCap": return R.drawable.captions_on;
            case "recording": return R.drawable.ic_profile_record_24dp;
            case "bt": return PathUtils.isBluetoothEnabled(context) ? R.drawable.bluetooth_enabled : R.drawable.bluetooth_disabled;
            case "lock": return R.drawable.lock_screen;
            case "profiles": return R.drawable.ic_profiles_black_24dp;
            case "split": return R.drawable.split_screen;
            case "assist": return R.drawable.ic_bubble_chart_black_24dp;
            case "media_rewind_10": return R.drawable.ic_fast_rewind_black_24dp;
            case "media_forward_10": return R.drawable.ic_fast_forward_black_24dp;
            default: return R.drawable.sliders;
        }
    }

    /** The drawable of a shortcut: the slot's app icon for app shortcuts, else its resource. */
    public static Drawable getShortcutIcon(Context context, String id) {
        int app = shortcutAppIndex(id);
        if (app > 0) {
            return PathUtils.getShortcutIcon(context, getShortcutIconPack(context), app);
        }
        return context.getDrawable(getShortcutResId(context, id));
    }

    /** Shortcuts with an on/off state, drawn in the off tint while off. */
    public static boolean isToggleShortcut(String id) {
        return "bt".equals(id) || "mediaBoost".equals(id) || "mute".equals(id) || "mute_media".equals(id);
    }

    public static boolean isShortcutActive(Context context, String id) {
        if (id == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (id) {
            case "bt":
                return PathUtils.isBluetoothEnabled(context);
            case "mediaBoost":
                return SettingsUtil.isAudioBoostActive(context.getSharedPreferences("VolPanelSettings", 0));
            case "mute":
                // The microphone shortcut is "on" while the microphone is muted.
                return audioManager != null && audioManager.isMicrophoneMute();
            case "mute_media":
                return audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
            default:
                return true;
        }
    }

    // ---- columns and spans ----

    public static int maxColumnsForWidth(int widthDp) {
        // A shortcut cell needs 48dp; 16dp go to the widget's padding.
        return Math.max(1, (widthDp - 16) / 48);
    }

    /** Most columns a vertical widget's shortcuts can use: one per shown stream slider. */
    public static int getVerticalColumns(Context context, SharedPreferences prefs) {
        return Math.max(1, getShownStreams(prefs).length);
    }

    /** Most columns a horizontal widget of this width (dp) can use. */
    public static int getHorizontalColumns(int widthDp, SharedPreferences prefs) {
        return maxColumnsForWidth(widthDp);
    }

    /**
     * The column count of the widget's shortcut grid: the count saved for the orientation
     * ("shortColumnsVertical" / "shortColumnsHorizontal") when columns are set by hand, else one
     * column per shortcut up to five. Never below 1.
     */
    public static int getDefaultColumns(Context context, boolean vertical, String[] ids) {
        SharedPreferences prefs = getShortcutIconPack(context);
        String key = vertical ? "shortColumnsVertical" : "shortColumnsHorizontal";
        if (prefs.contains(key)) {
            return Math.max(1, prefs.getInt(key, 1));
        }
        int count = ids == null ? 0 : ids.length;
        return Math.max(1, Math.min(5, count));
    }

    public static int computeColumns(Context context, boolean vertical, String[] ids) {
        return getDefaultColumns(context, vertical, ids);
    }

    /**
     * Whether wide shortcuts may span several cells: only the profiles shortcut does, and only
     * when it is shown.
     */
    public static boolean usesSpanLayout(Context context) {
        return context.getSharedPreferences("VolPanelSettings", 0).getBoolean("showProfileShortcut", false);
    }

    public static boolean isRightOrientation(Context context) {
        return usesSpanLayout(context);
    }

    /**
     * The cells a shortcut takes: the profiles shortcut spans up to three columns (its label
     * needs room) unless compact; every other shortcut takes one.
     */
    public static int mapValue(int columns, String id, boolean compact) {
        if (compact || !"profiles".equals(id)) {
            return 1;
        }
        return Math.max(1, Math.min(3, columns));
    }

    public static int computeValue(int columns, String id, boolean compact) {
        return mapValue(columns, id, compact);
    }

    // ---- shortcut spacing setting ----

    /**
     * The vertical spacing between shortcut icons matters only when the panel shows shortcuts in
     * more than one line: more enabled shortcuts than the saved column count (five when none).
     */
    public static boolean isVerticalSpacingApplicable(Context context, SharedPreferences prefs) {
        int count = 0;
        for (String id : PathUtils.readShortcutOrder(prefs)) {
            int app = shortcutAppIndex(id);
            if (app > 0 ? PathUtils.hasFavoriteApp(app, prefs) : prefs.getBoolean(PathUtils.showKey(id), false)) {
                count++;
            }
        }
        String key = prefs.getBoolean("horizontal", false) ? "shortColumnsHorizontal" : "shortColumnsVertical";
        int columns = Math.max(1, prefs.getInt(key, prefs.getInt("shortColumns", 5)));
        return count > columns;
    }

    public static boolean isShortcutVisible(Context context, SharedPreferences prefs) {
        return isVerticalSpacingApplicable(context, prefs);
    }

    public static boolean hasVerticalShortcutSpacing(Context context, SharedPreferences prefs) {
        return isVerticalSpacingApplicable(context, prefs);
    }
}

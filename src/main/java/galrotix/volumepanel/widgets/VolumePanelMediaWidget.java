/*
 * Builds and drives the home-screen media widget. buildRemoteViews reads colours from
 * "VolPanelSettings", takes the first active media session from getActiveController and reads the
 * media stream level. It wires each button either to a broadcast back to this provider (keyIntent,
 * volumeIntent) or to VolumePanelWidget.shortcutIntent. onReceive handles those broadcasts: media
 * keys are dispatched through AudioManager and every media widget is rebuilt, while volume steps
 * go through SettingsUtil and then VolumePanelWidget.updateWidgets. Placing or deleting a widget
 * asks NotificationListener, by broadcast, to sync its session observation.
 */
package galrotix.volumepanel.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;

import java.util.List;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.NotificationListener;

import unnamed.SettingsUtil;
import unnamed.VolumePanelUtils;

/**
 * Home-screen media widget: what the active media session plays (art, title, artist), previous /
 * play-pause / next, and optionally media volume controls, equalizer and boost. The session list needs notification
 * access (NotificationListener); without it the widget shows no title and the buttons still send
 * media keys.
 */
public class VolumePanelMediaWidget extends AppWidgetProvider {

    /**
     * keyIntent and volumeIntent put these actions and extras into the button broadcasts, and
     * onReceive matches them to tell the two kinds apart.
     */
    public static final String ACTION_MEDIA_KEY = "galrotix.volumepanel.widget.ACTION_MEDIA_KEY";
    public static final String ACTION_MEDIA_VOLUME = "galrotix.volumepanel.widget.ACTION_MEDIA_VOLUME";
    public static final String EXTRA_KEY_CODE = "galrotix.volumepanel.widget.extra.KEY_CODE";
    public static final String EXTRA_DIRECTION = "galrotix.volumepanel.widget.extra.DIRECTION";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id is rebuilt on its own; updateWidget catches a RuntimeException, so a failing
        // widget does not stop the loop.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
        // A placed media widget is a reason for the listener to observe sessions.
        syncMediaListeners(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // With the last media widget gone the listener may stop observing sessions.
        syncMediaListeners(context);
    }

    /** Asks NotificationListener to start or stop observing media sessions. */
    public static void syncMediaListeners(Context context) {
        NotificationListener.sendSyncBroadcast(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        updateWidget(context, appWidgetManager, appWidgetId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call passes the standard widget broadcasts on to onUpdate, onDeleted and
        // onAppWidgetOptionsChanged; only the two custom actions are handled below.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (ACTION_MEDIA_KEY.equals(action)) {
            // A broadcast without a key code is treated as play/pause.
            sendMediaKey(context, intent.getIntExtra(EXTRA_KEY_CODE, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
            // The widgets are rebuilt right after the key is sent, so they show whatever session
            // state is reported at that moment.
            updateAll(context);
        } else if (ACTION_MEDIA_VOLUME.equals(action)) {
            // A missing direction falls back to ADJUST_SAME and is passed on to adjustMediaVolume
            // unchanged.
            int direction = intent.getIntExtra(EXTRA_DIRECTION, AudioManager.ADJUST_SAME);
            // ADJUST_TOGGLE_MUTE mutes, or restores the level saved before muting.
            if (direction == AudioManager.ADJUST_TOGGLE_MUTE) {
                SettingsUtil.toggleMediaMute(context);
            } else {
                SettingsUtil.adjustMediaVolume(context, direction);
            }
            // updateWidgets rebuilds the volume widgets and, through updateMediaWidgets, these
            // media widgets too, so the volume bar and mute icon here follow the change.
            VolumePanelWidget.updateWidgets(context);
        }
    }

    /** Rebuilds every placed media widget. */
    public static void updateAll(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Without a manager there is nothing to update, so the call quietly does nothing.
        if (appWidgetManager == null) {
            return;
        }
        // Only the ids of this provider are asked for, so volume widgets are not rebuilt here.
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, VolumePanelMediaWidget.class));
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            updateWidget(context, appWidgetManager, id);
        }
    }

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        try {
            // If building or sending throws, the warning is logged and the host keeps the views it
            // already had for that widget.
            appWidgetManager.updateAppWidget(appWidgetId, buildRemoteViews(context, appWidgetId));
        } catch (RuntimeException e) {
            Log.w("VolumePanelMediaWidget", "Media widget update failed", e);
        }
    }

    /** The first active media session, or null without one or without notification access. */
    public static MediaController getActiveController(Context context) {
        MediaSessionManager manager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            // The session list is only given when the NotificationListener component has
            // notification access; otherwise a SecurityException is thrown, and it is mapped to
            // null below.
            List<MediaController> controllers = manager.getActiveSessions(new ComponentName(context, NotificationListener.class));
            // Only the controller at index 0 is used; any other sessions are ignored.
            return controllers == null || controllers.isEmpty() ? null : controllers.get(0);
        } catch (SecurityException e) {
            return null;
        }
    }

    public static RemoteViews buildRemoteViews(Context context, int appWidgetId) {
        // Mode 0 is MODE_PRIVATE; this is the same settings file the volume widget reads, so both
        // widgets share their colours.
        SharedPreferences prefs = context.getSharedPreferences("VolPanelSettings", 0);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_media);
        boolean dark = VolumePanelWidget.isDark(context, prefs);
        String suffix = dark ? "Dark" : "Light";
        // The key gets the theme suffix: in dark mode it reads "vol_icon_tintDark" with white as
        // default, and in light mode "vol_icon_tintLight" with black.
        int tint = prefs.getInt("vol_icon_tint" + suffix, dark ? Color.WHITE : Color.BLACK);
        views.setInt(R.id.widgetMediaRoot, "setBackgroundColor",
                prefs.getInt("vol_background" + suffix, dark ? 0xEE202124 : 0xEEFFFFFF));
        views.setTextColor(R.id.widgetMediaTitle, tint);
        views.setTextColor(R.id.widgetMediaArtist, tint);

        MediaController controller = getActiveController(context);
        MediaMetadata metadata = controller == null ? null : controller.getMetadata();
        CharSequence title = metadata == null ? null : metadata.getText(MediaMetadata.METADATA_KEY_TITLE);
        CharSequence artist = metadata == null ? null : metadata.getText(MediaMetadata.METADATA_KEY_ARTIST);
        // The album art is tried first and METADATA_KEY_ART is the fallback, so an app setting
        // only one of them still shows a picture.
        Bitmap art = metadata == null ? null : metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
        if (art == null && metadata != null) {
            art = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
        }
        // Without a title the R.string.media text is shown; a missing artist becomes an empty line
        // rather than a stale one.
        views.setTextViewText(R.id.widgetMediaTitle, title != null ? title : context.getString(R.string.media));
        views.setTextViewText(R.id.widgetMediaArtist, artist != null ? artist : "");
        if (art != null) {
            views.setImageViewBitmap(R.id.widgetMediaArt, art);
        } else {
            views.setImageViewResource(R.id.widgetMediaArt, R.drawable.ic_library_music_black_24dp);
            // Only the placeholder icon gets the tint; a real cover bitmap keeps its own colours.
            views.setInt(R.id.widgetMediaArt, "setColorFilter", tint);
        }
        PlaybackState state = controller == null ? null : controller.getPlaybackState();
        // Only STATE_PLAYING shows the pause icon; every other state, and no session at all, shows
        // play.
        boolean playing = state != null && state.getState() == PlaybackState.STATE_PLAYING;
        views.setImageViewResource(R.id.widgetMediaPlayPause, playing ? R.drawable.ic_pause_black_24dp : R.drawable.ic_play_arrow_black_24dp);
        views.setInt(R.id.widgetMediaPrevious, "setColorFilter", tint);
        views.setInt(R.id.widgetMediaPlayPause, "setColorFilter", tint);
        views.setInt(R.id.widgetMediaNext, "setColorFilter", tint);
        // Each of the three keys gets its own request code from keyIntent, so their broadcasts
        // stay separate.
        views.setOnClickPendingIntent(R.id.widgetMediaPrevious, keyIntent(context, appWidgetId, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        views.setOnClickPendingIntent(R.id.widgetMediaPlayPause, keyIntent(context, appWidgetId, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        views.setOnClickPendingIntent(R.id.widgetMediaNext, keyIntent(context, appWidgetId, KeyEvent.KEYCODE_MEDIA_NEXT));
        // The equalizer and boost buttons, shown per their widget options, act as the volume widget's shortcuts.
        views.setViewVisibility(R.id.widgetMediaEqualizer, prefs.getBoolean("widgetShowMediaEqualizerControl", false) ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.widgetMediaBoost, prefs.getBoolean("widgetShowMediaBoostControl", false) ? View.VISIBLE : View.GONE);
        views.setInt(R.id.widgetMediaEqualizer, "setColorFilter", tint);
        // The boost button in the off tint while the boost is off, as the volume widget's boost shortcut.
        views.setInt(R.id.widgetMediaBoost, "setColorFilter", VolumePanelWidget.isShortcutActive(context, "mediaBoost") ? tint
                : VolumePanelUtils.getIconOffTint(prefs, suffix, tint));
        // Equalizer opens EqualizerActivity directly, while mediaBoost comes back as an
        // ACTION_SHORTCUT broadcast to VolumePanelWidget. The indexes 0 and 1 keep their request
        // codes (100000 + id*64 + index) apart.
        views.setOnClickPendingIntent(R.id.widgetMediaEqualizer, VolumePanelWidget.shortcutIntent(context, appWidgetId, 0, "equalizer"));
        views.setOnClickPendingIntent(R.id.widgetMediaBoost, VolumePanelWidget.shortcutIntent(context, appWidgetId, 1, "mediaBoost"));
        // Tapping the title opens the player: its own session activity, else its launcher entry.
        PendingIntent open = controller == null ? null : controller.getSessionActivity();
        // When the session gives no activity, the player's launcher intent is used; if that also
        // fails, open stays null.
        if (open == null && controller != null) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(controller.getPackageName());
            if (launch != null) {
                // The request code 300000 + appWidgetId gives each widget its own launch
                // PendingIntent.
                open = PendingIntent.getActivity(context, 300000 + appWidgetId, launch,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
        }
        // With no session or no launchable player, no click is set on the info area.
        if (open != null) {
            views.setOnClickPendingIntent(R.id.widgetMediaInfo, open);
        }

        // The volume row is shown unless the option has been turned off.
        boolean showVolume = prefs.getBoolean("widgetShowMediaVolumeControls", true);
        views.setViewVisibility(R.id.widgetMediaVolumeRow, showVolume ? View.VISIBLE : View.GONE);
        if (showVolume) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int level = audioManager == null ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The maximum is held at 1 or more, so the percentage below never divides by zero;
            // without AudioManager the bar shows 0 of 1.
            int max = audioManager == null ? 1 : Math.max(1, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            views.setProgressBar(R.id.widgetMediaVolumeLevel, max, level, false);
            // For example, level 7 of 15 gives 700 / 15 = 46.67, which rounds to 47.
            String levelLabel = context.getString(R.string.widget_media_volume_level, Math.round(level * 100f / max));
            views.setContentDescription(R.id.widgetMediaVolumeLevel, levelLabel);
            // At level 0 the icon switches to music-off and the description offers unmute; both
            // carry the percentage label.
            views.setImageViewResource(R.id.widgetMediaMute, level == 0 ? R.drawable.ic_baseline_music_off_24 : R.drawable.ic_baseline_music_note_24);
            views.setContentDescription(R.id.widgetMediaMute, context.getString(level == 0
                    ? R.string.widget_media_volume_unmute : R.string.widget_media_volume_mute, levelLabel));
            views.setInt(R.id.widgetMediaMute, "setColorFilter", tint);
            views.setInt(R.id.widgetMediaVolumeDown, "setColorFilter", tint);
            views.setInt(R.id.widgetMediaVolumeUp, "setColorFilter", tint);
            // The toggle goes through onReceive to SettingsUtil.toggleMediaMute, while lower and
            // raise go to adjustMediaVolume.
            views.setOnClickPendingIntent(R.id.widgetMediaMute, volumeIntent(context, appWidgetId, AudioManager.ADJUST_TOGGLE_MUTE));
            views.setOnClickPendingIntent(R.id.widgetMediaVolumeDown, volumeIntent(context, appWidgetId, AudioManager.ADJUST_LOWER));
            views.setOnClickPendingIntent(R.id.widgetMediaVolumeUp, volumeIntent(context, appWidgetId, AudioManager.ADJUST_RAISE));
        }
        return views;
    }

    public static PendingIntent keyIntent(Context context, int appWidgetId, int keyCode) {
        Intent intent = new Intent(context, VolumePanelMediaWidget.class);
        intent.setAction(ACTION_MEDIA_KEY);
        intent.putExtra(EXTRA_KEY_CODE, keyCode);
        // PendingIntents whose intents differ only in extras are the same one, so
        // FLAG_UPDATE_CURRENT would overwrite the key code of another button unless the request
        // codes differ. For example, widget 3 with play/pause (85) gets 200000 + 1536 + 85 =
        // 201621.
        return PendingIntent.getBroadcast(context, 200000 + appWidgetId * 512 + keyCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static PendingIntent volumeIntent(Context context, int appWidgetId, int direction) {
        Intent intent = new Intent(context, VolumePanelMediaWidget.class);
        intent.setAction(ACTION_MEDIA_VOLUME);
        // For example, widget 2 with ADJUST_RAISE (1) gets 250000 + 512 + 1 + 100 = 250613, and
        // ADJUST_LOWER gets 250611.
        intent.putExtra(EXTRA_DIRECTION, direction);
        // Directions run from -100 (mute) to 101 (toggle mute); shifted to stay positive.
        return PendingIntent.getBroadcast(context, 250000 + appWidgetId * 256 + direction + 100, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** A key press (down and up) for the current media player. */
    public static void sendMediaKey(Context context, int keyCode) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        // Down and up share one timestamp and have repeat 0, making a single full press rather
        // than a held key.
        long now = SystemClock.uptimeMillis();
        // dispatchMediaKeyEvent hands the key to the system media key routing, so it works with or
        // without notification access.
        audioManager.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
    }
}

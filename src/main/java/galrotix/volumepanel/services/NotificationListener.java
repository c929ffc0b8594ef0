/*
 * Notification listener that keeps a key-ordered copy of the active notifications, published
 * through the static cachedNotifications array. It also watches active media sessions, but only
 * while a media widget is placed. Notification events update the map and rebuild the snapshot.
 * Media notifications and session changes call scheduleSessionRefresh, which posts
 * delayedRefreshRunnable once per burst after 200 ms. The session observer starts in
 * onListenerConnected and is torn down on unbind, disconnect, destroy, or when no media widget
 * remains, and each start and teardown bumps sessionGeneration. Session work runs on the
 * main-looper handler.
 */
package galrotix.volumepanel.services;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import galrotix.volumepanel.widgets.VolumePanelMediaWidget;
import galrotix.volumepanel.widgets.VolumePanelWidget;

import unnamed.ControllerCallback;
import unnamed.DisableReceiver;
import unnamed.ListenerUpdateRunnable;
import unnamed.PathUtils;
import unnamed.PreferenceChangeHandler;
import unnamed.ProfileUtils;
import unnamed.SessionsListener;
import unnamed.SettingsObserver;
import unnamed.VolumePanelUtils;

public class NotificationListener extends NotificationListenerService {
    /**
     * Main-thread handler used both for posted refreshes and as the delivery thread for session
     * and controller callbacks.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps each observed MediaSession.Token to the ControllerCallback registered on its
     * controller; a token stays here only while its callback is registered.
     */
    public final HashMap sessionCallbacks = new HashMap<>();
    /**
     * Ordered by first insertion of each key; reposting an existing key replaces the value but
     * keeps its position.
     */
    public final LinkedHashMap notificationMap = new LinkedHashMap<>();
    public final ListenerUpdateRunnable refreshRunnable = new ListenerUpdateRunnable(this, (byte) 0);
    public final ListenerUpdateRunnable delayedRefreshRunnable = new ListenerUpdateRunnable(this, (byte) 1);
    public final DisableReceiver syncReceiver = new DisableReceiver(this, (byte) 3);
    public final PreferenceChangeHandler preferenceListener = new PreferenceChangeHandler(this, (byte) 1);
    public MediaSessionManager sessionManager;
    public SessionsListener sessionsListener;
    public SettingsObserver settingsObserver;
    public SharedPreferences prefs;
    /**
     * Static snapshot of notificationMap, replaced as a whole on each change and set to an empty
     * array on disconnect or destroy.
     */
    public static StatusBarNotification[] cachedNotifications;
    /**
     * Bumped on each observer start and teardown; the value at start is passed to the
     * SessionsListener created then.
     */
    public long sessionGeneration;
    public static boolean listenerActive;
    public boolean connected;
    /**
     * Set while delayedRefreshRunnable is posted so that repeated events add no further posts;
     * teardownSessionObserver clears it.
     */
    public boolean refreshPending;
    public boolean receiverRegistered;
    public boolean sessionsListening;
    /**
     * Limits logSessionError to one warning per connection; onListenerConnected resets it.
     */
    public boolean sessionErrorLogged;

    public static void sendSyncBroadcast(Context c) {
        // Scoped to this package, so only this app's receivers get it, including syncReceiver
        // registered in onCreate.
        final Intent intent = new Intent("galrotix.volumepanel.widgets.SYNC_MEDIA_LISTENERS");
        intent.setPackage(c.getPackageName());
        c.sendBroadcast(intent);
    }

    public static boolean isMediaNotification(StatusBarNotification sbn) {
        if (sbn == null || sbn.getNotification() == null) {
            return false;
        }
        final Notification notification = sbn.getNotification();
        // Either the transport category or an attached media session extra counts as media; a null
        // notification never does.
        if ("transport".equals(notification.category)) {
            return true;
        }
        return notification.extras != null && notification.extras.containsKey(Notification.EXTRA_MEDIA_SESSION);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("VolPanelSettings", 0);
        listenerActive = true;
        settingsObserver = new SettingsObserver(this);
        // settingsObserver is notified when the secure setting listing enabled notification
        // listeners changes.
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("enabled_notification_listeners"), false, settingsObserver);
        prefs.registerOnSharedPreferenceChangeListener(preferenceListener);
        sessionManager = (MediaSessionManager) getSystemService(MEDIA_SESSION_SERVICE);
        try {
            final IntentFilter filter = new IntentFilter("galrotix.volumepanel.widgets.SYNC_MEDIA_LISTENERS");
            // Registered as not exported. If registration fails, receiverRegistered stays false
            // and onDestroy skips unregistering.
            PathUtils.registerReceiver(this, syncReceiver, filter, null, Context.RECEIVER_NOT_EXPORTED);
            receiverRegistered = true;
        } catch (RuntimeException e) {
            logSessionError(e);
        }
        // getActiveNotifications needs granted listener access, so the snapshot is loaded only
        // when this app is enabled.
        if (VolumePanelUtils.isNotificationListenerEnabled(getApplicationContext())) {
            loadActiveNotifications();
        }
        // connected is still false at creation, so this returns early until onListenerConnected
        // has run.
        scheduleSessionRefresh();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        prefs = getSharedPreferences("VolPanelSettings", 0);
        listenerActive = true;
        if (VolumePanelUtils.isNotificationListenerEnabled(getApplicationContext())) {
            loadActiveNotifications();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        listenerActive = true;
        scheduleSessionRefresh();
        return super.onBind(intent);
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        listenerActive = false;
        // Unbinding clears connected and drops every session callback, and media widgets are
        // refreshed if an observer was running.
        resetMediaSessions();
        return super.onUnbind(intent);
    }

    @Override
    public final void onListenerConnected() {
        super.onListenerConnected();
        connected = true;
        listenerActive = true;
        // A new connection may log one fresh session error.
        sessionErrorLogged = false;
        loadActiveNotifications();
        // Must follow setting connected, because startSessionObserver tears down instead of
        // starting while connected is false.
        startSessionObserver();
    }

    @Override
    public final void onListenerDisconnected() {
        listenerActive = false;
        notificationMap.clear();
        // An empty array rather than null, so readers can iterate without a null check.
        cachedNotifications = new StatusBarNotification[0];
        resetMediaSessions();
        super.onListenerDisconnected();
    }

    /**
     * Builds the HashMap of notifications
     */
    public final void loadActiveNotifications() {
        // If the call throws, for example while the listener is not connected, the previous map
        // and snapshot are kept unchanged.
        StatusBarNotification[] activeNotifications;
        try {
            activeNotifications = getActiveNotifications();
        } catch (Exception e) {
            return;
        }
        notificationMap.clear();
        if (activeNotifications != null) {
            for (StatusBarNotification n : activeNotifications) {
                // Entries with a null key are not stored but can still request a session refresh;
                // repeated media entries collapse into one post through refreshPending.
                if (n != null && n.getKey() != null) {
                    notificationMap.put(n.getKey(), n);
                }
                if (isMediaNotification(n)) {
                    scheduleSessionRefresh();
                }
            }
        }
        updateNotificationSnapshot();
    }

    @Override
    public final void onNotificationPosted(StatusBarNotification sbn) {
        // A notification without a key is not stored, but it still requests a session refresh if
        // it is media.
        if (sbn != null && sbn.getKey() != null) {
            notificationMap.put(sbn.getKey(), sbn);
            updateNotificationSnapshot();
        }
        if (isMediaNotification(sbn)) {
            scheduleSessionRefresh();
        }
    }

    @Override
    public final void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn != null && sbn.getKey() != null) {
            notificationMap.remove(sbn.getKey());
            updateNotificationSnapshot();
        }
        if (isMediaNotification(sbn)) {
            scheduleSessionRefresh();
        }
    }

    public final void updateNotificationSnapshot() {
        // Builds a new array on every change, so a reader holding the previous array never sees it
        // change.
        cachedNotifications = (StatusBarNotification[]) notificationMap.values().toArray(new StatusBarNotification[0]);
    }

    public final void startSessionObserver() {
        // Without a connected listener, a placed media widget and the session service, any
        // existing observer is removed instead.
        if (!connected || !hasMediaWidget() || sessionManager == null) {
            teardownSessionObserver();
            return;
        }
        // Already observing, so the listener and callbacks are kept rather than registered twice.
        if (sessionsListening) {
            return;
        }
        try {
            final ComponentName component = new ComponentName(this, NotificationListener.class);
            // Bumped before the listener is built, so the listener carries a generation newer than
            // any earlier one.
            final long generation = ++sessionGeneration;
            sessionsListener = new SessionsListener(this, generation);
            // The component names this notification listener, which the session service requires
            // before it exposes other apps' sessions.
            sessionManager.addOnActiveSessionsChangedListener(sessionsListener, component, handler);
            sessionsListening = true;
            // Callbacks for sessions that are already active are attached now; later changes
            // arrive through sessionsListener.
            registerSessionCallbacks(sessionManager.getActiveSessions(component));
        } catch (RuntimeException e) {
            logSessionError(e);
            // Any failure removes whatever was already registered.
            teardownSessionObserver();
        }
    }

    public final void scheduleSessionRefresh() {
        // Does nothing while disconnected or while a refresh is pending; for example, ten media
        // notifications within 200 ms lead to one posted run.
        if (!connected || refreshPending) {
            return;
        }
        // Removing the last media widget stops observation at the next event.
        if (!hasMediaWidget()) {
            teardownSessionObserver();
            return;
        }
        refreshPending = true;
        handler.postDelayed(delayedRefreshRunnable, 200L);
    }

    public final void registerSessionCallbacks(List<MediaController> controllers) {
        // Lists that arrive after teardown, or after the last widget is gone, are discarded and
        // observation stays off.
        if (!connected || !sessionsListening || !hasMediaWidget()) {
            teardownSessionObserver();
            return;
        }
        final HashSet activeTokens = new HashSet<>();
        if (controllers != null) {
            Iterator iterator = controllers.iterator();
            while (iterator.hasNext()) {
                MediaController controller = (MediaController) iterator.next();
                if (controller == null) {
                    continue;
                }
                final MediaSession.Token token = controller.getSessionToken();
                activeTokens.add(token);
                // Only new tokens get a callback; a token whose registration throws is left
                // unmapped, so a later call tries again.
                if (!sessionCallbacks.containsKey(token)) {
                    final ControllerCallback callback = new ControllerCallback(this, controller);
                    try {
                        controller.registerCallback(callback, handler);
                        sessionCallbacks.put(token, callback);
                    } catch (RuntimeException e) {
                        logSessionError(e);
                    }
                }
            }
        }
        // Copied before iterating because unregisterSessionCallback removes entries. Example: with
        // {A, B} registered and {B, C} active, C is registered and A is dropped.
        final ArrayList<MediaSession.Token> existingTokens = new ArrayList<>(sessionCallbacks.keySet());
        Iterator<MediaSession.Token> iterator2 = existingTokens.iterator();
        while (iterator2.hasNext()) {
            MediaSession.Token token = (MediaSession.Token) iterator2.next();
            if (!activeTokens.contains(token)) {
                unregisterSessionCallback(token);
            }
        }
        scheduleSessionRefresh();
    }

    public final void unregisterSessionCallback(MediaSession.Token token) {
        // Removed from the map first, so the token is no longer tracked even if unregistering
        // throws.
        final ControllerCallback callback = (ControllerCallback) sessionCallbacks.remove(token);
        if (callback != null) {
            try {
                callback.controller.unregisterCallback(callback);
            } catch (RuntimeException e) {
                logSessionError(e);
            }
        }
    }

    public final void resetMediaSessions() {
        // Captured before teardown clears sessionsListening; the media widgets are refreshed only
        // if an observer had been running.
        final boolean hadSessionObserver = sessionsListening;
        // Clearing connected blocks scheduleSessionRefresh and startSessionObserver until the next
        // onListenerConnected.
        connected = false;
        teardownSessionObserver();
        if (hadSessionObserver) {
            VolumePanelWidget.updateMediaWidgets(getApplicationContext());
        }
    }

    public final void teardownSessionObserver() {
        // Makes the generation held by any earlier SessionsListener out of date.
        sessionGeneration++;
        handler.removeCallbacks(refreshRunnable);
        handler.removeCallbacks(delayedRefreshRunnable);
        // Cleared together with the removed posts, so the next schedule can post again.
        refreshPending = false;
        if (sessionsListening && sessionManager != null) {
            sessionsListening = false;
            try {
                sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
            } catch (RuntimeException e) {
                logSessionError(e);
            }
        }
        sessionsListener = null;
        // Copied because unregisterSessionCallback removes entries while this loop runs.
        final ArrayList tokens = new ArrayList<>(sessionCallbacks.keySet());
        Iterator iterator = tokens.iterator();
        while (iterator.hasNext()) {
            MediaSession.Token token = (MediaSession.Token) iterator.next();
            unregisterSessionCallback(token);
        }
    }

    public final boolean hasMediaWidget() {
        if (!ProfileUtils.isMediaPlayerAvailable(this)) {
            return false;
        }
        final ComponentName widgetName = new ComponentName(this, VolumePanelMediaWidget.class);
        // True only when at least one media widget is placed.
        return AppWidgetManager.getInstance(this).getAppWidgetIds(widgetName).length > 0;
    }

    public final void logSessionError(RuntimeException e) {
        if (sessionErrorLogged) {
            return;
        }
        sessionErrorLogged = true;
        Log.w("NotificationListener", "Unable to observe widget media sessions", e);
    }

    @Override
    public final void onDestroy() {
        listenerActive = false;
        notificationMap.clear();
        cachedNotifications = new StatusBarNotification[0];
        resetMediaSessions();
        // Drops every remaining post on the handler, including ones teardown does not name.
        handler.removeCallbacksAndMessages(null);
        // Unregistered only after the sessions are reset, so no preference callback arrives during
        // teardown.
        prefs.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        if (receiverRegistered) {
            unregisterReceiver(syncReceiver);
            receiverRegistered = false;
        }
        getContentResolver().unregisterContentObserver(settingsObserver);
        super.onDestroy();
    }
}

/*
 * Runs a foreground service that keeps equalizer or boost effects attached to playing audio while
 * the stored settings call for them, and shuts itself down when they stop doing so. The static
 * helpers startEqualizer, sync and sendAction build intents that reach onStartCommand. On its
 * first run, onStartCommand promotes the service to the foreground. It then records opened or
 * closed sessions, registers a preference listener, an audio-effect session receiver and a
 * playback callback, and either attaches right away or schedules a delayed reapply. Playback
 * changes flow through updateSessions into EqualizerController and can trigger a reattach. The
 * static pending flag and timestamp, shared by sendAction, stopServiceIfSafe and onStartCommand,
 * hold off stops while a foreground start is outstanding. An alarm brings the service back after a
 * failed start, task removal or an unrequested destroy.
 */
package galrotix.volumepanel.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

import unnamed.DisableReceiver;
import unnamed.EqualizerController;
import unnamed.EqualizerState;
import unnamed.EqualizerTask;
import unnamed.ForegroundServiceCompat;
import unnamed.PanelUtils;
import unnamed.PathUtils;
import unnamed.PlaybackConfigCallback;
import unnamed.PreferenceChangeHandler;
import unnamed.ProfileUtils;
import unnamed.SettingsUtil;
import unnamed.TaskRunnable3;

public class EqualizerService extends Service {
    /**
     * Channel id used both to create the channel and to build the notification on O and later, so
     * the two must stay equal.
     */
    private static final String CHANNEL_ID = "vp_equalizer";
    private static final String ACTION_OPEN_SESSION = "galrotix.volumepanel.action.EQ_OPEN_SESSION";
    private static final String ACTION_CLOSE_SESSION = "galrotix.volumepanel.action.EQ_CLOSE_SESSION";
    private static final String ACTION_SYNC = "galrotix.volumepanel.action.SYNC_EQUALIZER";
    private static final String ACTION_REAPPLY = "galrotix.volumepanel.action.REAPPLY_EQUALIZER";
    /**
     * Shared by scheduleRestart and cancelRestart; the cancel lookup only finds the alarm if
     * request code, component, action and package all match what was scheduled.
     */
    private static final int REQUEST_RESTART = 35902;
    /**
     * Delay between an attach and the run of restartTask, used by schedulePendingSync.
     */
    private static final long SYNC_DELAY_MS = 2000L;
    private static final long RESTART_DELAY_MS = 300L;
    private static final long RESTART_REAPPLY_DELAY_MS = 300L;
    /**
     * Example: a stop that arrives 4,000 ms after sendAction started the service is skipped, while
     * one at 12,000 ms goes through.
     */
    private static final long PENDING_FOREGROUND_START_GRACE_MS = 10_000L;
    /**
     * Main-looper handler; the delayed tasks are posted here and the playback callback is
     * registered to deliver on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public SharedPreferences prefs;
    public AudioManager audioManager;
    public PlaybackConfigCallback playbackCallback;
    public boolean prefsListenerRegistered = false;
    public boolean foregroundStarted = false;
    /**
     * Set by shutdown and by a failed foreground start; onDestroy then does not schedule a restart
     * alarm.
     */
    public boolean stopRequested = false;
    /**
     * Set by shutdown after it has already reset the effects, so onDestroy skips its own reset;
     * cleared at the end of onDestroy.
     */
    public boolean stopHandled = false;
    /**
     * Set when a foreground start failed but the stored state was applied without the service;
     * onDestroy then leaves those effects in place.
     */
    public boolean restartPending = false;
    public boolean sessionReceiverRegistered = false;
    public boolean playbackCallbackRegistered = false;
    /**
     * Reset to 0 at the start of each fresh attach cycle.
     */
    public int retryCount = 0;
    /**
     * Set by an open-session intent and consumed later in the same onStartCommand call to reset
     * retryCount.
     */
    public boolean sessionOpened = false;
    /**
     * Set by ACTION_REAPPLY; while it is true, schedulePendingSync and updateSessions start no
     * other attach. Cleared by onDestroy and shutdown.
     */
    public boolean reapplyPending = false;
    /**
     * Static and volatile because sendAction and stopServiceIfSafe are static and may run from any
     * component before an instance exists.
     */
    public static volatile boolean foregroundStartPending;
    public static volatile long foregroundStartTime;
    /**
     * Every post of these tasks in this class is preceded by removeCallbacks on the same instance,
     * so at most one copy of each is queued.
     */
    public final TaskRunnable3 restartTask = new TaskRunnable3(this, (byte) 8);
    public final EqualizerTask reapplyTask = new EqualizerTask(this, (byte) 1);
    public final EqualizerTask resetTask = new EqualizerTask(this, (byte) 2);
    public final EqualizerTask delayedSyncTask = new EqualizerTask(this, (byte) 0);

    /**
     * Registered at most once in onStartCommand and unregistered in onDestroy.
     */
    public final PreferenceChangeHandler prefsListener = new PreferenceChangeHandler(this, (byte) 0);
    /**
     * Registered in onStartCommand for the open and close audio-effect session broadcasts.
     */
    public final DisableReceiver sessionReceiver = new DisableReceiver(this, (byte) 1);

    /**
     * Invokes a public no-argument method by name through reflection. It returns null for a null
     * target, a missing method, or any exception, including one thrown inside the method. This
     * lets playback configurations be queried for members that may not exist on every platform
     * level.
     */
    public static Object callMethod(Object target, String methodName) {
        if (target == null) return null;
        try {
            java.lang.reflect.Method method = target.getClass().getMethod(methodName);
            return method.invoke(target);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    public static Integer callIntMethod(Object target, String methodName) {
        Object result = callMethod(target, methodName);
        // Converts any numeric result to int, so a Long 5 gives 5; non-numbers and null give null.
        return result instanceof Number ? ((Number) result).intValue() : null;
    }

    /**
     * Decides whether a playback configuration counts as active media playback. isActive() is
     * tried first. If it is unavailable, getPlayerState() is compared with the platform's
     * PLAYER_STATE_STARTED constant, read through reflection. Finally, the audio usage must be
     * media-like.
     */
    public static boolean isPlaybackActive(Object session) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || session == null) {
            return false;
        }
        Object playback = callMethod(session, "isActive");
        Boolean active = playback instanceof Boolean ? (Boolean) playback : null;
        if (active == null) {
            Integer state = callIntMethod(session, "getPlayerState");
            Integer startedState;
            try {
                Class<?> configClass = Class.forName("android.media.AudioPlaybackConfiguration");
                java.lang.reflect.Field field = configClass.getField("PLAYER_STATE_STARTED");
                Object value = field.get(null);
                startedState = value instanceof Number ? ((Number) value).intValue() : null;
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                startedState = null;
            }
            // If either lookup returns null, the session is treated as playing, so an unknown
            // state never hides a session.
            active = state == null || startedState == null || state.equals(startedState);
        }
        if (!active) {
            return false;
        }
        Object attrs = callMethod(session, "getAudioAttributes");
        AudioAttributes attributes = attrs instanceof AudioAttributes ? (AudioAttributes) attrs : null;
        if (attributes == null) {
            // Missing attributes are not a reason to exclude the session.
            return true;
        }
        int usage = attributes.getUsage();
        // Any other usage, such as alarms, notifications or voice calls, returns false.
        return usage == AudioAttributes.USAGE_MEDIA || usage == AudioAttributes.USAGE_GAME
                || usage == AudioAttributes.USAGE_UNKNOWN;
    }

    /**
     * A null prefs only resets effects. When nothing needs an equalizer or boost, it still sends
     * SYNC, which sendAction turns into a reset and a stop. Otherwise it sends REAPPLY, which
     * makes onStartCommand release the effect and reattach it after a delay.
     */
    public static void startEqualizer(Context context, SharedPreferences prefs) {
        if (prefs == null) {
            EqualizerController.resetAll();
            return;
        }
        Context appContext = context.getApplicationContext();
        if (!EqualizerController.needsEqualizerOrBoost(appContext, prefs)) {
            sync(appContext, prefs);
            return;
        }
        sendAction(appContext, prefs, ACTION_REAPPLY, 0);
    }

    public static void sync(Context context, SharedPreferences prefs) {
        sendAction(context, prefs, ACTION_SYNC, 0);
    }

    /**
     * Starts the service with the given action, adding the session id only when it is positive. If
     * an import restart is running, or the settings need no effects, it instead cancels the
     * restart alarm, resets the effects and asks the service to stop.
     */
    public static void sendAction(Context context, SharedPreferences prefs, String action, int sessionId) {
        if (context == null || prefs == null) {
            EqualizerController.resetAll();
            return;
        }
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, EqualizerService.class).setAction(action);
        if (sessionId > 0) {
            intent.putExtra("session_id", sessionId);
        }
        if (PanelUtils.isImportRestarting(appContext)) {
            cancelRestart(appContext);
            EqualizerController.resetAll();
            stopServiceIfSafe(appContext, intent);
            return;
        }
        // Runs before the needs check so the check reads the migrated boost state.
        SettingsUtil.migrateBoostState(prefs);
        if (!EqualizerController.needsEqualizerOrBoost(appContext, prefs)) {
            cancelRestart(appContext);
            EqualizerController.resetAll();
            stopServiceIfSafe(appContext, intent);
            return;
        }
        try {
            // Mark the foreground start as pending so stop requests are deferred meanwhile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Set before the start call so a stop that follows at once already sees it;
                // onStartCommand clears both fields.
                foregroundStartPending = true;
                foregroundStartTime = android.os.SystemClock.elapsedRealtime();
                ForegroundServiceCompat.startForegroundService(appContext, intent);
            } else {
                appContext.startService(intent);
            }
        } catch (RuntimeException ex) {
            foregroundStartPending = false;
            foregroundStartTime = 0L;
            Log.w("VPEqualizerService", "Unable to start equalizer service", ex);
            EqualizerController.applyStoredState(appContext, prefs);
            scheduleRestart(appContext, 3000L);
        }
    }

    public static void stopServiceIfSafe(Context context, Intent intent) {
        if (context == null || intent == null) return;
        // The time > 0 test means a cleared timestamp never defers a stop, even if the flag were
        // left set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && foregroundStartPending
                && foregroundStartTime > 0L
                && android.os.SystemClock.elapsedRealtime() - foregroundStartTime < PENDING_FOREGROUND_START_GRACE_MS) {
            Log.d("VPEqualizerService", "Deferring equalizer stop while foreground start is pending");
            return;
        }
        context.stopService(intent);
    }

    /**
     * Sets a one-shot alarm that delivers SYNC to the service, but only when no import restart is
     * running and the settings need effects. Because the request code and intent are fixed, a new
     * call replaces the earlier alarm instead of adding a second one.
     */
    public static void scheduleRestart(Context context, long delayMs) {
        if (context == null || PanelUtils.isImportRestarting(context)
                || !EqualizerController.needsEqualizerOrBoost(context, context.getSharedPreferences("VolPanelSettings", 0))) return;
        Intent intent = new Intent(context, EqualizerService.class).setAction(ACTION_SYNC);
        intent.setPackage(context.getPackageName());
        PendingIntent pending = PendingIntent.getService(context, REQUEST_RESTART, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm != null) {
            // Negative delays clamp to 0: -50 fires at once, and 300 fires 300 ms from now on the
            // elapsed-realtime clock.
            long triggerAt = SystemClock.elapsedRealtime() + Math.max(0L, delayMs);
            try {
                // setAndAllowWhileIdle lets the alarm fire during device idle; the non-wakeup
                // ELAPSED_REALTIME type does not wake the device for it.
                alarm.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME, triggerAt, pending);
            } catch (RuntimeException ex) {
                Log.w("VPEqualizerService", "Unable to schedule equalizer restart", ex);
            }
        }
    }

    public static void cancelRestart(Context context) {
        if (context == null) return;
        Intent intent = new Intent(context, EqualizerService.class).setAction(ACTION_SYNC);
        intent.setPackage(context.getPackageName());
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so nothing is created
        // just to be cancelled.
        PendingIntent pending = PendingIntent.getService(context, REQUEST_RESTART, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pending != null) {
            try {
                AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (alarm != null) alarm.cancel(pending);
            } catch (RuntimeException ex) {
                Log.w("VPEqualizerService", "Unable to cancel equalizer restart", ex);
            }
            // Cancels the PendingIntent itself as well, not only the alarm that holds it.
            pending.cancel();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("VolPanelSettings", 0);
        // Restores persisted session ids before the first onStartCommand tries to attach.
        EqualizerController.restoreSessions(prefs);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start builds the notification and enters the foreground; later starts of
        // the same instance skip this block.
        if (!foregroundStarted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    ForegroundServiceCompat.prepareForeground();
                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                            getString(R.string.audio_tools_processing_title), NotificationManager.IMPORTANCE_MIN);
                    channel.setDescription(getString(R.string.audio_tools_processing_notification));
                    channel.setSound(null, null);
                    channel.enableLights(false);
                    channel.enableVibration(false);
                    channel.setShowBadge(false);
                    // A minimal channel: silent, with no lights, vibration or badge, and hidden on
                    // the lock screen.
                    channel.setLockscreenVisibility(android.app.Notification.VISIBILITY_SECRET);
                    manager.createNotificationChannel(channel);
                }
            }
            Intent openIntent = new Intent(this, VolumePanelMain.class).putExtra("openAudioTools", true);
            // Tapping the notification opens the main activity with the audio-tools extra;
            // CLEAR_TOP and SINGLE_TOP reuse an existing instance.
            openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, openIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
            Notification notification = builder
                    .setContentTitle(getString(R.string.audio_tools_processing_notification))
                    .setSmallIcon(R.drawable.ic_speaker_plus_24)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setLocalOnly(true)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setShowWhen(false)
                    .setColor(getColor(R.color.colorAccent))
                    .setVisibility(Notification.VISIBILITY_SECRET)
                    .setPriority(Notification.PRIORITY_MIN)
                    .build();
            try {
                // On API 34 and up, a typed start is tried first. If it throws, an untyped
                // startForeground is tried before the service gives up.
                if (Build.VERSION.SDK_INT >= 34) {
                    ForegroundServiceCompat.startTypedForeground(this, notification);
                } else {
                    startForeground(35900, notification);
                }
                foregroundStarted = true;
            } catch (RuntimeException ex) {
                if (Build.VERSION.SDK_INT >= 34) {
                    try {
                        startForeground(35900, notification);
                        foregroundStarted = true;
                        Log.w("VPEqualizerService", "Started equalizer foreground service without explicit type after typed start failed", ex);
                    } catch (RuntimeException fallbackEx) {
                        Log.w("VPEqualizerService", "Unable to start equalizer foreground service", fallbackEx);
                        EqualizerController.resetAll();
                        foregroundStartPending = false;
                        foregroundStartTime = 0L;
                        // stopRequested keeps onDestroy from scheduling a restart. restartPending
                        // records whether the stored state was applied without the service, so
                        // onDestroy does not reset it.
                        stopRequested = true;
                        restartPending = EqualizerController.needsEqualizerOrBoost(this, prefs)
                                && EqualizerController.applyStoredState(this, prefs);
                        stopSelf(startId);
                        return START_NOT_STICKY;
                    }
                } else {
                    Log.w("VPEqualizerService", "Unable to start equalizer foreground service", ex);
                    EqualizerController.resetAll();
                    foregroundStartPending = false;
                    foregroundStartTime = 0L;
                    stopRequested = true;
                    restartPending = EqualizerController.needsEqualizerOrBoost(this, prefs)
                            && EqualizerController.applyStoredState(this, prefs);
                    stopSelf(startId);
                    return START_NOT_STICKY;
                }
            }
        }
        // Any start that gets this far clears the pending marker, so later stops are no longer
        // deferred.
        foregroundStartPending = false;
        foregroundStartTime = 0L;
        if (PanelUtils.isImportRestarting(this)) {
            shutdown();
            return START_NOT_STICKY;
        }
        boolean skipAttach = false;
        if (intent != null) {
            // A missing extra reads as 0. An open request with 0 is ignored, but a close request
            // still passes 0 to removeSessionAndPersist.
            int sessionId = intent.getIntExtra("session_id", 0);
            if (ACTION_OPEN_SESSION.equals(intent.getAction()) && sessionId > 0) {
                EqualizerController.setActiveSessionAndPersist(sessionId, prefs);
                sessionOpened = true;
            } else if (ACTION_CLOSE_SESSION.equals(intent.getAction())) {
                EqualizerController.removeSessionAndPersist(sessionId, prefs);
                // Close and reapply requests skip the immediate attach further down.
                skipAttach = true;
            } else if (ACTION_REAPPLY.equals(intent.getAction())) {
                reapplyPending = true;
                retryCount = 0;
                skipAttach = true;
            }
        }
        SettingsUtil.migrateBoostState(prefs);
        if (!EqualizerController.needsEqualizerOrBoost(this, prefs)) {
            shutdown();
            return START_NOT_STICKY;
        }
        // A running service makes a queued restart alarm unnecessary.
        cancelRestart(this);
        if (!prefsListenerRegistered && prefs != null) {
            prefs.registerOnSharedPreferenceChangeListener(prefsListener);
            prefsListenerRegistered = true;
        }

        if (!sessionReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            // Listen for audio effect session broadcasts while the service runs.
            filter.addAction(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
            filter.addAction(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
            try {
                PathUtils.registerReceiver(this, sessionReceiver, filter, null, Context.RECEIVER_EXPORTED);
                sessionReceiverRegistered = true;
            } catch (RuntimeException ex) {
                Log.w("VPEqualizerService", "Unable to register equalizer session receiver", ex);
            }
        }
        // On the first run, registration already queries sessions and the refresh queries them
        // again. Both pass false, so neither call triggers an attach here.
        registerPlaybackCallback();
        refreshPlaybackSessions();
        stopRequested = false;
        restartPending = false;
        if (sessionOpened) {
            sessionOpened = false;
            retryCount = 0;
        }

        // The sessions are refreshed before the reset so the reapply that runs 300 ms later works
        // from current sessions; restartTask is removed and not rescheduled on this path.
        if (reapplyPending) {
            // Release the effect now; the delayed task reapplies it.
            handler.removeCallbacks(restartTask);
            handler.removeCallbacks(reapplyTask);
            refreshPlaybackSessions();
            EqualizerController.resetAll();
            handler.postDelayed(reapplyTask, RESTART_REAPPLY_DELAY_MS);
            handler.removeCallbacks(delayedSyncTask);
            ProfileUtils.isInstalledFromPlayStore(this);
            return START_STICKY;
        }

        if (skipAttach) {
            handler.removeCallbacks(delayedSyncTask);
            ProfileUtils.isInstalledFromPlayStore(this);
            return START_STICKY;
        }

        // Attaches now and posts restartTask to run SYNC_DELAY_MS (2,000 ms) later.
        attachEqualizer(prefs);
        schedulePendingSync();
        handler.removeCallbacks(delayedSyncTask);
        ProfileUtils.isInstalledFromPlayStore(this);
        // START_STICKY asks the platform to recreate the service if its process is killed.
        return START_STICKY;
    }

    /**
     * Returns true only when the stored state was applied and the built state reports attached or
     * armed. Otherwise it logs and returns false without stopping the service. When an import
     * restart is running or no effects are needed, it shuts the service down instead.
     */
    public final boolean attachEqualizer(SharedPreferences prefs) {
        if (PanelUtils.isImportRestarting(this)) {
            shutdown();
            return false;
        }
        if (!EqualizerController.needsEqualizerOrBoost(this, prefs)) {
            shutdown();
            return false;
        }
        boolean attached = EqualizerController.applyStoredState(this, prefs);
        EqualizerState state = EqualizerController.buildState(prefs);
        if (attached && (state.attached || state.armed)) {
            Log.d("VPEqualizerService", "Equalizer attached. " + state.describe());
            return true;
        }
        // Keep the service alive for the next system audio-session broadcast.
        Log.w("VPEqualizerService", "Equalizer effect not attached yet; service remains armed for the next audio session. "
                + state.describe());
        return false;
    }

    /**
     * Collects the distinct positive session ids of active configurations. getAudioSessionId is
     * preferred, with getClientAudioSessionId used when the first is missing or not positive.
     * Example: active configs with ids 12, 12 and 0 yield [12]. A reattach follows only when the
     * caller allows it, no reapply is pending, and either the session set changed or something
     * plays with no effect attached or armed.
     */
    public final void updateSessions(List<?> configs, boolean allowSessionIdRestart) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || !EqualizerController.needsEqualizerOrBoost(this, prefs)) return;

        ArrayList<Integer> activeSessions = new ArrayList<>();
        boolean playing = false;
        if (configs != null) {
            for (Object config : configs) {
                // Any active configuration counts as playing, even one without a usable session
                // id.
                if (isPlaybackActive(config)) playing = true;
                int sessionId = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isPlaybackActive(config)) {
                    Integer value = callIntMethod(config, "getAudioSessionId");
                    if (value == null || value <= 0) {
                        value = callIntMethod(config, "getClientAudioSessionId");
                    }
                    sessionId = value == null ? 0 : value;
                    if (sessionId <= 0) sessionId = 0;
                }
                if (sessionId > 0 && !activeSessions.contains(sessionId)) {
                    activeSessions.add(sessionId);
                }
            }
        }
        boolean changed = EqualizerController.updateSessions(activeSessions);
        boolean waitingWithoutAttachedEffect = false;
        if (playing) {
            EqualizerState state = EqualizerController.buildState(prefs);
            // Only computed while something plays; with no playback this stays false.
            waitingWithoutAttachedEffect = !state.attached && !state.armed;
        }
        if ((changed || waitingWithoutAttachedEffect) && allowSessionIdRestart && !reapplyPending
                && !reapplyPending) {
            handler.removeCallbacks(restartTask);
            retryCount = 0;
            attachEqualizer(prefs);
            schedulePendingSync();
        }
    }

    /**
     * Registers the playback callback at most once, on API 26 and up, and reports the current
     * configurations without allowing a reattach. If anything fails after registration succeeded,
     * the callback is unregistered, the fields are cleared, and the controller is told there are
     * no active sessions.
     */
    public final void registerPlaybackCallback() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || playbackCallbackRegistered) return;
        AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (manager == null) return;

        PlaybackConfigCallback callback = new PlaybackConfigCallback(this);
        boolean registered = false;
        try {
            manager.registerAudioPlaybackCallback(callback, handler);
            registered = true;
            audioManager = manager;
            playbackCallback = callback;
            playbackCallbackRegistered = true;
            updateSessions(manager.getActivePlaybackConfigurations(), false);
        } catch (RuntimeException ex) {
            Log.w("VPEqualizerService", "Unable to register equalizer playback callback", ex);
            if (registered) {
                try {
                    manager.unregisterAudioPlaybackCallback(ForegroundServiceCompat.asPlatformCallback(callback));
                } catch (RuntimeException ignored) {}
            }
            audioManager = null;
            playbackCallback = null;
            playbackCallbackRegistered = false;
            EqualizerController.updateSessions(new ArrayList<Integer>());
        }
    }

    public final void refreshPlaybackSessions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        // When already registered, it only re-queries; otherwise registration is attempted, and
        // that performs its own query.
        if (playbackCallbackRegistered && audioManager != null) {
            try {
                updateSessions(audioManager.getActivePlaybackConfigurations(), false);
            } catch (RuntimeException ex) {
                Log.w("VPEqualizerService", "Unable to refresh active equalizer playback sessions", ex);
            }
            return;
        }
        registerPlaybackCallback();
    }

    public final void schedulePendingSync() {
        // Any queued restartTask is always dropped first. It is reposted only when no reapply is
        // pending and effects are still needed.
        handler.removeCallbacks(restartTask);
        if (!reapplyPending && EqualizerController.needsEqualizerOrBoost(this, prefs)) {
            retryCount = 0;
            handler.postDelayed(restartTask, SYNC_DELAY_MS);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the app's task is removed, the stored state is applied again, and an alarm 300 ms
        // later brings the service back if its process goes away.
        if (!PanelUtils.isImportRestarting(this)
                && EqualizerController.needsEqualizerOrBoost(this, prefs)) {
            EqualizerController.applyStoredState(this, prefs);
            schedulePendingSync();
            scheduleRestart(this, RESTART_DELAY_MS);
        }
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        foregroundStartPending = false;
        foregroundStartTime = 0L;
        // This local restartPending decides whether to schedule the alarm. It differs from the
        // field this.restartPending, which marks a state applied directly after a failed start.
        boolean restartPending = !PanelUtils.isImportRestarting(this)
                && !stopRequested
                && EqualizerController.needsEqualizerOrBoost(this, prefs);

        if (prefsListenerRegistered && prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
            prefsListenerRegistered = false;
        }
        if (playbackCallbackRegistered && audioManager != null && playbackCallback != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    audioManager.unregisterAudioPlaybackCallback(
                            ForegroundServiceCompat.asPlatformCallback(playbackCallback));
                }
            } catch (RuntimeException ignored) {}
            playbackCallbackRegistered = false;
            playbackCallback = null;
            audioManager = null;
            EqualizerController.updateSessions(new ArrayList<Integer>());
        } else {
            playbackCallbackRegistered = false;
            playbackCallback = null;
            audioManager = null;
            // Both branches leave the controller with no active sessions, whether or not the
            // callback was registered.
            EqualizerController.updateSessions(new ArrayList<Integer>());
        }
        if (sessionReceiverRegistered) {
            try {
                unregisterReceiver(sessionReceiver);
            } catch (RuntimeException ignored) {}
            sessionReceiverRegistered = false;
        }
        handler.removeCallbacks(restartTask);
        handler.removeCallbacks(reapplyTask);
        handler.removeCallbacks(delayedSyncTask);
        handler.removeCallbacks(resetTask);
        reapplyPending = false;
        foregroundStarted = false;
        if (restartPending) {
            // An unrequested destroy while effects are needed schedules a SYNC alarm 300 ms later.
            scheduleRestart(this, RESTART_REAPPLY_DELAY_MS);
        } else if (!stopHandled && !this.restartPending) {
            // Keep the effects while a fade-out that releases them itself is still running.
            boolean stateStillUsable = false;
            synchronized (EqualizerController.class) {
                // && binds tighter than ||: the state stays usable when a fade is pending and
                // scheduled, or when a boost fade is pending and set to stop when done.
                stateStillUsable =
                        EqualizerController.pendingFade != null
                                && EqualizerController.fadeScheduled
                        || EqualizerController.pendingBoostFade != null
                                && EqualizerController.boostFadeStopWhenDone;
            }
            if (!stateStillUsable) {
                EqualizerController.resetAll();
            }
        }
        // Cleared so no marker from this run carries over to a later lifecycle.
        stopHandled = false;
        this.restartPending = false;
        super.onDestroy();
    }

    /**
     * Marks the stop as requested, cancels every queued task and the restart alarm, and resets the
     * effects. It sets stopHandled so onDestroy skips a second reset, then leaves the foreground,
     * removing the notification, and stops the service.
     */
    public final void shutdown() {
        EqualizerService self = this;
        stopRequested = true;
        restartPending = false;
        self.handler.removeCallbacks(self.restartTask);
        self.handler.removeCallbacks(self.reapplyTask);
        self.handler.removeCallbacks(self.delayedSyncTask);
        self.handler.removeCallbacks(self.resetTask);
        self.reapplyPending = false;
        cancelRestart(self);
        EqualizerController.resetAll();
        stopHandled = true;
        try {
            self.stopForeground(true);
        } catch (RuntimeException ignored) {}
        self.foregroundStarted = false;
        self.stopSelf();
    }
}

/*
 * Runs as an accessibility service that filters the hardware volume keys, decides whether to
 * consume each press, and opens the app's own volume panel, vertical or horizontal, by starting
 * its service from a dedicated start thread that retries if the panel is not yet showing.
 * Window-state events track the foreground app, and profile work goes to a background audio
 * handler. That work applies either a per-app volume profile or a default one, and the pending
 * fields, generation counter and ServiceTask callbacks are reset together on every path. It also
 * watches call-mode changes, system settings for stream locking, and external volume broadcasts,
 * each switched on or off from the shared preferences and feature checks. onServiceConnected
 * creates the threads and publishes the static weak reference before it registers listeners.
 * onDestroy, onUnbind, onInterrupt and onTaskRemoved each tear down a different subset of that
 * state.
 */
package galrotix.volumepanel.services;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import galrotix.volumepanel.activities.Permissions;
import galrotix.volumepanel.activities.ToggleVolPanel;

import unnamed.DelayedAction;
import unnamed.ServiceTask;
import unnamed.AudioModeListener;
import unnamed.DelayedPanelShow;
import unnamed.SeekBarActionRunnable;
import unnamed.KeyLongPressTask;
import unnamed.VolumeActionTask;
import unnamed.PrefUtils;
import unnamed.VolumeChangeReceiver;
import unnamed.SettingsObserver;
import unnamed.VolumeCache;
import unnamed.ActivityStateUtils;
import unnamed.PanelLaunchTask;
import unnamed.ModeListenerChecks;
import unnamed.VolumePanelUtils;
import unnamed.ServiceStarter;
import unnamed.PathUtils;
import unnamed.SettingsUtil;
import unnamed.ActionRunnable3;
import unnamed.PreferenceChangeHandler;
import unnamed.ProfileUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Other components reach the connected instance only through the static weak reference, so every
 * static helper here must handle a null instance. Most fields are public and are read or written
 * by the task and receiver objects built with this service.
 */
public class QSAccService extends AccessibilityService {
    /**
     * Five streams are snapshotted into volumeBaseline by captureVolumeBaseline. A stream whose
     * read fails is simply left out of the map.
     */
    public static final int[] volumeStreams = {
            AudioManager.STREAM_MUSIC,
            AudioManager.STREAM_RING,
            AudioManager.STREAM_NOTIFICATION,
            AudioManager.STREAM_ALARM,
            AudioManager.STREAM_SYSTEM
    };
    /**
     * Volatile so other threads see the latest instance. It is set in onServiceConnected, and
     * onDestroy and onUnbind clear it only when it still points to this object, so an older
     * instance shutting down cannot erase a newer one.
     */
    public static volatile WeakReference<QSAccService> serviceRef;
    /**
     * A static copy of the window manager that holds the probe overlay. It is cleared only when
     * this object is the published instance.
     */
    public static WindowManager overlayWindowManager;
    /**
     * Maps a stream constant to its last read level. captureVolumeBaseline fills it, and
     * unregisterVolumeReceiver empties it every time it is called.
     */
    public final VolumeCache volumeBaseline = new VolumeCache((byte) 22);
    /**
     * Registered for VOLUME_CHANGED_ACTION only while external-change display is on.
     * externalReceiverRegistered records whether it is registered.
     */
    public final VolumeChangeReceiver volumeReceiver = new VolumeChangeReceiver(this, (byte) 0);
    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * service. Key handling, long-press tasks, the hide task and the settings refresh are all
     * posted here.
     */
    public final Handler mainHandler = new Handler();
    public WindowManager windowManager;
    public View overlayView = null;
    /**
     * pendingPackage holds the foreground package seen during the last filtered volume key, and it
     * keys the exclusion hint counter. lastPackage is the last trackable package from window
     * events, and an empty value forces the next event to count as a change.
     */
    public String pendingPackage = "", lastPackage = "";
    public String currentPackage = "";
    public boolean invertButtons = false;
    /**
     * Refreshed from the system on every loadSettings call.
     */
    public int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
    /**
     * Set on a volume key down and cleared on key up and in cancelLongPress. While it is true,
     * isStreamEnabled refuses to show a panel for external volume changes.
     */
    public boolean longPressActive = false;
    public boolean ignoreVolumeDown = false, blockVolDownLongPress = false,
            blockVolUpLongPress = false;
    /**
     * Panel launch delay in milliseconds from preferences. Any value above zero makes
     * handleVolumeKey defer the panel through a DelayedPanelShow on mainHandler.
     */
    public int panelLaunchDelay = 0;
    /**
     * Selects between VolumePanelHorizontal and VolumePanel everywhere a panel is shown, stepped
     * or checked.
     */
    public boolean horizontal = false;
    public AudioManager audioManager;
    public PowerManager powerManager;
    public Handler longPressHandler;
    public Runnable longPressRunnable;
    public KeyguardManager keyguardManager;
    public SharedPreferences prefs;
    /**
     * True when the last window-state event for an own or trackable package came from this app.
     * External volume changes do not open a panel while it is true.
     */
    public boolean ownPackageActive;
    /**
     * Long-press gate for volume down. onKeyEvent forces it false when blockVolDownLongPress is
     * off and sets it back to true after each key up.
     */
    public boolean volDownAllowed = true;
    public final VolumeActionTask volumeUpTask = new VolumeActionTask(this, (byte) 0),
            horizontalVolumeUpTask = new VolumeActionTask(this, (byte) 1);
    /**
     * The volume-up counterpart of volDownAllowed, controlled by blockVolUpLongPress.
     */
    public boolean volUpAllowed = true;
    public final VolumeActionTask volumeDownTask = new VolumeActionTask(this, (byte) 2),
            horizontalVolumeDownTask = new VolumeActionTask(this, (byte) 3);
    /**
     * The excluded-package set from preferences. When the stored set is missing or empty it falls
     * back to three built-in defaults.
     */
    public Set<String> blacklist;
    /**
     * A list copy of blacklist, which the key and external-change paths check with contains.
     */
    public ArrayList<String> blacklistItems;
    /**
     * Starts true only until loadSettings runs, where the preference default is false.
     */
    public boolean buttonOverrideEnabled = true;
    /**
     * lastKeyCode can be swapped between up and down when invertButtons is set, so after that
     * point it may differ from event.getKeyCode().
     */
    public int lastKeyCode, lastKeyAction;
    public boolean keyguardLocked = false;
    public boolean showLockEnabled = false;
    public boolean firstClick = false;
    /**
     * A deferred panel show posted on mainHandler. While it is non-null, isStreamEnabled returns
     * false and repeated key downs are consumed.
     */
    public DelayedPanelShow pendingAction;
    public VolumeChangeReceiver disableReceiver;
    public SettingsObserver settingsObserver;
    /**
     * Set by shutdownAudioThread and cleared whenever ensureAudioThread builds a new thread.
     */
    public volatile boolean cancelled = false;
    /**
     * Incremented on every reset path and each time a new profile job is queued, alongside
     * clearing the pending fields below.
     */
    public volatile int generation = 0;
    public volatile String pendingTarget = "";
    /**
     * pendingCount, pendingFlags, pendingVolume and pendingIndex are always reset as a group to 0,
     * 0, -1 and -1.
     */
    public int pendingCount = 0;
    public int pendingFlags = 0;
    public volatile int pendingVolume = -1;
    public volatile int pendingIndex = -1;
    public AudioModeListener audioModeListener;
    /**
     * Call-state cache. A value of -1 means unknown, 0 means not in a call, and 1 means
     * MODE_IN_CALL or MODE_IN_COMMUNICATION.
     */
    public int audioMode = -1;
    /**
     * The background thread for profile tasks. ensureAudioThread and shutdownAudioThread both
     * synchronize on this object while they create or drop it.
     */
    public HandlerThread audioThread;
    /**
     * The thread that panel launches and their retries run on, created by ensureStartThread.
     */
    public HandlerThread startThread;
    public Handler audioHandler;
    public Handler startHandler;
    /**
     * A single-launch gate guarded by scheduleLock. It is set when a launch is queued and cleared
     * by each end of startActivityWithRetry.
     */
    public boolean startScheduled;
    /**
     * Guards the two reset methods so pending fields and audio callbacks are cleared in one step.
     */
    public final Object stateLock = new Object();
    public final Object scheduleLock = new Object();
    /**
     * Lets onKeyEvent load settings lazily on the first key event if registerListeners has not run
     * yet.
     */
    public boolean settingsLoaded = false;
    /**
     * refreshTask runs on mainHandler. scheduleRefresh debounces it and unregisterSettingsObserver
     * removes it.
     */
    public final ServiceTask refreshTask = new ServiceTask(this, (byte) 7);
    public final ServiceTask secondaryTask = new ServiceTask(this, (byte) 8);
    /**
     * timeoutTask, promptTask, cleanupTask and stateTask are posted only on audioHandler, and
     * every reset removes all four together.
     */
    public final ServiceTask timeoutTask = new ServiceTask(this, (byte) 0);
    public final ServiceTask promptTask = new ServiceTask(this, (byte) 1);
    public final ServiceTask cleanupTask = new ServiceTask(this, (byte) 2);
    public final ServiceTask stateTask = new ServiceTask(this, (byte) 6);
    /**
     * observerRegistered, disableReceiverRegistered, prefListenerRegistered and
     * externalReceiverRegistered make registration and unregistration idempotent across the many
     * lifecycle callbacks.
     */
    public boolean observerRegistered = false;
    public final PreferenceChangeHandler prefListener = new PreferenceChangeHandler(this, (byte) 2);
    public boolean disableReceiverRegistered = false;
    public boolean prefListenerRegistered = false;
    public volatile boolean externalReceiverRegistered;
    /**
     * The current hide task. scheduleHide replaces it, and onDestroy and onUnbind cancel it.
     */
    public ServiceTask pendingHideTask;

    /**
     * A panel that is starting counts as showing, so a launch already in flight is never
     * duplicated.
     */
    public static boolean isPanelShowing(boolean horizontal) {
        return horizontal ? VolumePanelHorizontal.showing || VolumePanelHorizontal.starting
                : VolumePanel.showing || VolumePanel.starting;
    }

    // Only regular apps count; this app, system UI, permission dialogs and keyboards are skipped.
    public static boolean isTrackablePackage(Context context, String packageName) {
        // Null, blank, or this app's own package is rejected first. With a null context, the
        // own-package check is skipped.
        if (packageName == null || packageName.trim().isEmpty() || context != null && packageName.equals(context.getPackageName())) {
            return false;
        }
        if (packageName.equals("android")
                || packageName.equals("com.android.systemui")
                || packageName.equals("com.google.android.permissioncontroller")
                || packageName.equals("com.android.permissioncontroller"))
            return false;
        // Lowercasing with Locale.ROOT makes the name checks independent of the device language.
        // For example, "com.Example.KeyboardPro" becomes "com.example.keyboardpro" and is rejected
        // by "keyboard".
        String lower = packageName.toLowerCase(java.util.Locale.ROOT);
        if (lower.contains("inputmethod")
                || lower.contains("keyboard")
                || lower.endsWith(".ime")
                || lower.contains(".ime.")
                || lower.contains("honeyboard")
                || lower.contains("swiftkey")
                || lower.contains("gboard"))
            return false;
        // Without a context only the name rules apply. For example, "com.example.app" returns true
        // here.
        if (context == null) {
            return true;
        }
        // The default input method is stored as a flattened component name. A missing or
        // unparsable value yields null, and any failure only skips this check.
        try {
            android.content.ComponentName keyboard = android.content.ComponentName.unflattenFromString(Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD));
            if (keyboard != null && packageName.equals(keyboard.getPackageName())) return false;
        } catch (Exception ignored) {
        }
        // Every enabled input method is compared by its package and by its service's package. A
        // null manager means there is nothing to compare, so the package counts as trackable.
        try {
            InputMethodManager manager =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager == null) return true;
            java.util.List<android.view.inputmethod.InputMethodInfo> methods =
                    manager.getEnabledInputMethodList();
            for (android.view.inputmethod.InputMethodInfo method : methods) {
                if (packageName.equals(method.getPackageName())
                        || (method.getServiceInfo() != null
                        && packageName.equals(method.getServiceInfo().packageName)))
                    return false;
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * Returns null before the first connection, after teardown, or once the service object has
     * been collected.
     */
    public static QSAccService getInstance() {
        WeakReference<QSAccService> ref = serviceRef;
        return ref != null ? ref.get() : null;
    }

    /**
     * Recaptures only while the external receiver is registered, so no baseline is stored while
     * detection is off.
     */
    public static void refreshVolumeBaseline() {
        QSAccService service = getInstance();
        if (service != null && service.externalReceiverRegistered) service.captureVolumeBaseline();
    }

    /**
     * Clearing both package fields makes the next window event count as a change, so a profile is
     * applied again.
     */
    public static void resetFromActivity(Activity context) {
        QSAccService service = getInstance();
        if (service != null) {
            service.lastPackage = "";
            service.currentPackage = "";
            // When the service is disabled, pending profile state is only reset. Otherwise the
            // default profile is reapplied only if a profile is active.
            if (ActivityStateUtils.isDisabled(service)) {
                ProfileUtils.reset();
            } else {
                SharedPreferences preferences = service.prefs;
                if (preferences == null) {
                    preferences = service.getSharedPreferences("VolPanelSettings", 0);
                    service.prefs = preferences;
                }
                if (ProfileUtils.hasActiveProfile(preferences)) service.applyDefaultProfile();
            }
            return;
        }
        // With no running service, profiles are applied directly on the caller's thread through
        // the application context. Per-app mode needs an active profile, and otherwise any bucket
        // entries are enough.
        Context applicationContext = context.getApplicationContext();
        SharedPreferences preferences =
                applicationContext.getSharedPreferences("VolPanelSettings", 0);
        if (ProfileUtils.isPerAppProfilesEnabled(preferences)
                ? ProfileUtils.hasActiveProfile(preferences)
                : ProfileUtils.hasBucketEntries(preferences)) {
            AudioManager audioManager =
                    (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null)
                ProfileUtils.applyProfiles(
                        applicationContext,
                        preferences,
                        audioManager,
                        null);
        }
    }

    /**
     * Asks the Trigger service to refresh only when the floatingTrigger preference is on and an
     * overlay can be drawn. Any failure to start it is logged, not thrown.
     */
    public final void refreshFloatingTrigger() {
        if (!ActivityStateUtils.isDisabled(this)) {
            SharedPreferences preferences =
                    prefs != null ? prefs : (prefs = getSharedPreferences("VolPanelSettings", 0));
            if (preferences.getBoolean("floatingTrigger", false)
                    && ProfileUtils.canDrawAnyOverlay(getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(), Trigger.class);
                intent.setAction("refresh");
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        ServiceStarter.startService(
                                getApplicationContext(), intent);
                    else getApplicationContext().startService(intent);
                } catch (Throwable ex) {
                    Log.w("QSAccService", "Unable to refresh floating trigger", ex);
                }
            }
        }
    }

    /**
     * When disabled, it cancels deferred shows and drops the volume receiver and settings
     * observer. Otherwise it registers the preference listener once, loads settings, and only then
     * calls updateVolumeReceiver, which depends on prefs being set.
     */
    public final void registerListeners() {
        if (ActivityStateUtils.isDisabled(this)) {
            cancelPendingAction();
            unregisterVolumeReceiver();
            unregisterSettingsObserver();
        } else {
            SharedPreferences preferences =
                    prefs != null ? prefs : (prefs = getSharedPreferences("VolPanelSettings", 0));
            if (!prefListenerRegistered) {
                try {
                    preferences.registerOnSharedPreferenceChangeListener(prefListener);
                    prefListenerRegistered = true;
                } catch (Throwable ignored) {
                    Log.w("QSAccService", "Unable to register preference listener");
                }
            }
            loadSettings();
            updateVolumeReceiver();
            enableKeyFiltering();
            // isDisabled is checked again before each sync because loading settings and receivers
            // may take time. Each sync is wrapped on its own so a failure in one does not skip the
            // other or the observer setup.
            if (!ActivityStateUtils.isDisabled(this))
                try {
                    MediaBoostService.startMediaBoostService(this, prefs);
                } catch (Throwable ignored) {
                    Log.w("QSAccService", "Skipping media boost sync after startup failure");
                }
            if (!ActivityStateUtils.isDisabled(this))
                try {
                    EqualizerService.sync(this, prefs);
                } catch (Throwable ignored) {
                    Log.w("QSAccService", "Skipping equalizer sync after startup failure");
                }
            // The observer and the debounced refresh run last so they see the freshly loaded
            // settings.
            registerObserver();
            scheduleRefresh();
        }
    }

    /**
     * Does nothing while disabled, so settingsLoaded stays false and onKeyEvent retries the load
     * on later keys.
     */
    public final void loadSettings() {
        if (!ActivityStateUtils.isDisabled(this)) {
            if (prefs == null) prefs = getSharedPreferences("VolPanelSettings", 0);
            Set<String> defaultBlacklist = new HashSet<>(Arrays.asList(new String[]{"com.instagram.android",
                    "com.sonos.acr", "com.snapchat.android"}));
            blacklist = prefs.getStringSet("volBlacklist", defaultBlacklist);
            // getStringSet returns the default only when the key is absent, so an explicitly
            // stored empty set also falls back to the three built-in packages here.
            if (blacklist == null || blacklist.isEmpty()) blacklist = defaultBlacklist;
            blacklistItems = new ArrayList<>(blacklist);
            invertButtons = prefs.getBoolean("invertButtons", false);
            keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
            // The default blocks volume-down long press below API level 28 and allows it from 28
            // upward.
            blockVolDownLongPress =
                    prefs.getBoolean("blockVolDownLP", Build.VERSION.SDK_INT < 28);
            prefs.getBoolean("blockLock", false);
            horizontal = prefs.getBoolean("horizontal", false);
            ignoreVolumeDown = prefs.getBoolean("ignoreVolD", false);
            blockVolUpLongPress = prefs.getBoolean("blockVolUpLP", false);
            panelLaunchDelay =
                    PrefUtils.getClampedInt(
                            prefs, "panelLaunchDelay", 0, 1000, 0);
            showLockEnabled = prefs.getBoolean("showLock", true);
            firstClick = prefs.getBoolean("firstClick", false);
            buttonOverrideEnabled = prefs.getBoolean("buttonOverrideEnabled", false);
            // Set after every field is filled, so a key event seeing true reads complete settings.
            settingsLoaded = true;
            if (audioManager == null)
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
    }

    /**
     * Observes all of Settings.System with descendants only when some stream lock is enabled and
     * stream locking is unlocked. Otherwise it unregisters, which also cancels a pending refresh.
     */
    public final void registerObserver() {
        SharedPreferences preferences =
                prefs != null ? prefs : (prefs = getSharedPreferences("VolPanelSettings", 0));
        boolean wanted = SettingsUtil.anyStreamLockEnabled(preferences) && canUseStreamLocking();
        if (!wanted) unregisterSettingsObserver();
        else if (!observerRegistered) {
            // The observer object is created once and reused across register and unregister
            // cycles.
            if (settingsObserver == null) {
                settingsObserver = new SettingsObserver(this, mainHandler);
            }
            try {
                getContentResolver()
                        .registerContentObserver(
                                Settings.System.CONTENT_URI, true, settingsObserver);
                observerRegistered = true;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A RuntimeException from removeView, such as for a view that is not attached, is ignored. Any
     * other throwable still drops the references before it is rethrown, so the fields are cleared
     * on every path.
     */
    public final void removeOverlay() {
        WindowManager wm = this.windowManager;
        try {
            if (overlayView != null && wm != null) wm.removeView(overlayView);
        } catch (RuntimeException ignored) {
        } catch (Throwable t) {
            overlayView = null;
            windowManager = null;
            if (getInstance() == this) overlayWindowManager = null;
            throw t;
        }
        overlayView = null;
        windowManager = null;
        if (getInstance() == this) overlayWindowManager = null;
    }

    /**
     * Synchronized on this, the same monitor as ensureAudioThread, so a thread cannot be created
     * and shut down at the same time.
     */
    public final synchronized void shutdownAudioThread() {
        cancelled = true;
        generation++;
        pendingTarget = "";
        pendingCount = 0;
        pendingFlags = 0;
        pendingVolume = -1;
        pendingIndex = -1;
        ProfileUtils.reset();
        Handler handler = audioHandler;
        HandlerThread thread = audioThread;
        // The fields are nulled before the queue is cleared and the looper quits, so a later
        // ensureAudioThread builds a fresh thread instead of reusing the one that is quitting.
        audioHandler = null;
        audioThread = null;
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (thread != null) thread.quitSafely();
    }

    /**
     * Negative levels are not stored. A failure on one stream is logged and the remaining streams
     * are still read.
     */
    public final void captureVolumeBaseline() {
        if (audioManager != null)
            for (int stream : volumeStreams)
                try {
                    int streamVolume = audioManager.getStreamVolume(stream);
                    if (streamVolume >= 0) {
                        ((HashMap) volumeBaseline.entries).put(stream, streamVolume);
                    }
                } catch (RuntimeException e) {
                    Log.w("QSAccService", "Unable to read external volume baseline", e);
                }
    }

    /**
     * Setting audioMode to -1 means the next accessibility event only records the call state.
     * onAccessibilityEvent treats a change as call activity only when the previous value was not
     * -1.
     */
    public final void resetAppTracking() {
        synchronized (stateLock) {
            lastPackage = "";
            currentPackage = "";
            audioMode = -1;
            pendingTarget = "";
            pendingCount = 0;
            pendingFlags = 0;
            pendingVolume = -1;
            pendingIndex = -1;
            generation++;
            Handler handler = audioHandler;
            if (handler != null) {
                handler.removeCallbacks(timeoutTask);
                handler.removeCallbacks(promptTask);
                handler.removeCallbacks(cleanupTask);
                handler.removeCallbacks(stateTask);
            }
            ProfileUtils.reset();
        }
    }

    /**
     * Clears pending work like resetAppTracking but keeps the tracked packages and audioMode. It
     * then reapplies profiles synchronously on the calling thread, and only when the service is
     * enabled and bucket entries exist.
     */
    public final void resetAudioState() {
        synchronized (stateLock) {
            if (prefs == null) prefs = getSharedPreferences("VolPanelSettings", 0);
            pendingTarget = "";
            generation++;
            pendingCount = 0;
            pendingFlags = 0;
            pendingVolume = -1;
            pendingIndex = -1;
            ProfileUtils.reset();
            Handler handler = audioHandler;
            if (handler != null) {
                handler.removeCallbacks(timeoutTask);
                handler.removeCallbacks(promptTask);
                handler.removeCallbacks(cleanupTask);
                handler.removeCallbacks(stateTask);
            }
            if (ActivityStateUtils.isDisabled(this)) {
                return;
            }
            // With no bucket entries there is nothing to restore, so the method stops after
            // clearing.
            if (!ProfileUtils.hasBucketEntries(prefs)) {
                return;
            }
            AudioManager manager = audioManager;
            if (manager == null) {
                manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager = manager;
            }
            if (manager != null) {
                ProfileUtils.applyProfiles(this, prefs, manager, null);
            }
        }
    }

    /**
     * Debounces the refresh: each call removes the queued task and posts it again. For example,
     * calls at 0, 50 and 100 ms produce one run at 225 ms. Nothing is posted unless stream locking
     * is both enabled and unlocked.
     */
    public final void scheduleRefresh() {
        SharedPreferences preferences =
                prefs != null ? prefs : (prefs = getSharedPreferences("VolPanelSettings", 0));
        if (SettingsUtil.anyStreamLockEnabled(preferences) && canUseStreamLocking()) {
            mainHandler.removeCallbacks(refreshTask);
            mainHandler.postDelayed(refreshTask, 125);
        }
    }

    /**
     * Picks one of the four VolumeActionTask objects by orientation and direction. Removing it
     * before posting keeps at most one queued copy, which runs after the system long-press timeout
     * unless cancelLongPress or a key event removes it first.
     */
    public final void scheduleVolumeAction(boolean volumeDown) {
        boolean horizontal = this.horizontal;
        Handler handler = this.mainHandler;
        if (horizontal) {
            VolumeActionTask volumePanelHorizontal;
            if (volumeDown) volumePanelHorizontal = this.horizontalVolumeUpTask;
            else volumePanelHorizontal = this.horizontalVolumeDownTask;
            handler.removeCallbacks(volumePanelHorizontal);
            handler.postDelayed(
                    volumePanelHorizontal, ViewConfiguration.getLongPressTimeout());
            return;
        }
        VolumeActionTask volumePanel;
        if (volumeDown) volumePanel = this.volumeUpTask;
        else volumePanel = this.volumeDownTask;
        handler.removeCallbacks(volumePanel);
        handler.postDelayed(volumePanel, ViewConfiguration.getLongPressTimeout());
    }

    /**
     * Only one launch can be queued at a time. A second call while startScheduled is true is
     * dropped, and if the post fails the gate is reopened so later presses can still launch. With
     * no start handler nothing happens and the gate is left untouched.
     */
    public final void startPanel(Intent intent, boolean horizontal) {
        ensureStartThread();
        Handler handler = this.startHandler;
        if (handler != null) {
            synchronized (scheduleLock) {
                if (startScheduled) {
                    return;
                }
                startScheduled = true;
            }
            boolean posted =
                    handler.post(
                            new PanelLaunchTask(this, intent, horizontal, (byte) 2));
            if (!posted) {
                synchronized (scheduleLock) {
                    startScheduled = false;
                }
            }
        }
    }

    /**
     * The external-change launch is checked again at run time because the receiver, preference or
     * enabled state may have changed after it was queued. If any check fails, the gate is cleared
     * and nothing starts.
     */
    public final void startActivityWithRetry(Intent intent, boolean horizontal, int attempts) {
        Handler handler = this.startHandler;
        boolean external =
                "galrotix.volumepanel.SHOW_EXTERNAL_VOLUME".equals(intent.getAction());
        if (external
                && (!this.externalReceiverRegistered
                        || getInstance() != this
                        || this.prefs == null
                        || !this.prefs.getBoolean("showOnExternalVolumeChanges", false)
                        || ActivityStateUtils.isDisabled(this))) {
            clearStartScheduled();
            return;
        }
        try {
            // If the panel is already showing or starting, the launch is dropped and the gate
            // reopened.
            if (isPanelShowing(horizontal)) {
                clearStartScheduled();
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ServiceStarter.startForegroundService(
                        getApplicationContext(), intent);
            } else {
                getApplicationContext().startService(intent);
            }
        } catch (RuntimeException e) {
            Log.w("QSAccService", "Panel service start failed", e);
        }
        // Retry until the panel reports itself as showing, at most three times.
        boolean retry = !isPanelShowing(horizontal) && attempts < 3 && handler != null;
        // The retry runnable receives the same intent, orientation and attempt count, posted 175
        // ms later on the start thread. Every path that does not queue a retry clears
        // startScheduled, so the gate never stays shut.
        if (retry) {
            boolean posted = handler.postDelayed(
                    new SeekBarActionRunnable(this, intent, horizontal, attempts),
                    175L);
            if (!posted) {
                clearStartScheduled();
            }
        } else {
            clearStartScheduled();
        }
    }

    /**
     * The horizontal panel gets a direction extra only when firstClick is set, while the vertical
     * panel always gets "down" or "up". Nothing is started if the chosen panel is already showing.
     */
    public final void showPanel(boolean volumeDown) {
        if (ProfileUtils.canDrawAnyOverlay(this)) {
            if (this.horizontal) {
                if (!VolumePanelHorizontal.showing) {
                    Intent intent = new Intent(this, VolumePanelHorizontal.class);
                    if (this.firstClick) {
                        if (volumeDown) intent.putExtra("down", true);
                        else intent.putExtra("up", true);
                    }
                    startPanel(intent, true);
                }
            } else if (!VolumePanel.showing) {
                Intent intent = new Intent(this, VolumePanel.class);
                if (volumeDown) intent.putExtra("down", true);
                else intent.putExtra("up", true);
                startPanel(intent, false);
            }
        } else if (!prefs.getBoolean("pendingOverlayPermission", false)) {
            Intent intent = new Intent(this, ToggleVolPanel.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * The IllegalArgumentException means the receiver was not registered. The flag is cleared in
     * both cases, and the baseline is always emptied, even when nothing was registered.
     */
    public final void unregisterVolumeReceiver() {
        if (externalReceiverRegistered) {
            try {
                unregisterReceiver(volumeReceiver);
            } catch (IllegalArgumentException e) {
                Log.w("QSAccService", "External volume receiver already unregistered", e);
            }
            externalReceiverRegistered = false;
        }
        ((HashMap) volumeBaseline.entries).clear();
    }

    /**
     * Mode-change listeners exist only from API level 31. The field is nulled first so no later
     * path sees a listener that was removed.
     */
    public final void removeModeListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AudioModeListener listener = audioModeListener;
            audioModeListener = null;
            if (ModeListenerChecks.isModeListener(listener) && audioManager != null) {
                try {
                    audioManager.removeOnModeChangedListener(listener);
                } catch (RuntimeException ignored) {
                }
            }
        } else {
            audioModeListener = null;
        }
    }

    /**
     * Each registration is undone only if its flag says it is active, and every flag is reset
     * afterward. This makes repeated calls from onDestroy and onTaskRemoved harmless.
     */
    public final void unregisterReceivers() {
        unregisterVolumeReceiver();
        if (disableReceiverRegistered && disableReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(disableReceiver);
            } catch (Throwable ignored) {
            }
            disableReceiverRegistered = false;
            disableReceiver = null;
        }
        if (prefListenerRegistered && prefs != null) {
            try {
                prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
            } catch (Throwable ignored) {
            }
            prefListenerRegistered = false;
        }
    }

    /**
     * The pending refresh is removed even when no observer is registered.
     */
    public final void unregisterSettingsObserver() {
        mainHandler.removeCallbacks(refreshTask);
        if (observerRegistered && settingsObserver != null) {
            try {
                getContentResolver().unregisterContentObserver(settingsObserver);
            } catch (Exception ignored) {
            }
            observerRegistered = false;
        }
    }

    /**
     * Decision order: disabled means reset only; an untrackable package falls back to the default
     * profile if one is active; a locked feature or a package without app levels also falls back.
     * Only an enabled, unlocked package with app levels queues per-app work.
     */
    public final void applyAppProfile(String pkg) {
        if (ActivityStateUtils.isDisabled(this)) {
            ProfileUtils.reset();
            return;
        }
        if (prefs == null) {
            prefs = getSharedPreferences("VolPanelSettings", 0);
        }
        boolean trackable = isTrackablePackage(this, pkg);
        if (!trackable) {
            if (ProfileUtils.hasActiveProfile(prefs))
                applyDefaultProfile();
            else ProfileUtils.reset();
            return;
        }
        if (ProfileUtils.isPerAppProfilesEnabled(prefs)) {
            if (!canUsePerAppProfiles()) {
                if (ProfileUtils.hasActiveProfile(prefs))
                    applyDefaultProfile();
                else ProfileUtils.reset();
                return;
            }
            AudioManager manager = audioManager;
            if (manager == null) {
                manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager = manager;
            }
            // Without an AudioManager no profile can be applied, so pending state is only reset.
            if (manager == null) {
                ProfileUtils.reset();
                return;
            }
            if (!ProfileUtils.hasAppLevels(prefs, ProfileUtils.getActiveProfileBucket(prefs), pkg)) {
                if (ProfileUtils.hasActiveProfile(prefs))
                    applyDefaultProfile();
                else ProfileUtils.reset();
                return;
            }
            // Pending state is cleared and all four audio tasks removed before timeoutTask is
            // posted 60 ms later. A second app switch within those 60 ms replaces the first job
            // instead of queuing both.
            ensureAudioThread();
            Handler handler = audioHandler;
            if (handler != null) {
                pendingTarget = pkg;
                generation++;
                pendingCount = 0;
                pendingFlags = 0;
                pendingVolume = -1;
                pendingIndex = -1;
                ProfileUtils.reset();
                handler.removeCallbacks(promptTask);
                handler.removeCallbacks(timeoutTask);
                handler.removeCallbacks(cleanupTask);
                handler.removeCallbacks(stateTask);
                boolean posted = handler.postDelayed(
                        timeoutTask, 60);
                // If the post is refused, the target is cleared so no stale package stays pending.
                if (!posted) {
                    pendingTarget = "";
                    ProfileUtils.reset();
                }
            }
        } else {
            if (ProfileUtils.hasBucketEntries(prefs))
                applyDefaultProfile();
            else ProfileUtils.reset();
        }
    }

    /**
     * Returns true only when the external-change preference is on and no panel, deferred show,
     * hide task, long press, launch or profile application is in progress. The cheap flag checks
     * run before the system services are queried.
     */
    public final boolean isStreamEnabled(int keyCode) {
        if (getInstance() == this && prefs != null && prefs.getBoolean("showOnExternalVolumeChanges", false)
                && !ActivityStateUtils.isDisabled(this)
                && !ownPackageActive
                && !ProfileUtils.applying
                && !SettingsUtil.isStreamLocked(keyCode, prefs)
                && !VolumePanel.showing
                && !VolumePanel.starting
                && !VolumePanelHorizontal.showing
                && !VolumePanelHorizontal.starting
                && pendingAction == null) {
            if (pendingHideTask != null || longPressActive
                    || !ProfileUtils.canDrawAnyOverlay(this)) {
                return false;
            }
            synchronized (scheduleLock) {
                if (startScheduled)
                    return false;
            }
            if (powerManager == null)
                powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if (keyguardManager == null)
                keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            // An off or non-interactive screen always blocks, and a locked keyguard blocks unless
            // showing on the lock screen is allowed.
            if (powerManager == null || !powerManager.isInteractive())
                return false;
            if (keyguardManager != null && keyguardManager.isKeyguardLocked()
                    && !prefs.getBoolean("showLock", true))
                return false;
            // When exclusions apply, an unknown foreground package blocks as well as an excluded
            // one, so a panel never appears over an app that cannot be identified.
            if (prefs.getBoolean("blackListEnable", false) && canUseAppExclusions()) {
                String pkg = getForegroundPackage();
                if (pkg.isEmpty())
                    return false;
                if (blacklistItems != null
                        && blacklistItems.contains(pkg))
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Any throwable from the entitlement check is logged and treated as locked. The other two
     * checks follow the same rule.
     */
    public final boolean canUseAppExclusions() {
        boolean allowed = false;
        try {
            allowed = ProfileUtils.isFeatureUnlocked(getApplicationContext(), "app_exclusions");
        } catch (Throwable e) {
            Log.w("QSAccService",
                    "Skipping entitlement check: " + "app_exclusions");
        }
        return allowed;
    }

    public final boolean canUsePerAppProfiles() {
        boolean allowed = false;
        try {
            allowed = ProfileUtils.isFeatureUnlocked(getApplicationContext(), "per_app_profiles");
        } catch (Throwable e) {
            Log.w("QSAccService",
                    "Skipping entitlement check: " + "per_app_profiles");
        }
        return allowed;
    }

    public final boolean canUseStreamLocking() {
        boolean allowed = false;
        try {
            allowed = ProfileUtils.isFeatureUnlocked(getApplicationContext(), "stream_locking");
        } catch (Throwable e) {
            Log.w("QSAccService",
                    "Skipping entitlement check: " + "stream_locking");
        }
        return allowed;
    }

    /**
     * Removes the deferred show from mainHandler and drops the reference, which re-enables
     * external-change display and repeated key handling.
     */
    public final void cancelPendingAction() {
        if (pendingAction != null) {
            mainHandler.removeCallbacks(pendingAction);
            pendingAction = null;
        }
    }

    /**
     * Posts a DelayedAction 5 s later only if the panel is not showing at this moment. It uses a
     * new Handler on the calling thread's looper, so these posts are not tracked and cannot be
     * cancelled later.
     */
    public final void scheduleIdleCheck() {
        if (horizontal) {
            if (!VolumePanelHorizontal.showing)
                new Handler()
                        .postDelayed(new DelayedAction(this, (byte) 2), 5000);
        } else if (!VolumePanel.showing)
            new Handler().postDelayed(new DelayedAction(this, (byte) 3), 5000);
    }

    /**
     * Removes all four volume tasks regardless of orientation, so switching orientation while a
     * key is held leaves nothing queued.
     */
    public final void cancelLongPress() {
        longPressActive = false;
        Handler handler = mainHandler;
        handler.removeCallbacks(volumeUpTask);
        handler.removeCallbacks(horizontalVolumeUpTask);
        handler.removeCallbacks(volumeDownTask);
        handler.removeCallbacks(horizontalVolumeDownTask);
    }

    /**
     * Steps whichever panel matches the current orientation, and only while it reports showing. A
     * collected reference or any failure inside the step is swallowed, so the call quietly does
     * nothing.
     */
    public final void stepVisiblePanel(boolean volumeDown) {
        boolean horizontal = this.horizontal;
        if (volumeDown) {
            if (horizontal) {
                Reference reference =
                        VolumePanelHorizontal.instanceRef;
                if (reference != null && VolumePanelHorizontal.showing)
                    try {
                        ((VolumePanelHorizontal) reference.get()).stepDown(false);
                    } catch (Exception ignored) {
                    }
            } else {
                Reference reference =
                        VolumePanel.instanceRef;
                if (reference != null && VolumePanel.showing)
                    try {
                        ((VolumePanel) reference.get()).stepDown(false);
                    } catch (Exception ignored) {
                    }
            }
        } else if (horizontal) {
            Reference reference =
                    VolumePanelHorizontal.instanceRef;
            if (reference != null && VolumePanelHorizontal.showing)
                try {
                    ((VolumePanelHorizontal) reference.get()).stepUp(false);
                } catch (Exception ignored) {
                }
        } else {
            Reference reference =
                    VolumePanel.instanceRef;
            if (reference != null && VolumePanel.showing)
                try {
                    ((VolumePanel) reference.get()).stepUp(false);
                } catch (Exception ignored) {
                }
        }
    }

    /**
     * Any exception from performGlobalAction is reported with a short toast instead of being
     * thrown.
     */
    public final void lockScreen() {
        try {
            performGlobalAction(8);
        } catch (Exception ignored) {
            Toast.makeText(
                            this,
                            "Method not found, manufacturer incompatibility",
                            0)
                    .show();
        }
    }

    public final void showPowerDialog() {
        try {
            performGlobalAction(6);
        } catch (Exception ignored) {
            Toast.makeText(
                            this,
                            "Method not found, manufacturer incompatibility",
                            0)
                    .show();
        }
    }

    // Pauses a visible floating trigger, then runs the hide task after the delay.
    public final void scheduleHide(long delayMillis) {
        // The delay is the larger of the request, clamped at zero, and the configured hide delay.
        // For example, a request of -50 with a configured 300 gives 300.
        long delay = Math.max(
                Math.max(0L, delayMillis),
                VolumePanelUtils.getHideDelay(prefs));
        Reference triggerRef = Trigger.instance;
        Trigger trigger = triggerRef != null ? (Trigger) triggerRef.get() : null;
        if (trigger != null) {
            java.lang.Runnable resume = trigger.repeatRunnable;
            android.os.Handler handler = trigger.handler;
            boolean active =
                    (trigger.sideTrigger != null && trigger.sideTrigger.getParent() != null)
                            || (trigger.secondTrigger != null
                                    && trigger.secondTrigger.getParent() != null)
                            || (trigger.bubble != null
                                    && trigger.bubble.getParent() != null)
                            || trigger.triggerBlocked;
            // While any trigger view is attached or blocked, triggers are removed and blocked.
            // Their resume is pushed to 1200 ms after the hide delay, so the trigger returns only
            // after the hide. For example, a delay of 0 resumes at 1200 ms while the hide runs at
            // 120 ms.
            if (active) {
                trigger.triggerBlocked = true;
                trigger.lastCheckedPosition = trigger.generation;
                handler.removeCallbacks(resume);
                trigger.removeTriggers();
                handler.postDelayed(
                        resume,
                        Math.max(1200L, Math.max(0L, delay) + 1200L));
                delay = Math.max(delay, 120L);
            }
        }
        // Any earlier hide task is cancelled, so only the latest request runs.
        if (pendingHideTask != null) {
            mainHandler.removeCallbacks(pendingHideTask);
            pendingHideTask = null;
        }
        pendingHideTask = new ServiceTask(this, (byte) 5);
        // A zero delay runs the hide synchronously on the caller's thread rather than through the
        // handler.
        if (delay > 0) {
            mainHandler.postDelayed(pendingHideTask, delay);
        } else {
            pendingHideTask.run();
        }
    }

    public final void toggleSplitScreen() {
        try {
            performGlobalAction(7);
        } catch (Exception ignored) {
            Toast.makeText(
                            this,
                            "Method not found, manufacturer incompatibility",
                            0)
                    .show();
        }
    }

    /**
     * Rebuilds the thread when it is missing, dead or has no handler, and clears cancelled for the
     * new thread.
     */
    public final synchronized void ensureAudioThread() {
        if (audioThread == null || !audioThread.isAlive() || audioHandler == null) {
            cancelled = false;
            audioThread = new HandlerThread("VolumePanelAccessibilityAudio");
            audioThread.start();
            audioHandler = new Handler(audioThread.getLooper());
        }
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {
        // While disabled, every event only resets pending profile state.
        if (ActivityStateUtils.isDisabled(this)) {
            ProfileUtils.reset();
            return;
        }
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        // A call-state change is noticed only when a previous state is known. For example, going
        // from 0 to MODE_IN_CALL makes callActivity true and reapplies the current app's profile
        // even if the package has not changed.
        boolean callActivity = false;
        if (audioManager != null) {
            try {
                int mode = audioManager.getMode();
                boolean nowInCall = mode == AudioManager.MODE_IN_CALL
                        || mode == AudioManager.MODE_IN_COMMUNICATION;
                callActivity = audioMode != -1 && audioMode != (nowInCall ? 1 : 0);
                audioMode = nowInCall ? 1 : 0;
            } catch (RuntimeException ignored) {
            }
        }
        // Events with no package can still trigger a refresh when the call state changed.
        if (event == null || event.getPackageName() == null) {
            if (callActivity)
                refreshAppProfile();
            return;
        }
        String pkg = event.getPackageName().toString();
        boolean trackable = isTrackablePackage(this, pkg);
        // Type 32 is TYPE_WINDOW_STATE_CHANGED. ownPackageActive is updated only from such events
        // for this app or a trackable one, so system UI and keyboard windows leave it unchanged.
        boolean activityEvent = event.getEventType() == 32;
        if (activityEvent && (pkg.equals(getPackageName()) || trackable)) {
            ownPackageActive = pkg.equals(getPackageName());
        }
        if (!trackable) {
            if (callActivity)
                refreshAppProfile();
            return;
        }
        // Passes the trackable package to the floating trigger on the trigger's own handler.
        Reference triggerRef = Trigger.instance;
        Trigger trigger = triggerRef != null ? (Trigger) triggerRef.get() : null;
        if (trigger != null && isTrackablePackage(trigger, pkg)) {
            trigger.foregroundPackage = pkg;
            trigger.handler.post(
                    new ActionRunnable3(
                            trigger, pkg, (byte) 10));
        }
        // Repeated events from the same package apply nothing unless the call state changed, which
        // avoids requeuing profile work on every event.
        if (!pkg.equals(lastPackage)) {
            lastPackage = pkg;
            currentPackage = pkg;
            applyAppProfile(pkg);
        } else if (callActivity) {
            refreshAppProfile();
        }
    }

    /**
     * Pending key and hide timers are cancelled first so nothing fires during teardown. Threads,
     * observers and the overlay are then released, and the static reference is cleared before
     * super.onDestroy.
     */
    @Override
    public final void onDestroy() {
        cancelLongPress();
        cancelPendingAction();
        if (pendingHideTask != null) {
            mainHandler.removeCallbacks(pendingHideTask);
            pendingHideTask = null;
        }
        removeModeListener();
        // resetAudioState may reapply the default profile before resetAppTracking and
        // shutdownAudioThread clear pending state and stop the audio thread.
        resetAudioState();
        resetAppTracking();
        shutdownAudioThread();
        if (startHandler != null) startHandler.removeCallbacksAndMessages(null);
        startHandler = null;
        // The gate is reopened after the start handler is cleared, so no queued launch is left
        // holding it.
        synchronized (scheduleLock) {
            startScheduled = false;
        }
        if (startThread != null) {
            startThread.quitSafely();
            startThread = null;
        }
        unregisterSettingsObserver();
        removeOverlay();
        if (serviceRef != null && serviceRef.get() == this) {
            serviceRef.clear();
            serviceRef = null;
        }
        Reference triggerRef = Trigger.instance;
        Trigger trigger = triggerRef != null ? (Trigger) triggerRef.get() : null;
        // A polling trigger gets its foreground poller reposted right away, so it can react to the
        // service being gone.
        if (trigger != null) {
            Handler workerHandler = trigger.pollHandler;
            if (trigger.polling && workerHandler != null) {
                workerHandler.removeCallbacks(trigger.foregroundPoller);
                workerHandler.post(trigger.foregroundPoller);
            }
        }
        unregisterReceivers();
        super.onDestroy();
        // The restart broadcast is sent after super.onDestroy, and any failure to send it is
        // ignored.
        try {
            sendBroadcast(new Intent(this, RestartServices.class));
        } catch (Exception ignored) {
        }
    }

    @Override
    public final boolean onGesture(int gestureId) {
        return super.onGesture(gestureId);
    }

    /**
     * Unlike onDestroy, this keeps the threads, overlay, settings observer and static reference,
     * and clears only key, receiver and profile state.
     */
    @Override
    public final void onInterrupt() {
        cancelLongPress();
        unregisterVolumeReceiver();
        cancelPendingAction();
        removeModeListener();
        resetAudioState();
        resetAppTracking();
        try {
            sendBroadcast(new Intent(this, RestartServices.class));
        } catch (Exception ignored) {
        }
    }

    @Override
    public final boolean onKeyEvent(KeyEvent event) {
        // Action 1 is ACTION_UP. A volume key release cancels long-press tasks before any other
        // check, so disabling the service mid-press cannot leave a task queued.
        if (event.getAction() == 1
                && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)) cancelLongPress();
        if (ActivityStateUtils.isDisabled(this)) {
            return super.onKeyEvent(event);
        }
        // Settings are loaded lazily in case a key arrives before registerListeners has run.
        if (!settingsLoaded) {
            loadSettings();
        }
        lastKeyCode = event.getKeyCode();
        lastKeyAction = event.getAction();
        boolean panelVisible = VolumePanel.showing;
        if (horizontal) panelVisible = VolumePanelHorizontal.showing;
        // With override off, keys are passed on unless a panel is showing, so an open panel can
        // still be driven from the keys.
        if (!buttonOverrideEnabled && !panelVisible)
            return super.onKeyEvent(event);
        // With no panel showing, volume keys are consumed only if Do Not Disturb policy access has
        // been granted.
        if (!panelVisible && (lastKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || lastKeyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager == null
                    || !notificationManager.isNotificationPolicyAccessGranted())
                return super.onKeyEvent(event);
        }
        // When long press is not blocked, the gates are forced false, so every key down shows and
        // steps the panel immediately instead of waiting for a long press.
        if (!blockVolDownLongPress) volDownAllowed = false;
        if (!blockVolUpLongPress) volUpAllowed = false;
        if (lastKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN || lastKeyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Action 0 is ACTION_DOWN. A new press removes queued tasks for the same direction so
            // a repeat starts cleanly.
            if (lastKeyAction == 0) {
                if (lastKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    mainHandler.removeCallbacks(volumeDownTask);
                    mainHandler.removeCallbacks(horizontalVolumeDownTask);
                } else {
                    mainHandler.removeCallbacks(volumeUpTask);
                    mainHandler.removeCallbacks(horizontalVolumeUpTask);
                }
            }
            if (powerManager == null)
                powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            boolean keyEnabled = powerManager.isScreenOn();
            if (keyguardManager == null)
                keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            keyguardLocked = keyguardManager.isKeyguardLocked();
            // Key tracking is started for every volume key that reaches this point, before the
            // exclusion, screen and lock checks.
            event.startTracking();
            boolean blacklisted = false;
            if (prefs.getBoolean("blackListEnable", false) && canUseAppExclusions()) {
                if ((pendingPackage = getForegroundPackage()).isEmpty()
                        || !blacklistItems.contains(pendingPackage)) {
                    blacklisted = false;
                } else {
                    blacklisted = true;
                }
                // An unknown foreground app without usage-stats permission opens the permission
                // screen in exclusion mode.
                if (pendingPackage.isEmpty() && !VolumePanelUtils.hasUsageStatsPermission(this)) {
                    Intent intent = new Intent(this, Permissions.class);
                    intent.putExtra("BLACKLIST", true);
                    intent.putExtra("NEW", false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
            // A screen that is off, a locked screen when lock display is off, and the ignore
            // option for volume down all pass the key to the system.
            if (keyEnabled) {
                if (lastKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                        && ignoreVolumeDown && !panelVisible) {
                    return super.onKeyEvent(event);
                }
                if (keyguardLocked && !showLockEnabled) return super.onKeyEvent(event);
                if (!blacklisted) {
                    // Inverting only swaps the code used for routing. The event itself is
                    // unchanged.
                    if (invertButtons) {
                        if (lastKeyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                            lastKeyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
                        } else if (lastKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                            lastKeyCode = KeyEvent.KEYCODE_VOLUME_UP;
                        }
                    }
                    int action = event.getAction();
                    // Actions other than down and up are consumed without further handling.
                    if (action != 0) {
                        if (action != 1) {
                            return true;
                        }
                    } else {
                        // Auto-repeat downs with no panel showing are consumed silently while a
                        // deferred show is pending or the long-press gate for that direction is
                        // open.
                        if (event.getRepeatCount() > 0 && !panelVisible) {
                            if (pendingAction != null) return true;
                            if ((lastKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN && volDownAllowed)
                                    || (lastKeyCode == KeyEvent.KEYCODE_VOLUME_UP && volUpAllowed)) {
                                return true;
                            }
                        }
                        if (lastKeyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                            // With the gate open and no panel, the long-press task is posted after
                            // the system timeout. Otherwise the panel is shown and stepped at once
                            // and the gate is closed for the rest of the press.
                            if (volUpAllowed && !panelVisible) {
                                longPressHandler = new Handler();
                                longPressRunnable =
                                        new KeyLongPressTask(
                                                        this,
                                                        event,
                                                        (byte) 1);
                                longPressHandler.postDelayed(
                                        longPressRunnable,
                                        ViewConfiguration.getLongPressTimeout());
                            } else {
                                handleVolumeKey(false, true);
                                volUpAllowed = false;
                            }
                            longPressActive = true;
                            return true;
                        }
                        if (lastKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                            if (volDownAllowed && !panelVisible) {
                                longPressHandler = new Handler();
                                longPressRunnable =
                                        new KeyLongPressTask(
                                                        this,
                                                        event,
                                                        (byte) 0);
                                longPressHandler.postDelayed(
                                        longPressRunnable,
                                        ViewConfiguration.getLongPressTimeout());
                            } else {
                                handleVolumeKey(true, true);
                                volDownAllowed = false;
                            }
                            longPressActive = true;
                            return true;
                        }
                    }
                    // On key up, a short press with the gate open shows the panel without
                    // stepping. All queued long-press and volume tasks for the current orientation
                    // are then removed, and the gate is reopened.
                    if (lastKeyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                        if (volUpAllowed && !panelVisible) {
                            handleVolumeKey(false, false);
                        }
                        try {
                            if (horizontal) {
                                mainHandler.removeCallbacks(horizontalVolumeDownTask);
                                mainHandler.removeCallbacks(horizontalVolumeUpTask);
                            } else {
                                mainHandler.removeCallbacks(volumeDownTask);
                                mainHandler.removeCallbacks(volumeUpTask);
                            }
                            // longPressHandler may still be null if no long press was ever
                            // scheduled. That exception is caught together with any other.
                            longPressHandler.removeCallbacks(longPressRunnable);
                        } catch (Exception ignored) {
                        }
                        volUpAllowed = true;
                        longPressActive = false;
                        scheduleIdleCheck();
                        if (!volUpAllowed && !panelVisible && blockVolUpLongPress)
                            return super.onKeyEvent(event);
                    } else if (lastKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        if (volDownAllowed && !panelVisible) {
                            handleVolumeKey(true, false);
                        }
                        try {
                            if (horizontal) {
                                mainHandler.removeCallbacks(horizontalVolumeDownTask);
                                mainHandler.removeCallbacks(horizontalVolumeUpTask);
                            } else {
                                mainHandler.removeCallbacks(volumeDownTask);
                                mainHandler.removeCallbacks(volumeUpTask);
                            }
                            longPressHandler.removeCallbacks(longPressRunnable);
                        } catch (Exception ignored) {
                        }
                        volDownAllowed = true;
                        longPressActive = false;
                        scheduleIdleCheck();
                        if (!volDownAllowed && !panelVisible
                                && blockVolDownLongPress)
                            return super.onKeyEvent(event);
                    }
                    // Every handled volume key is consumed, so the system shows no volume UI of
                    // its own.
                    return true;
                }
                // Excluded apps keep stock volume handling; the hint is shown at most four times per app.
                int count = PrefUtils.getPrefixedInt(new StringBuilder("exc"), pendingPackage, prefs, 0);
                // The counter is stored per package under "exc" plus the package name. For
                // example, a stored 3 becomes 4 and shows the toast, and a stored 4 shows nothing
                // more.
                if (count < 4) {
                    prefs.edit().putInt("exc" + pendingPackage, count + 1).apply();
                    Toast.makeText(
                                    getApplicationContext(),
                                    getString(galrotix.volumepanel.R.string.excluded),
                                    0)
                            .show();
                }
                return super.onKeyEvent(event);
            }
            return super.onKeyEvent(event);
        }
        return super.onKeyEvent(event);
    }

    /**
     * Order matters here. The audio and start threads exist before resetAppTracking clears their
     * callbacks. serviceRef is set before registerListeners, because updateVolumeReceiver registers
     * only when getInstance() returns this instance.
     */
    @Override
    public final void onServiceConnected() {
        super.onServiceConnected();
        removeModeListener();
        ensureAudioThread();
        ensureStartThread();
        resetAppTracking();
        enableKeyFiltering();
        serviceRef = new WeakReference<>(this);
        // Adds a small overlay of type TYPE_ACCESSIBILITY_OVERLAY that cannot take focus or
        // touches, at the top end of the screen. On success, the window manager is shared through
        // the static field.
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        try {
            WindowManager.LayoutParams params =
                    new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            android.graphics.PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.END;
            params.y = 0;
            // The view is inflated only once, so a reconnect with an existing view does not add a
            // second copy.
            if (overlayView == null && wm != null) {
                overlayView =
                        LayoutInflater.from(this).inflate(galrotix.volumepanel.R.layout.tiny_overlay, null, false);
                wm.addView(overlayView, params);
            }
            if (wm != null && overlayView != null) {
                windowManager = wm;
                overlayWindowManager = wm;
            }
        } catch (RuntimeException e) {
            Log.w("QSAccService", "Accessibility overlay probe failed", e);
            if (wm != null
                    && overlayView != null
                    && overlayView.getParent() != null) {
                try {
                    wm.removeView(overlayView);
                } catch (RuntimeException ignoredRemove) {
                }
            }
            overlayView = null;
            windowManager = null;
            if (getInstance() == this) {
                overlayWindowManager = null;
            }
        }
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        prefs = getSharedPreferences("VolPanelSettings", 0);
        // A disabled service only cancels deferred shows and posts a delayed task 5 s later, so no
        // listeners or profiles are set up.
        if (ActivityStateUtils.isDisabled(this)) {
            cancelPendingAction();
            mainHandler.postDelayed(new ServiceTask(this, (byte) 3), 5000);
            return;
        }
        // The "DisableVPACC" local receiver is registered once, only above API level 24, and a
        // failure is only logged.
        if (Build.VERSION.SDK_INT
                > Build.VERSION_CODES.N
                && !disableReceiverRegistered) {
            disableReceiver = new VolumeChangeReceiver(this, (byte) 1);
            try {
                LocalBroadcastManager.getInstance(this).registerReceiver(
                        disableReceiver, new IntentFilter("DisableVPACC"));
                disableReceiverRegistered = true;
            } catch (Throwable ignored) {
                Log.w("QSAccService", "Unable to register DisableVPACC receiver");
            }
        }
        registerListeners();
        refreshFloatingTrigger();
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Seeding audioMode here means the first accessibility event compares against the real
        // call state and not against -1.
        if (audioManager != null) {
            try {
                int mode = audioManager.getMode();
                boolean nowInCall = mode == AudioManager.MODE_IN_CALL
                        || mode == AudioManager.MODE_IN_COMMUNICATION;
                audioMode = nowInCall ? 1 : 0;
            } catch (RuntimeException ignored) {
            }
        }
        // From API level 31, call-mode changes are delivered on the main executor. The listener is
        // kept only when adding it succeeds, so removeModeListener never removes one that was not
        // added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && audioModeListener == null) {
            if (audioManager == null) {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            }
            if (audioManager != null) {
                AudioModeListener listener = new AudioModeListener(this);
                try {
                    audioManager.addOnModeChangedListener(getMainExecutor(), listener);
                    audioModeListener = listener;
                } catch (RuntimeException e) {
                    Log.w("QSAccService", "Unable to monitor audio call mode", e);
                }
            }
        }
        // Applies the profile for the app already in front when the service connects, because no
        // window event may arrive until the user switches apps.
        if (!ActivityStateUtils.isDisabled(this)) {
            if (prefs == null) prefs = getSharedPreferences("VolPanelSettings", 0);
            if (ProfileUtils.isPerAppProfilesEnabled(prefs)) {
                String pkg = getForegroundPackage();
                if (isTrackablePackage(this, pkg)) {
                    applyAppProfile(pkg);
                } else if (ProfileUtils.hasActiveProfile(prefs)) {
                    applyDefaultProfile();
                }
            } else if (ProfileUtils.hasBucketEntries(prefs)) {
                applyDefaultProfile();
            }
        }
        String pkg = getForegroundPackage();
        Reference triggerRef = Trigger.instance;
        Trigger trigger = triggerRef != null ? (Trigger) triggerRef.get() : null;
        if (trigger != null && isTrackablePackage(trigger, pkg)) {
            trigger.foregroundPackage = pkg;
            trigger.handler.post(
                    new ActionRunnable3(
                            trigger, pkg, (byte) 10));
        }
        Log.v("QAACC", "CONNECTED");
        // The delayed ServiceTask runs 750 ms after connecting, on mainHandler.
        mainHandler.postDelayed(new ServiceTask(this, (byte) 4), 750);
    }

    /**
     * START_STICKY is returned on every path. Preferences are reread on each start so later checks
     * see the latest file.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        prefs = getSharedPreferences("VolPanelSettings", 0);
        if (ActivityStateUtils.isDisabled(this)) {
            cancelPendingAction();
            return START_STICKY;
        }
        boolean setSecure = prefs.getBoolean("setSecure", false);
        boolean buttonOverride = prefs.getBoolean("buttonOverrideEnabled", false);
        // Re-enabling the service is tried only when both setSecure and button override are on,
        // and a failure is only logged.
        if (setSecure
                && buttonOverride) {
            try {
                VolumePanelUtils.enableQsAccessibilityService(this);
            } catch (Throwable ignored) {
                Log.w("QSAccService", "Unable to re-enable accessibility service");
            }
        }
        registerListeners();
        refreshFloatingTrigger();
        // Key filtering is requested again after listeners are set up, in case the service info
        // was reset.
        enableKeyFiltering();
        return START_STICKY;
    }

    /**
     * Pending profile work is cleared and the audio thread stopped before receivers are dropped
     * and the restart broadcast is sent.
     */
    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        resetAudioState();
        resetAppTracking();
        shutdownAudioThread();
        try {
            // Uses the static window manager. The view reference is cleared only when the removal
            // succeeds.
            if (overlayView != null && overlayWindowManager != null) {
                overlayWindowManager.removeView(overlayView);
                overlayView = null;
            }
        } catch (Exception ignored) {
        }
        unregisterReceivers();
        try {
            sendBroadcast(new Intent(this, RestartServices.class));
        } catch (Exception ignored) {
        }
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Releases overlays and the static reference, then stops the trigger and both panel services
     * so no panel stays up without the service.
     */
    @Override
    public final boolean onUnbind(Intent intent) {
        unregisterVolumeReceiver();
        cancelPendingAction();
        if (pendingHideTask != null) {
            mainHandler.removeCallbacks(pendingHideTask);
            pendingHideTask = null;
        }
        removeOverlay();
        if (serviceRef != null && serviceRef.get() == this) {
            serviceRef.clear();
            serviceRef = null;
        }
        Reference triggerRef = Trigger.instance;
        Trigger trigger = triggerRef != null ? (Trigger) triggerRef.get() : null;
        if (trigger != null) {
            Handler workerHandler = trigger.pollHandler;
            if (trigger.polling && workerHandler != null) {
                workerHandler.removeCallbacks(trigger.foregroundPoller);
                workerHandler.post(trigger.foregroundPoller);
            }
        }
        try {
            stopService(new Intent(this, Trigger.class));
            stopService(new Intent(this, VolumePanel.class));
            stopService(new Intent(this, VolumePanelHorizontal.class));
        } catch (RuntimeException e) {
            Log.w("QSAccService", "Unable to stop accessibility overlay clients", e);
        }
        return super.onUnbind(intent);
    }

    /**
     * Synchronized like ensureAudioThread, and rebuilt under the same conditions: a missing or
     * dead thread, or a missing handler.
     */
    public final synchronized void ensureStartThread() {
        if (startThread == null || !startThread.isAlive() || startHandler == null) {
            startThread = new HandlerThread("VolumePanelAccessibilityStart");
            startThread.start();
            startHandler = new Handler(startThread.getLooper());
        }
    }

    /**
     * Reopens the single-launch gate under scheduleLock.
     */
    public final void clearStartScheduled() {
        synchronized (scheduleLock) {
            startScheduled = false;
        }
    }

    /**
     * Lookup order: the last trackable window package, then usage stats when permission is
     * granted, then currentPackage. For example, with lastPackage "" and no permission, it returns
     * currentPackage or "". A package found through usage stats also becomes lastPackage.
     */
    public final String getForegroundPackage() {
        if (isTrackablePackage(this, lastPackage)) {
            currentPackage = lastPackage;
            return lastPackage;
        }
        if (VolumePanelUtils.hasUsageStatsPermission(this)) {
            String tracked = VolumePanelUtils.getForegroundPackage(this);
            if (isTrackablePackage(this, tracked)) {
                lastPackage = tracked;
                currentPackage = tracked;
                return tracked;
            }
        }
        return currentPackage == null ? "" : currentPackage;
    }

    /**
     * Registration requires being the published instance, loaded preferences, the external-change
     * preference, and the enabled state. Any failed condition unregisters the receiver and clears
     * the baseline.
     */
    public final void updateVolumeReceiver() {
        if (getInstance() != this || prefs == null
                || !prefs.getBoolean("showOnExternalVolumeChanges", false)
                || ActivityStateUtils.isDisabled(this)) {
            unregisterVolumeReceiver();
        } else if (!externalReceiverRegistered) {
            AudioManager manager =
                    audioManager != null
                            ? audioManager
                            : (audioManager =
                                    (AudioManager) getSystemService(Context.AUDIO_SERVICE));
            // Without an AudioManager, registration is skipped and the flag stays false, so a
            // later call tries again.
            if (manager == null) return;
            // The baseline is captured before the receiver is registered, so it already exists
            // when the first broadcast arrives.
            captureVolumeBaseline();
            try {
                PathUtils.registerReceiverCompat(
                        this,
                        volumeReceiver,
                        new IntentFilter("android.media.VOLUME_CHANGED_ACTION"),
                        null,
                        2);
                externalReceiverRegistered = true;
            } catch (RuntimeException e) {
                Log.w("QSAccService", "Unable to register external volume detection", e);
            }
        }
    }

    public final void handleVolumeKey(boolean volumeDown, boolean scheduledTap) {
        // With a delay set and no panel showing, the show is deferred. For example, a delay of 200
        // posts one DelayedPanelShow 200 ms later, and a new press cancels the previous one first.
        if (panelLaunchDelay > 0 && !isPanelShowing(horizontal)) {
            cancelPendingAction();
            pendingAction = new DelayedPanelShow(this, volumeDown, scheduledTap);
            mainHandler.postDelayed(pendingAction, panelLaunchDelay);
        } else {
            showPanel(volumeDown);
            // scheduledTap steps the panel at once and schedules the follow-up volume task after
            // the long-press timeout.
            if (scheduledTap) {
                stepVisiblePanel(volumeDown);
                scheduleVolumeAction(volumeDown);
            }
        }
    }

    /**
     * Clears pending per-app state and queues promptTask immediately on the audio thread, creating
     * that thread first if needed. If the post is refused, ProfileUtils is reset again.
     */
    public final void applyDefaultProfile() {
        pendingTarget = "";
        generation++;
        pendingCount = 0;
        pendingFlags = 0;
        pendingVolume = -1;
        pendingIndex = -1;
        ProfileUtils.reset();
        ensureAudioThread();
        Handler handler = audioHandler;
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
            handler.removeCallbacks(promptTask);
            handler.removeCallbacks(cleanupTask);
            handler.removeCallbacks(stateTask);
            boolean posted = handler.post(promptTask);
            if (!posted) {
                ProfileUtils.reset();
            }
        }
    }

    /**
     * Clears the stored last-applied profile first, so the following apply runs even for the same
     * package.
     */
    public final void refreshAppProfile() {
        if (prefs == null) prefs = getSharedPreferences("VolPanelSettings", 0);
        ProfileUtils.clearLastAppliedProfile(prefs);
        String pkg = getForegroundPackage();
        if (isTrackablePackage(this, pkg)) applyAppProfile(pkg);
        else if (ProfileUtils.hasActiveProfile(prefs)) applyDefaultProfile();
    }

    /**
     * FLAG_REQUEST_FILTER_KEY_EVENTS must be set in the service info for onKeyEvent to receive
     * keys. Setting it again is harmless, and a failure is only logged.
     */
    public final void enableKeyFiltering() {
        try {
            AccessibilityServiceInfo info = getServiceInfo();
            if (info != null) {
                info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
                info.flags |= AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS;
                setServiceInfo(info);
            }
        } catch (Throwable ignored) {
            Log.w("QSAccService", "Unable to refresh accessibility key filtering");
        }
    }

}

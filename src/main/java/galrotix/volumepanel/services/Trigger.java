/*
 * Keeps the volume panel's floating triggers on screen as a foreground service: one or two edge
 * handles and an optional draggable round bubble, each a separate window added through the
 * WindowManager chosen by a window host. setupTriggers builds everything from the VolPanelSettings
 * preferences and is rerun on each configuration change or refresh. removeTriggers and
 * restoreTriggers take the same views off and put them back without rebuilding them. A generation
 * counter, bumped on every rebuild and on destroy, lets delayed restore tasks see that they are
 * stale. openPanel starts the vertical or horizontal panel service after an optional check of the
 * foreground app against a blacklist.
 */
package galrotix.volumepanel.services;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.Permissions;
import galrotix.volumepanel.activities.ToggleVolPanel;

import unnamed.AudioPlayer;
import unnamed.AutoSizeTextCallback;
import unnamed.BackgroundTask;
import unnamed.LongClickAction;
import androidx.core.graphics.ColorUtils;
import unnamed.DelayedAction;
import unnamed.ForegroundServiceCompat;
import unnamed.HapticFeedbackHelper;
import unnamed.TriggerTask;
import unnamed.TaskRunnable3;
import androidx.core.app.NotificationManagerCompat;
import unnamed.AudioUtils;
import unnamed.DelayedPanelAction;
import unnamed.PrefUtils;
import unnamed.ResumableTouchListener;
import unnamed.VolumePanelUtils;
import unnamed.PathUtils;
import unnamed.SystemUiVisibilityListener;
import unnamed.ToggleClickListener;
import unnamed.TriggerReceiver;
import unnamed.TriggerTouchListener;
import unnamed.WindowHost;

/**
 * Service that owns every trigger window; its public fields are shared state that the listener and
 * runnable objects built with this service as an argument read and change.
 */
public class Trigger extends Service {
    /**
     * Weak handle to the live service, set only once setupTriggers has finished or has stopped at
     * the lockscreen branch, and cleared at the start of a rebuild and in onDestroy, so code
     * outside the service never reaches a half-built instance.
     */
    public static WeakReference instance;
    /**
     * Set by openPanel each time a trigger opens the panel; a DelayedAction is posted 400 ms
     * later.
     */
    public static boolean recentlyTriggered;
    public WindowManager.LayoutParams removeTargetParams;
    /**
     * Window type for new trigger windows; it starts from the window host and becomes the
     * application overlay type after a fallback, so later windows match the side trigger.
     */
    public int windowType;
    public int screenWidth;
    public int screenHeight;
    public int bubbleSize;
    public int removeTargetSize;
    public int removeTargetMargin;
    public boolean sideTriggerEnabled;
    public boolean bubbleTriggerEnabled;
    /**
     * True while the dragged point is inside the hover target; updateHoverState animates and
     * vibrates only when this flips.
     */
    public boolean overRemoveTarget;
    /**
     * True while setTriggersHidden has the windows removed; restoreTriggers refuses to add them
     * back until it is cleared.
     */
    public boolean triggersHidden;
    public boolean triggerBlocked;
    /**
     * Wall-clock time of the last usage-events query; 0 means none yet, so the next query looks
     * back the full 5 seconds.
     */
    public long lastQueryTime;
    public SharedPreferences prefs;
    public Drawable triggerDrawable;
    /**
     * List copy of blacklistSet that openPanel searches with contains.
     */
    public ArrayList blacklist;
    public Set blacklistSet;
    public String themeName;
    public boolean touchConsumed;
    public HapticFeedbackHelper haptics;
    public View sideTrigger;
    public boolean lockReceiverRegistered;
    public boolean notificationReceiverRegistered;
    public WindowManager windowManager;
    public Notification resumeNotification;
    public char activeNotificationId;
    public ScrollView overlayScroll;
    public HandlerThread pollThread;
    public Handler pollHandler;
    /**
     * Volatile because stopPolling clears it on the main thread while the poll handler thread may
     * be running foregroundPoller.
     */
    public volatile boolean polling;
    public WindowManager.LayoutParams sideTriggerParams;
    public View secondTrigger;
    public WindowManager.LayoutParams secondTriggerParams;
    public View bubble;
    public WindowManager.LayoutParams bubbleParams;
    public View removeTarget;
    /**
     * The view that drag hit tests run against; setupTriggers and createRemoveTarget point it at
     * removeTarget, and updateHoverState takes removeTarget when it is null.
     */
    public View hoverTarget;
    /**
     * Main-thread handler for panel retries and delayed trigger restores; a rebuild or destroy
     * drops all of its pending callbacks.
     */
    public final Handler handler = new Handler();
    /**
     * Touch listeners that removeTriggers resets, cast to ResumableTouchListener, before the
     * windows are taken off.
     */
    public final ArrayList touchListeners = new ArrayList<>();
    public final TriggerReceiver triggerReceiver = new TriggerReceiver(this, (byte) 0);
    public final String notificationChannelId;
    /**
     * Incremented by every setupTriggers and onDestroy; restoreTriggers acts only when the number
     * it was given still matches.
     */
    public int generation;
    /**
     * Reused by updateHoverState for getLocationOnScreen so no array is allocated on each drag
     * event.
     */
    public final int[] locationBuffer;
    public int lastCheckedPosition;
    /**
     * Last foreground package seen; volatile because getForegroundAppPackage may write it on the
     * poll thread and openPanel reads it on the main thread.
     */
    public volatile String foregroundPackage;
    public boolean swipeIn;
    public boolean horizontal;
    public final TriggerTask longPressRunnable;
    public final TriggerTask repeatRunnable;
    public final TaskRunnable3 foregroundPoller;
    public final TriggerTask releaseRunnable;
    public boolean dragStarted;
    public boolean longPressTrigger;
    public boolean clickTrigger;
    public boolean foregroundRejected;
    public boolean noWindowHost;
    public final TriggerTask bubbleHideRunnable;
    public final TriggerReceiver lockStateReceiver;

    /**
     * Sets the per-instance defaults; -1 in lastCheckedPosition means no position has been
     * checked, and the byte passed to each runnable or receiver picks which job that object does.
     */
    public Trigger() {
        notificationChannelId = "volume_panel_trigger_service_v2";
        generation = 0;
        locationBuffer = new int[2];
        lastCheckedPosition = -1;
        foregroundPackage = "";
        swipeIn = true;
        horizontal = false;
        longPressRunnable = new TriggerTask(this, (byte) 0);
        repeatRunnable = new TriggerTask(this, (byte) 1);
        foregroundPoller = new TaskRunnable3(this, (byte) 24);
        releaseRunnable = new TriggerTask(this, (byte) 2);
        dragStarted = false;
        longPressTrigger = true;
        clickTrigger = false;
        foregroundRejected = false;
        noWindowHost = false;
        bubbleHideRunnable = new TriggerTask(this, (byte) 3);
        lockStateReceiver = new TriggerReceiver(this, (byte) 1);
    }

    /**
     * Limits value to min..max, for example clamp(120, 0, 100) is 100; if min is above max the
     * result is min, since Math.max is applied last.
     */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Moves the bubble window only while it is attached, clamping the position to 0..maxX and
     * 0..maxY so it cannot leave the screen; a failed layout update is logged and the old position
     * stays.
     */
    public final void moveBubble(int x, int y, int maxX, int maxY) {
        if (windowManager != null) {
            View bubble = this.bubble;
            if (bubble != null && bubbleParams != null && bubble.getParent() != null) {
                bubbleParams.x = clamp(x, 0, maxX);
                bubbleParams.y = clamp(y, 0, maxY);
                try {
                    windowManager.updateViewLayout(this.bubble, bubbleParams);
                } catch (RuntimeException e) {
                    Log.w("VPTrigger", "Unable to move floating bubble", e);
                }
            }
        }
    }

    /**
     * Shows the media stream volume as a number on the bubble and puts it in the accessibility
     * description; with bubbleShowMediaLevel off only the generic description is set and the text
     * is left as it was.
     */
    public final void updateBubbleLevel() {
        if (this.bubble != null) {
            boolean showLevel = prefs.getBoolean("bubbleShowMediaLevel", true);
            View bubble = this.bubble;
            if (!showLevel) {
                bubble.setContentDescription(getString(R.string.floating_bubble_trigger));
                return;
            }
            TextView levelView = (TextView) bubble.findViewById(R.id.triggerBubbleLevel);
            if (levelView != null) {
                // A muted stream counts as level 0, and the level is clamped to the stream maximum,
                // so with max 15 and a raw level of 9 the bubble shows "9" and describes 9 of 15.
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    try {
                        int max = Math.max(0, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                        int level = clamp(audioManager.isStreamMute(3) ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0, max);
                        levelView.setText(String.format(Locale.getDefault(), "%d", Integer.valueOf(level)));
                        this.bubble.setContentDescription(getString(R.string.floating_bubble_media_level,
                                Integer.valueOf(level), Integer.valueOf(max)));
                    } catch (SecurityException e) {
                        Log.w("VPTrigger", "Unable to read media volume", e);
                    }
                }
            }
        }
    }

    /**
     * Decides whether the point x, y (screen coordinates) is over the hover target and updates its
     * look only when that answer changes, returning the answer; with no attached remove target it
     * always returns false and clears the flag.
     */
    public final boolean updateHoverState(float x, float y) {
        View removeTarget = this.removeTarget;
        boolean over = false;
        if (removeTarget != null && removeTarget.getParent() != null) {
            View target = this.hoverTarget;
            if (target == null) {
                target = this.removeTarget;
            }
            int[] location = locationBuffer;
            target.getLocationOnScreen(location);
            float left = location[0];
            float centerX = target.getWidth() / 2.0F + left;
            float top = location[1];
            float centerY = target.getHeight() / 2.0F + top;
            float dx = x - centerX;
            float dy = y - centerY;
            // With the 76 dp remove target the hit radius is 38 dp plus 36 dp, so any point within
            // 74 dp of its centre counts as over it.
            float radius = removeTargetSize / 2.0F + dp(36);
            // The round remove target uses a radius, other targets a padded rectangle
            if (target == this.removeTarget ? dy * dy + dx * dx <= radius * radius
                    : Math.abs(dx) <= target.getWidth() / 2.0F + dp(12) && Math.abs(dy) <= target.getHeight() / 2.0F + dp(12)) {
                over = true;
            }
            // Animating and vibrating only on a change keeps a steady drag over the target from
            // restarting the animation or buzzing on every move event.
            if (overRemoveTarget != over) {
                overRemoveTarget = over;
                View current = this.removeTarget;
                if (target == current) {
                    // The round target grows to 1.16 times and becomes fully opaque while hovered,
                    // and goes back to 0.82 alpha and normal size when the point leaves;
                    // showRemoveTarget starts it at the same 0.82 alpha.
                    current.animate().alpha(over ? 1.0F : 0.82F).scaleX(over ? 1.16F : 1.0F).scaleY(over ? 1.16F : 1.0F)
                            .setDuration(100L).start();
                } else {
                    ((GradientDrawable) target.getBackground()).setColor(over ? -12946327 : -266187451);
                }
                if (over) {
                    vibrate();
                }
            }
            return over;
        }
        overRemoveTarget = false;
        return false;
    }

    /**
     * Pushes new layout params for a trigger window; views that are detached or missing, or a
     * missing window manager, are skipped, and a failed update only logs.
     */
    public final void updateTriggerLayout(View view, WindowManager.LayoutParams params) {
        if (windowManager != null && view != null && view.getParent() != null && params != null) {
            try {
                windowManager.updateViewLayout(view, params);
            } catch (IllegalArgumentException | IllegalStateException e) {
                Log.w("VPTrigger", "Unable to move side trigger", e);
            }
        }
    }

    /**
     * Shows or hides a translucent outline around a side trigger so the size of its touch area can
     * be seen; the minimum width is reset from triggerTouchWidth either way, and an existing
     * background is kept when turning the preview on.
     */
    public final void setTouchAreaPreview(View view, boolean visible) {
        if (view == null) {
            return;
        }
        view.setMinimumWidth(dp(PrefUtils.getBoundedInt(prefs, "triggerTouchWidth", 32, 96, 16)));
        if (visible && view.getBackground() == null) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(860002815);
            drawable.setStroke(dp(1), -1723688449);
            drawable.setCornerRadius(dp(4));
            view.setBackground(drawable);
        } else if (!visible) {
            view.setBackground(null);
        }
        view.requestLayout();
    }

    /**
     * Vibrates for vibeDuration milliseconds, default 30; a value below 1 switches haptics off,
     * and nothing happens before setupTriggers has created the helper.
     */
    public final void vibrate() {
        int duration = prefs.getInt("vibeDuration", 30);
        if (duration >= 1) {
            HapticFeedbackHelper haptics = this.haptics;
            if (haptics != null) {
                haptics.vibrate(duration);
            }
        }
    }

    /**
     * Adds back any trigger window that is built but detached; a stale generation, a missing
     * window manager, hiding, blocking, a suspended trigger or the locked-screen rule all make it
     * a no-op.
     */
    public final void restoreTriggers(int expectedGeneration) {
        if (expectedGeneration == generation && windowManager != null && !triggersHidden && !triggerBlocked
                && !prefs.getBoolean("floatingTriggerSuspended", false) && !isHiddenOnLockscreen()) {
            try {
                View sideTrigger = this.sideTrigger;
                if (sideTrigger != null && sideTrigger.getParent() == null) {
                    WindowManager.LayoutParams sideTriggerParams = this.sideTriggerParams;
                    if (sideTriggerParams != null) {
                        windowManager.addView(this.sideTrigger, sideTriggerParams);
                    }
                }
                View secondTrigger = this.secondTrigger;
                if (secondTrigger != null && secondTrigger.getParent() == null) {
                    WindowManager.LayoutParams secondTriggerParams = this.secondTriggerParams;
                    if (secondTriggerParams != null) {
                        windowManager.addView(this.secondTrigger, secondTriggerParams);
                    }
                }
                View bubble = this.bubble;
                if (bubble != null && bubble.getParent() == null && bubbleParams != null) {
                    // The level is refreshed before the bubble is added because the volume may
                    // have changed while it was off screen.
                    updateBubbleLevel();
                    windowManager.addView(this.bubble, bubbleParams);
                }
            } catch (RuntimeException e) {
                Log.w("VPTrigger", "Unable to restore floating trigger", e);
            }
        }
    }

    /**
     * Tells an already showing panel to switch to its expanded or collapsed form; if the panel is
     * not up yet or the call throws, it tries again after 40 ms through a DelayedPanelAction that is
     * handed the retries count, and a count of 0 gives up at once.
     */
    public final void forwardToPanel(int retries, boolean expanded) {
        if (horizontal) {
            // Which panel is used follows the horizontal preference read in setupTriggers.
            VolumePanelHorizontal horizontalPanel = null;
            Reference reference = VolumePanelHorizontal.instance;
            if (reference != null) {
                horizontalPanel = (VolumePanelHorizontal) reference.get();
            }
            if (VolumePanelHorizontal.isShowing && horizontalPanel != null) {
                try {
                    if (expanded) {
                        horizontalPanel.showExpanded(false);
                        return;
                    }
                    horizontalPanel.showCollapsed(false);
                    return;
                } catch (RuntimeException e) {
                    // falls through to a delayed retry
                }
            }
        } else {
            VolumePanel panel = null;
            Reference reference = VolumePanel.instance;
            if (reference != null) {
                panel = (VolumePanel) reference.get();
            }
            if (VolumePanel.isShowing && panel != null) {
                try {
                    if (expanded) {
                        panel.showExpanded(false);
                        return;
                    }
                    panel.showCollapsed(false);
                    return;
                } catch (RuntimeException e) {
                    // falls through to a delayed retry
                }
            }
        }
        if (retries <= 0) {
            return;
        }
        handler.postDelayed(new DelayedPanelAction(this, expanded, retries), 40L);
    }

    /** DelayedPanelAction's name for forwardToPanel. */
    public final void performAction(int retries, boolean expanded) {
        forwardToPanel(retries, expanded);
    }

    /**
     * Reports whether a resume notification can be shown: the dismissal receiver must be
     * registered and notifications enabled, and on API 26+ the resume channel must exist and not
     * be set to importance 0, where the user has blocked it.
     */
    public final boolean canShowResumeNotification() {
        if (notificationReceiverRegistered && NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                if (notificationManager == null) {
                    return false;
                }
                // The channel is created or updated first so the lookup below finds it even the
                // first time.
                createResumeChannel(notificationManager);
                NotificationChannel channel = ForegroundServiceCompat.getResumeChannel(notificationManager);
                if (channel == null || channel.getImportance() == 0) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Forgets the cached resume notification and cancels id 36899, the id it is posted under in
     * onStartCommand.
     */
    public final void cancelResumeNotification() {
        resumeNotification = null;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(36899);
        }
    }

    /**
     * Creates the resume channel at default importance but with no sound, lights, vibration or
     * badge, and with private lockscreen visibility; calling it again updates the channel instead
     * of adding another.
     */
    public final void createResumeChannel(NotificationManager manager) {
        if (Build.VERSION.SDK_INT >= 26) {
            PrefUtils.ensureNotificationSetup();
            String name = getString(R.string.trigger_resume_channel);
            NotificationChannel channel = new NotificationChannel("volume_panel_bubble_resume_v1", name, 3);
            channel.setDescription(getString(R.string.trigger_resume_channel_description));
            channel.setSound(null, null);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(0);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Creates the low-importance channel for the ongoing service notification, with no lights,
     * badge or vibration and hidden on the lockscreen.
     */
    public final void createServiceChannel() {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                String name = getString(R.string.app_name);
                String description = getString(R.string.floating_trigger);
                PrefUtils.ensureNotificationSetup();
                NotificationChannel channel = new NotificationChannel(notificationChannelId, name, 2);
                channel.setDescription(description);
                channel.enableLights(false);
                channel.setShowBadge(false);
                channel.enableVibration(false);
                channel.setLockscreenVisibility(-1);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Builds the round drop target shown while the bubble is dragged; it is not added here, and
     * its window is neither focusable nor touchable, so it never takes touches away from the
     * bubble.
     */
    public final void createRemoveTarget(Context context) {
        hoverTarget = removeTarget = LayoutInflater.from(context)
                .inflate(R.layout.trigger_bubble_remove_target, null, false);
        removeTargetSize = dp(76);
        removeTargetMargin = dp(24);
        removeTarget.setContentDescription(getString(R.string.floating_trigger_paused));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(removeTargetSize, removeTargetSize,
                windowType, 24, -3);
        removeTargetParams = params;
        // Gravity 81 places it at the bottom, centred horizontally, with y lifting it 24 dp above
        // the bottom edge.
        params.gravity = 81;
        params.y = removeTargetMargin;
    }

    public final void removeOverlayScroll() {
        safeRemoveView(overlayScroll);
        overlayScroll = null;
    }

    /**
     * Converts density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public final int dp(int value) {
        return Math.round(TypedValue.applyDimension(1, value, getResources().getDisplayMetrics()));
    }

    /**
     * Returns the package most recently brought to the foreground, or an empty string without
     * usage access; synchronized because the poll thread and openPanel both call it and both
     * update lastQueryTime and foregroundPackage.
     */
    public final synchronized String getForegroundAppPackage() {
        if (!VolumePanelUtils.hasUsageStatsPermission(this)) {
            return "";
        }
        long currentTimeMillis = System.currentTimeMillis();
        // With nothing cached yet, VolumePanelUtils is asked first, and its answer is kept only if
        // QSAccService.getQsAcc accepts that package.
        if (foregroundPackage.isEmpty()) {
            String packageName = VolumePanelUtils.getForegroundPackage(this);
            if (QSAccService.isTrackablePackage(this, packageName)) {
                foregroundPackage = packageName;
            }
        }
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            return foregroundPackage;
        }
        long lastQuery = lastQueryTime;
        long latestTimestamp = 0L;
        // The first query looks back 5 s; later ones restart 500 ms before the previous query but
        // never more than 5 s back, so with the last query at 9000 and now 10000 the window starts
        // at 8500.
        long start = lastQuery == 0L ? currentTimeMillis - 5000L : Math.max(currentTimeMillis - 5000L, lastQuery - 500L);
        try {
            UsageEvents events = usageStatsManager.queryEvents(start, currentTimeMillis);
            if (events != null) {
                UsageEvents.Event event = new UsageEvents.Event();
                while (events.hasNextEvent()) {
                    events.getNextEvent(event);
                    int eventType = event.getEventType();
                    // API 29 reports activity resumes, older releases the move to foreground
                    // event; only these count as a change of foreground app.
                    boolean resumed = Build.VERSION.SDK_INT >= 29
                            ? eventType == UsageEvents.Event.ACTIVITY_RESUMED
                            : eventType == UsageEvents.Event.MOVE_TO_FOREGROUND;
                    String packageName = event.getPackageName();
                    // The latest matching event wins; if none is found the cached package is
                    // returned unchanged.
                    if (resumed && event.getTimeStamp() >= latestTimestamp && QSAccService.isTrackablePackage(this, packageName)) {
                        latestTimestamp = event.getTimeStamp();
                        foregroundPackage = packageName;
                    }
                }
            }
        } catch (RuntimeException e) {
            Log.w("VPTrigger", "Unable to query foreground app events", e);
        }
        lastQueryTime = currentTimeMillis;
        return foregroundPackage;
    }

    /**
     * Builds the intent behind the notification's Hide action, which opens the settings for this
     * service's channel on API 26+ or the app's notification settings on older releases.
     */
    public final PendingIntent getChannelSettingsIntent() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", notificationChannelId);
        } else {
            intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        }
        // The flag is FLAG_ACTIVITY_NEW_TASK, needed to start an activity from a service, and the
        // PendingIntent flags are FLAG_IMMUTABLE with FLAG_UPDATE_CURRENT.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(getApplicationContext(), 25454, intent, 201326592);
    }

    /**
     * Cancels any hover animation before removing the drop target so the animation does not keep
     * running on a detached view; the view itself is kept for the next drag.
     */
    public final void hideRemoveTarget() {
        overRemoveTarget = false;
        View removeTarget = this.removeTarget;
        if (removeTarget != null) {
            removeTarget.animate().cancel();
        }
        safeRemoveView(this.removeTarget);
    }

    /**
     * Rebuilds every trigger window from the preferences; callers remove the old windows first
     * through removeTriggers, as onConfigurationChanged does. Each failure path stops the service,
     * and the instance is published only after success or at the lockscreen branch.
     */
    public final void setupTriggers() {
        Reference current = Trigger.instance;
        if (current != null && current.get() == this) {
            Trigger.instance.clear();
            Trigger.instance = null;
        }
        noWindowHost = false;
        // Bumping the generation turns every restore task already posted with the old number into
        // a no-op, and the handler is also emptied.
        generation++;
        handler.removeCallbacksAndMessages(null);
        triggerBlocked = false;
        lastCheckedPosition = -1;
        stopPolling();
        touchListeners.clear();
        this.secondTrigger = null;
        secondTriggerParams = null;
        this.bubble = null;
        this.bubbleParams = null;
        removeTarget = null;
        this.hoverTarget = null;
        removeTargetParams = null;
        overRemoveTarget = false;
        triggersHidden = false;
        foregroundPackage = "";
        lastQueryTime = 0L;
        prefs = getSharedPreferences("VolPanelSettings", 0);
        // A suspension that no resume notification could undo is cleared, along with the resume
        // notification, so the triggers are built visible.
        if (isSuspended() && !canShowResumeNotification()) {
            prefs.edit().putBoolean("floatingTriggerSuspended", false).putBoolean("bubbleTriggerSuspended", false).apply();
            cancelResumeNotification();
        }
        boolean started;
        // Before API 26 a service needs no foreground notification to keep running, so it counts
        // as started.
        if (Build.VERSION.SDK_INT < 26) {
            started = true;
        } else {
            createServiceChannel();
            Intent intent = new Intent(this, ToggleVolPanel.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent activity = PendingIntent.getActivity(this, 2052, intent, 201326592);
            Notification.Action action = new Notification.Action.Builder(R.drawable.ic_warning_black_24dp,
                    getResources().getString(R.string.hide), getChannelSettingsIntent()).build();
            PrefUtils.ensureNotificationSetup();
            Notification notification = new Notification.Builder(this, notificationChannelId)
                    .setSubText(getString(R.string.floating_trigger))
                    .setSmallIcon(R.drawable.sliders).setContentIntent(activity)
                    .addAction(action).setCategory("service").setOngoing(true).setVisibility(-1).setBadgeIconType(0)
                    .build();
            // Priority -1 is the low priority for releases that still use notification priority.
            notification.priority = -1;
            started = startForegroundSafely(notification);
            // Remembered so onStartCommand can stop at once instead of posting notifications for a
            // service that never reached the foreground.
            foregroundRejected = !started;
        }
        if (!started) {
            stopSelf();
            return;
        }
        // The flag persists across rebuilds, so the receiver for screen, volume and headset events
        // is registered only once per service life.
        if (!this.lockReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("android.intent.action.SCREEN_ON");
            filter.addAction("android.intent.action.USER_PRESENT");
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            filter.addAction("android.media.STREAM_MUTE_CHANGED_ACTION");
            filter.addAction("android.intent.action.HEADSET_PLUG");
            filter.addAction("android.media.AUDIO_BECOMING_NOISY");
            try {
                PathUtils.registerReceiver(this, lockStateReceiver, filter, null, 2);
                this.lockReceiverRegistered = true;
            } catch (RuntimeException e) {
                Log.w("VPTrigger", "Unable to register lock-state receiver", e);
            }
        }
        // While the screen is locked and showLock is off, no windows are built; windowManager is
        // set to null, so restoreTriggers and showRemoveTarget do nothing until the next rebuild.
        if (isHiddenOnLockscreen()) {
            this.sideTrigger = null;
            this.sideTriggerParams = null;
            windowManager = null;
            Trigger.instance = new WeakReference<>(this);
            return;
        }
        WindowHost windowHost = AudioPlayer.getDefaultExtended(this);
        // Without a window host nothing can be drawn, so the service stops itself and
        // onStartCommand, seeing noWindowHost, stops any later start as well.
        if (windowHost == null) {
            noWindowHost = true;
            Log.w("VPTrigger", "No active window host is available for the floating trigger");
            stopForegroundNotification();
            stopSelf();
            return;
        }
        windowManager = (WindowManager) windowHost.windowManager;
        windowType = windowHost.windowType;
        boolean accessibilityOverlay = windowHost.accessibilityOverlay;
        sideTriggerEnabled = prefs.getBoolean("sideTriggerEnabled", true);
        boolean bubbleEnabled = bubbleTriggerEnabled = prefs.getBoolean("bubbleTriggerEnabled", false);
        // If both trigger kinds are off the side trigger is turned back on and saved, so the
        // service always shows at least one trigger.
        if (!sideTriggerEnabled && !bubbleEnabled) {
            sideTriggerEnabled = true;
            PrefUtils.putBooleanPref(prefs, "sideTriggerEnabled", true);
        }
        // Any haptics helper from an earlier build is released and its thread quit before a new
        // one is created below.
        HapticFeedbackHelper haptics = this.haptics;
        if (haptics != null) {
            haptics.released = true;
            haptics.handler.removeCallbacksAndMessages(null);
            haptics.thread.quitSafely();
            this.haptics = null;
        }
        boolean darkVol = prefs.getBoolean("darkVol", false);
        boolean autoDark = prefs.getBoolean("autoDark", true);
        swipeIn = prefs.getBoolean("swipeIn", true);
        int sdk = Build.VERSION.SDK_INT;
        // Following the system dark mode is honoured only on API 28 and above; earlier releases
        // use darkVol alone.
        boolean dark = (sdk < 28 ? false : autoDark) ? VolumePanelUtils.isNightMode(getApplicationContext(), darkVol) : darkVol;
        themeName = "Light";
        int theme;
        if (dark) {
            themeName = "Dark";
            theme = R.style.DarkTheme;
        } else {
            theme = R.style.LightTheme;
        }
        boolean leftVolLand = prefs.getBoolean("leftVolLand", false);
        boolean leftVol = prefs.getBoolean("leftVol", false);
        boolean leftVolLandTrig = prefs.getBoolean("leftVolLandTrig", leftVolLand);
        boolean leftVolTrig = prefs.getBoolean("leftVolTrig", leftVol);
        // 0 = left, 1 = both sides, 2 = right
        int sideLand = PrefUtils.getBoundedInt(prefs, "triggerSideLand", leftVolLandTrig ? 0 : 2, 2, 0);
        int sidePortrait = PrefUtils.getBoundedInt(prefs, "triggerSide", leftVolTrig ? 0 : 2, 2, 0);
        // Both sides (1) counts as left here, so the first trigger goes to the start edge and the
        // second one is added at the end edge further down.
        boolean leftSideLand = sideLand != 2;
        boolean leftSidePortrait = sidePortrait != 2;
        horizontal = prefs.getBoolean("horizontal", false);
        longPressTrigger = prefs.getBoolean("longPressTrig", true);
        this.haptics = new HapticFeedbackHelper(this, "VolumePanelTriggerHaptics");
        Configuration configuration = getResources().getConfiguration();
        int orientation = configuration.orientation;
        // Orientation 2 is landscape, so the landscape setting is used there and the portrait
        // setting otherwise.
        boolean bothSides = orientation == 2 ? sideLand == 1 : sidePortrait == 1;
        boolean rtl = configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int layout;
        int gravity;
        // Gravity 8388661 is TOP|END and 8388659 is TOP|START; in right-to-left layouts start and
        // end swap sides, so the layout is swapped too and the handle still faces inward.
        if (orientation == 2) {
            if (!leftSideLand) {
                if (rtl) {
                    layout = R.layout.trigger_left;
                } else {
                    layout = R.layout.trigger;
                }
                gravity = 8388661;
            } else {
                if (!rtl) {
                    layout = R.layout.trigger_left;
                } else {
                    layout = R.layout.trigger;
                }
                gravity = 8388659;
            }
        } else if (!leftSidePortrait) {
            if (rtl) {
                layout = R.layout.trigger_left;
            } else {
                layout = R.layout.trigger;
            }
            gravity = 8388661;
        } else {
            if (!rtl) {
                layout = R.layout.trigger_left;
            } else {
                layout = R.layout.trigger;
            }
            gravity = 8388659;
        }
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getApplicationContext(), theme);
        View view;
        if (sideTriggerEnabled) {
            view = LayoutInflater.from(wrapper).inflate(layout, null, false);
        } else {
            view = null;
        }
        this.sideTrigger = view;
        if (sdk >= 26) {
            createServiceChannel();
        }
        // Flag 8 makes the trigger window not focusable so it never takes key input from the app
        // below; -3 is a translucent pixel format.
        this.sideTriggerParams = sideTriggerEnabled ? new WindowManager.LayoutParams(-2, -2, windowType, 8, -3) : null;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        int height = screenHeight = displayMetrics.heightPixels;
        // VertposTrig is a percentage of the screen height, so the default 30 on a 2000 px tall
        // screen puts the trigger 600 px from the top.
        int verticalPos = prefs.getInt("VertposTrig", 30) * height / 100;
        TypedValue value = new TypedValue();
        wrapper.getTheme().resolveAttribute(R.attr.prefTop, value, true);
        int data = value.data;
        // The default trigger colour is the theme's prefTop colour at half its alpha, so an opaque
        // colour (alpha 255) becomes alpha 128.
        int argb = Color.argb(Math.round(Color.alpha(data) * 0.5F), Color.red(data), Color.green(data),
                Color.blue(data));
        SharedPreferences preferences = prefs;
        boolean hasThemedTriggerColor = PrefUtils.hasThemedKey(new StringBuilder("trigColor"), themeName, preferences);
        SharedPreferences preferences1 = prefs;
        // A colour saved for the current theme name is preferred over the plain key, and the
        // bubble falls back to the trigger colour when it has none of its own.
        int triggerColor = hasThemedTriggerColor
                ? PrefUtils.getThemedInt(new StringBuilder("trigColor"), themeName, preferences1, argb)
                : preferences1.getInt("trigColor", argb);
        SharedPreferences preferences2 = prefs;
        boolean hasThemedBubbleColor = PrefUtils.hasThemedKey(new StringBuilder("bubbleColor"), themeName, preferences2);
        SharedPreferences preferences3 = prefs;
        int bubbleColor = hasThemedBubbleColor
                ? PrefUtils.getThemedInt(new StringBuilder("bubbleColor"), themeName, preferences3, triggerColor)
                : preferences3.getInt("bubbleColor", triggerColor);
        clickTrigger = prefs.getBoolean("clickTrig", false);
        View secondImage;
        ImageView triggerImage;
        if (sideTriggerEnabled) {
            // The same bounded triggerTouchWidth drives the minimum width here, for the second
            // trigger, and in setTouchAreaPreview.
            this.sideTrigger.setMinimumWidth(dp(PrefUtils.getBoundedInt(prefs, "triggerTouchWidth", 32, 96, 16)));
            WindowManager.LayoutParams params = this.sideTriggerParams;
            params.gravity = gravity;
            params.y = verticalPos;
            this.sideTrigger.setClickable(true);
            this.sideTrigger.setOnTouchListener(new ResumableTouchListener(this, this));
            addSideTrigger:
            {
                // A suspended trigger or a locked screen with showLock off leaves the view built
                // but not added, so restoreTriggers or a later rebuild can add it.
                if (!isHiddenOnLockscreen() && !prefs.getBoolean("floatingTriggerSuspended", false)) {
                    try {
                        windowManager.addView(this.sideTrigger, this.sideTriggerParams);
                    } catch (RuntimeException e) {
                        Log.w("VPTrigger", "Unable to add floating trigger window", e);
                        // When the accessibility overlay is refused, the application overlay
                        // (2038, or 2002 before API 26) is tried; on success windowType and
                        // windowManager are switched so every later window uses the same manager
                        // and type.
                        if (accessibilityOverlay && AudioPlayer.allowsOverlayFallback(this)) {
                            WindowManager fallbackManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                            if (fallbackManager != null) {
                                int overlayType;
                                if (Build.VERSION.SDK_INT >= 26) {
                                    overlayType = 2038;
                                } else {
                                    overlayType = 2002;
                                }
                                windowType = overlayType;
                                WindowManager.LayoutParams fallbackParams = this.sideTriggerParams;
                                fallbackParams.type = overlayType;
                                try {
                                    fallbackManager.addView(this.sideTrigger, fallbackParams);
                                    windowManager = fallbackManager;
                                    Log.w("VPTrigger", "Using application overlay after accessibility overlay failed");
                                    // Leaving the labelled block skips the failure toast and
                                    // shutdown below.
                                    break addSideTrigger;
                                } catch (RuntimeException e1) {
                                    Log.w("VPTrigger", "Application overlay fallback also failed", e1);
                                }
                            }
                        }
                        // Reached only when both window attempts failed; the user is told and the
                        // service stops.
                        Toast.makeText(this, R.string.failed_window_add, 1).show();
                        stopForegroundNotification();
                        stopSelf();
                        return;
                    }
                }
            }
            triggerImage = (ImageView) this.sideTrigger.findViewById(R.id.trigger);
            // Loaded once as a default, then replaced by the drawable whose point matches the side
            // chosen above, with left and right swapped in right-to-left layouts.
            triggerDrawable = AudioUtils.getDrawable(this, R.drawable.trigger_right);
            if (orientation == 2) {
                if (leftSideLand) {
                    if (rtl) {
                        triggerDrawable = AudioUtils.getDrawable(this, R.drawable.trigger_right);
                    } else {
                        triggerDrawable = AudioUtils.getDrawable(this, R.drawable.trigger_left);
                    }
                } else if (rtl) {
                    triggerDrawable = AudioUtils.getDrawable(this, R.drawable.trigger_left);
                } else {
                    triggerDrawable = AudioUtils.getDrawable(this, R.drawable.trigger_right);
                }
            } else if (leftSidePortrait) {
                if (rtl) {
                    triggerDrawable = AudioUtils.getDrawable(this, R.drawable.trigger_right);
                } else {
                    triggerDrawable = AudioUtils.getDrawable(this, R.drawable.trigger_left);
                }
            } else if (rtl) {
                triggerDrawable = AudioUtils.getDrawable(this, R.drawable.trigger_left);
            } else {
                triggerDrawable = AudioUtils.getDrawable(this, R.drawable.trigger_right);
            }
            int baseHeight = (int) TypedValue.applyDimension(1, 100.0F, getResources().getDisplayMetrics());
            int baseWidth = (int) TypedValue.applyDimension(1, 6.0F, getResources().getDisplayMetrics());
            // The image is resized only when a scale has been saved: the base is 100 dp by 6 dp,
            // triggerScale 150 makes it 150 dp tall, and the width scale defaults to the height
            // scale.
            if (prefs.contains("triggerScale") || prefs.contains("triggerScaleW")) {
                float scale = prefs.getInt("triggerScale", 100) / 100.0F;
                float scaleWidth = prefs.getInt("triggerScaleW", (int) (scale * 100.0F)) / 100.0F;
                ViewGroup.LayoutParams layoutParams = triggerImage.getLayoutParams();
                layoutParams.height = (int) (baseHeight * scale);
                layoutParams.width = (int) (baseWidth * scaleWidth);
            }
            boolean settingsActive = VolumePanelMain.settingsActive;
            Drawable drawable = triggerDrawable;
            // While the settings screen is active the trigger is tinted with a fixed colour
            // instead of the user colour.
            if (settingsActive) {
                drawable.setTint(getColor(R.color.tran_blue));
                triggerImage.setBackground(triggerDrawable);
            } else {
                drawable.setTint(triggerColor);
                // Below alpha 180 the elevation is dropped, so a faint trigger casts no shadow.
                if (Color.alpha(triggerColor) < 180) {
                    triggerImage.setElevation(0.0F);
                }
                triggerImage.setBackground(triggerDrawable);
            }
            if (bothSides) {
                int secondLayout = rtl ? R.layout.trigger_left : R.layout.trigger;
                (this.secondTrigger = LayoutInflater.from(wrapper).inflate(secondLayout, null, false)).setClickable(true);
                this.secondTrigger.setMinimumWidth(dp(PrefUtils.getBoundedInt(prefs, "triggerTouchWidth", 32, 96, 16)));
                this.secondTrigger.setOnTouchListener(new ResumableTouchListener(this, this));
                (secondTriggerParams = new WindowManager.LayoutParams()).copyFrom(this.sideTriggerParams);
                secondTriggerParams.gravity = 8388661;
                secondImage = (ImageView) this.secondTrigger.findViewById(R.id.trigger);
                ViewGroup.LayoutParams layoutParams = secondImage.getLayoutParams();
                // It takes the first image's size so the two handles match.
                layoutParams.height = triggerImage.getLayoutParams().height;
                layoutParams.width = triggerImage.getLayoutParams().width;
                secondImage.setLayoutParams(layoutParams);
                Drawable secondDrawable = AudioUtils.getDrawable(this,
                        rtl ? R.drawable.trigger_left : R.drawable.trigger_right);
                if (secondDrawable != null) {
                    secondDrawable.setTint(VolumePanelMain.settingsActive ? getColor(R.color.tran_blue) : triggerColor);
                    if (!VolumePanelMain.settingsActive && Color.alpha(triggerColor) < 180) {
                        secondImage.setElevation(0.0F);
                    }
                    secondImage.setBackground(secondDrawable);
                }
                // If the second window cannot be added, every trigger is taken off and the service
                // stops, so a half-built pair is never left on screen.
                if (!isHiddenOnLockscreen() && !prefs.getBoolean("floatingTriggerSuspended", false)) {
                    try {
                        windowManager.addView(this.secondTrigger, secondTriggerParams);
                    } catch (RuntimeException e) {
                        Log.w("VPTrigger", "Unable to add second floating trigger window", e);
                        removeTriggers();
                        stopForegroundNotification();
                        stopSelf();
                        return;
                    }
                }
            } else {
                secondImage = null;
            }
        } else {
            secondImage = null;
            triggerImage = null;
        }
        // The drop target is built even without a bubble, but only showRemoveTarget ever adds it
        // to the screen.
        createRemoveTarget(wrapper);
        addBubble:
        {
            // The bubble is not even built while either suspension flag is set; pauseBubble sets
            // bubbleTriggerSuspended, and onStartCommand clears both flags on resume.
            if (bubbleTriggerEnabled && !prefs.getBoolean("floatingTriggerSuspended", false)
                    && !prefs.getBoolean("bubbleTriggerSuspended", false)) {
                this.bubble = LayoutInflater.from(wrapper).inflate(R.layout.trigger_bubble, null, false);
                // bubbleScale is clamped to 50..200 percent of a 56 dp base, so 150 gives an 84 dp
                // bubble, and the padding and text sizes scale with the same factor.
                int bubbleScale = clamp(prefs.getInt("bubbleScale", 100), 50, 200);
                float baseSize = dp(56);
                float scalePercent = bubbleScale;
                float factor = scalePercent / 100.0F;
                bubbleSize = Math.round(baseSize * factor);
                boolean showLevel = prefs.getBoolean("bubbleShowMediaLevel", true);
                // Less padding is used when the level number is shown so the icon and the number
                // both fit.
                int padding = Math.round(dp(showLevel ? 7 : 13) * factor);
                this.bubble.setPadding(padding, padding, padding, padding);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(1);
                drawable.setColor(bubbleColor);
                // Black or white foreground depending on the bubble's brightness
                int foreground;
                if (ColorUtils.calculateLuminance(Color.rgb(Color.red(bubbleColor), Color.green(bubbleColor), Color.blue(bubbleColor))) > 0.55) {
                    // With a luminance above 0.55 the icon, text and outline are black, otherwise
                    // white; the outline is that colour at 35% alpha, about 89 of 255.
                    foreground = -16777216;
                } else {
                    foreground = -1;
                }
                drawable.setStroke(dp(1),
                        Color.argb(Math.round(Color.alpha(foreground) * 0.35F), Color.red(foreground), Color.green(foreground),
                        Color.blue(foreground)));
                this.bubble.setBackground(drawable);
                if (Color.alpha(bubbleColor) < 180) {
                    this.bubble.setElevation(0.0F);
                }
                ImageView iconView = (ImageView) this.bubble.findViewById(R.id.triggerBubbleIcon);
                iconView.setColorFilter(foreground);
                FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
                // With the level shown the icon is 18 dp tall at the top centre (gravity 49) above
                // the number; without it the icon fills the bubble and is centred (gravity 17).
                iconParams.height = showLevel ? Math.round(dp(18) * factor) : -1;
                iconParams.gravity = showLevel ? 49 : 17;
                iconView.setLayoutParams(iconParams);
                TextView levelView = (TextView) this.bubble.findViewById(R.id.triggerBubbleLevel);
                levelView.setVisibility(showLevel ? View.VISIBLE : View.GONE);
                levelView.setTextColor(foreground);
                FrameLayout.LayoutParams levelParams = (FrameLayout.LayoutParams) levelView.getLayoutParams();
                levelParams.height = Math.round(dp(24) * factor);
                levelView.setLayoutParams(levelParams);
                // Text sizes follow the scale with floors of 6 and 7: at 100% they are 8 to 13,
                // and at 50% they become 6 and 7, since 8 x 0.5 = 4 is lifted to 6 and 6.5 rounds
                // to 7.
                int minTextSize = Math.max(6, Math.round(8.0F * scalePercent / 100.0F));
                int maxTextSize = Math.max(7, Math.round(13.0F * scalePercent / 100.0F));
                // From API 27 the TextView auto-sizes itself; on older releases only a view that
                // implements AutoSizeTextCallback does, in 1-step units of type 2 (sp).
                if (sdk >= 27) {
                    levelView.setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxTextSize, 1, 2);
                } else if (levelView instanceof AutoSizeTextCallback) {
                    ((AutoSizeTextCallback) levelView).setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxTextSize, 1, 2);
                }
                updateBubbleLevel();
                this.bubble.setOnClickListener(new ToggleClickListener(this, (byte) 12));
                this.bubble.setOnTouchListener(new TriggerTouchListener(this));
                this.bubble.setOnLongClickListener(new LongClickAction(this, (byte) 0));
                WindowManager.LayoutParams sideParams = this.sideTriggerParams;
                // The bubble uses the side trigger's window type, which may already be the
                // fallback overlay type, so both windows belong to the same manager.
                int bubbleType = sideParams != null ? sideParams.type : windowType;
                (this.bubbleParams = new WindowManager.LayoutParams(bubbleSize, bubbleSize, bubbleType, 8, -3)).gravity = 8388659;
                String orientationSuffix;
                if (orientation == 2) {
                    orientationSuffix = "Land";
                } else {
                    orientationSuffix = "Portrait";
                }
                // Bubble position is stored as a fraction (0..10000) of the free screen area
                int maxX = Math.max(0, screenWidth - bubbleSize);
                int maxY = Math.max(0, screenHeight - bubbleSize);
                int storedX = clamp(prefs.getInt("bubbleX".concat(orientationSuffix), 9600), 0, 10000);
                int storedY = clamp(prefs.getInt("bubbleY".concat(orientationSuffix), 3000), 0, 10000);
                this.bubbleParams.x = Math.round(storedX / 10000.0F * maxX);
                this.bubbleParams.y = Math.round(storedY / 10000.0F * maxY);
                if (!isHiddenOnLockscreen()) {
                    try {
                        windowManager.addView(this.bubble, this.bubbleParams);
                    } catch (RuntimeException e) {
                        Log.w("VPTrigger", "Unable to add floating bubble", e);
                        // The fallback is tried only when there is no side trigger, which already
                        // sits in the current window manager and would be left behind if
                        // windowManager were switched.
                        if (accessibilityOverlay && !sideTriggerEnabled && AudioPlayer.allowsOverlayFallback(this)) {
                            safeRemoveView(this.bubble);
                            WindowManager fallbackManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                            if (fallbackManager != null) {
                                int overlayType;
                                if (Build.VERSION.SDK_INT >= 26) {
                                    overlayType = 2038;
                                } else {
                                    overlayType = 2002;
                                }
                                windowType = overlayType;
                                WindowManager.LayoutParams fallbackParams = this.bubbleParams;
                                fallbackParams.type = overlayType;
                                // The drop target is moved to the overlay type as well so it can
                                // show in the new manager.
                                removeTargetParams.type = overlayType;
                                try {
                                    fallbackManager.addView(this.bubble, fallbackParams);
                                    windowManager = fallbackManager;
                                    Log.w("VPTrigger", "Using application overlay for floating bubble");
                                    break addBubble;
                                } catch (RuntimeException e1) {
                                    Log.w("VPTrigger", "Floating bubble fallback also failed", e1);
                                }
                            }
                        }
                        removeTriggers();
                        Toast.makeText(this, R.string.failed_window_add, 1).show();
                        stopForegroundNotification();
                        stopSelf();
                        return;
                    }
                }
            }
        }
        // An empty saved blacklist is treated as unset and replaced by the two default packages.
        HashSet defaultBlacklist = new HashSet<>(Arrays.asList(new String[]{"com.instagram.android", "com.sonos.acr"}));
        if ((blacklistSet = prefs.getStringSet("volBlacklist", defaultBlacklist)).isEmpty()) {
            blacklistSet = defaultBlacklist;
        }
        blacklist = new ArrayList<>(blacklistSet);
        // With hideTrig on, system UI visibility changes are passed to the trigger images and the
        // bubble through SystemUiVisibilityListener objects.
        if (prefs.getBoolean("hideTrig", false)) {
            View sideTrigger = this.sideTrigger;
            if (sideTrigger != null && triggerImage != null) {
                sideTrigger.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(triggerImage, (byte) 0));
                View secondTrigger = this.secondTrigger;
                if (secondTrigger != null && secondImage != null) {
                    secondTrigger.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(secondImage, (byte) 1));
                }
            }
        }
        if (prefs.getBoolean("hideTrig", false)) {
            View bubble = this.bubble;
            if (bubble != null) {
                bubble.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this, (byte) 2));
            }
        }
        // Polling runs only when the blacklist is enabled, supported and usage access is granted;
        // any earlier poll thread is stopped first so only one runs at a time.
        if (prefs.getBoolean("blackListEnable", false) && AudioPlayer.isBlacklistSupported(this) && VolumePanelUtils.hasUsageStatsPermission(this)) {
            stopPolling();
            (pollThread = new HandlerThread("VolumePanelForegroundApp")).start();
            pollHandler = new Handler(pollThread.getLooper());
            polling = true;
            pollHandler.post(foregroundPoller);
        }
        // Published last so outside code sees the instance only after every window has been set
        // up.
        Trigger.instance = new WeakReference<>(this);
    }

    /**
     * True when the whole trigger is suspended, or when the bubble is enabled and suspended on its
     * own; false before prefs has been loaded.
     */
    public final boolean isSuspended() {
        SharedPreferences preferences = prefs;
        return preferences != null && (preferences.getBoolean("floatingTriggerSuspended", false)
                || prefs.getBoolean("bubbleTriggerEnabled", false) && prefs.getBoolean("bubbleTriggerSuspended", false));
    }

    /**
     * Returns null because the service is only started, never bound.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Rebuilds every window for the new orientation, size or theme; if the rebuild throws, the
     * service stops and a one-shot alarm restarts it about 250 ms later.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        try {
            removeTriggers();
            setupTriggers();
        } catch (Exception e) {
            stopForegroundNotification();
            stopSelf();
            // Restart the service shortly after a failed rebuild
            Intent intent = new Intent(this, getClass());
            intent.setPackage(getPackageName());
            PendingIntent restartIntent = Build.VERSION.SDK_INT >= 26
                    ? ForegroundServiceCompat.getServicePendingIntent(this, intent, 1140850688)
                    : PendingIntent.getService(this, 175864, intent, 1140850688);
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(3, SystemClock.elapsedRealtime() + 250L, restartIntent);
        }
    }

    /**
     * Registers the receiver for dismissal of the resume notification before the first build,
     * because canShowResumeNotification needs it to be registered.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        try {
            PathUtils.registerReceiver(this, triggerReceiver,
                    new IntentFilter("com.example.volumepanel.action.TRIGGER_RESUME_NOTIFICATION_DISMISSED"),
                    null, 4);
            notificationReceiverRegistered = true;
        } catch (IllegalArgumentException | SecurityException e) {
            Log.w("VPTrigger", "Unable to register trigger notification receiver", e);
        }
        setupTriggers();
    }

    /**
     * Undoes what onCreate and setupTriggers set up: both receivers, the instance, the generation
     * (so posted restores die), polling, every window, the haptics thread and the foreground
     * notification.
     */
    @Override
    public final void onDestroy() {
        if (notificationReceiverRegistered) {
            unregisterReceiver(triggerReceiver);
            notificationReceiverRegistered = false;
        }
        if (lockReceiverRegistered) {
            try {
                unregisterReceiver(lockStateReceiver);
            } catch (RuntimeException e) {
                // already unregistered
            }
            lockReceiverRegistered = false;
        }
        super.onDestroy();
        Reference current = Trigger.instance;
        if (current != null && current.get() == this) {
            Trigger.instance.clear();
            Trigger.instance = null;
        }
        generation++;
        handler.removeCallbacksAndMessages(null);
        triggerBlocked = false;
        lastCheckedPosition = -1;
        stopPolling();
        removeTriggers();
        bubble = null;
        bubbleParams = null;
        removeTarget = null;
        hoverTarget = null;
        removeTargetParams = null;
        HapticFeedbackHelper haptics = this.haptics;
        if (haptics != null) {
            haptics.released = true;
            haptics.handler.removeCallbacksAndMessages(null);
            haptics.thread.quitSafely();
            this.haptics = null;
        }
        stopForegroundNotification();
    }

    /**
     * Each start refreshes the service notification and may act on its intent; with
     * floatingTrigger off, or after a failed foreground start or missing window host, the service
     * stops and returns START_NOT_STICKY (2), otherwise START_STICKY (1).
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (!foregroundRejected && !noWindowHost) {
            SharedPreferences preferences = prefs;
            boolean visible = false;
            if (preferences.getBoolean("floatingTrigger", false)) {
                String action;
                if (intent == null) {
                    action = null;
                } else {
                    action = intent.getAction();
                }
                // A touch-area preview request changes only the trigger outlines; the preview is
                // shown only while the settings screen is active.
                if ("previewTouchArea".equals(action)) {
                    if (intent.getBooleanExtra("visible", false) && VolumePanelMain.settingsActive) {
                        visible = true;
                    }
                    setTouchAreaPreview(sideTrigger, visible);
                    setTouchAreaPreview(secondTrigger, visible);
                    return 1;
                }
                // Resuming clears both suspension flags, cancels the resume notification and
                // rebuilds the windows, then continues so the notification is rebuilt without the
                // paused state.
                if ("com.example.volumepanel.action.RESUME_FLOATING_BUBBLE".equals(action)) {
                    prefs.edit().putBoolean("bubbleTriggerSuspended", false).putBoolean("floatingTriggerSuspended", false)
                            .apply();
                    cancelResumeNotification();
                    onConfigurationChanged(getResources().getConfiguration());
                }
                // A refresh request, as sent by onTaskRemoved or SuspendTrigger, rebuilds the
                // windows first: the rebuild posts a bare foreground notification, which the one
                // built below (Disable and Suspend, or the paused state with Resume) replaces.
                if ("refresh".equals(action)) {
                    onConfigurationChanged(getResources().getConfiguration());
                }
                // Each PendingIntent uses its own request code (2050 to 2054) so none of them
                // replaces another.
                PendingIntent disableIntent = PendingIntent.getBroadcast(this, 2050, new Intent(this, DisableTrigger.class),
                        201326592);
                Notification.Action disableAction = new Notification.Action.Builder(R.drawable.ic_gesture_black_24dp,
                        getResources().getString(R.string.disable), disableIntent).build();
                PendingIntent suspendIntent = PendingIntent.getBroadcast(this, 2051,
                        new Intent(this, SuspendTrigger.class), 201326592);
                Notification.Action suspendAction = new Notification.Action.Builder(R.drawable.ic_timelapse_black_24dp,
                        getResources().getString(R.string.suspend), suspendIntent).build();
                boolean suspended = isSuspended();
                Intent resumeIntent = new Intent(this, Trigger.class)
                        .setAction("com.example.volumepanel.action.RESUME_FLOATING_BUBBLE");
                int sdk = Build.VERSION.SDK_INT;
                PendingIntent resumePendingIntent;
                if (sdk >= 26) {
                    resumePendingIntent = PendingIntent.getForegroundService(this, 2053, resumeIntent, 201326592);
                } else {
                    resumePendingIntent = PendingIntent.getService(this, 2053, resumeIntent, 201326592);
                }
                Notification.Action resumeAction = new Notification.Action.Builder(R.drawable.ic_gesture_black_24dp,
                        getResources().getString(R.string.resume_floating_trigger),
                        resumePendingIntent).build();
                Intent toggleIntent = new Intent(this, ToggleVolPanel.class);
                toggleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent activity = PendingIntent.getActivity(this, 2052, toggleIntent, 201326592);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (sdk >= 26) {
                    createServiceChannel();
                    Notification.Action hideAction = new Notification.Action.Builder(R.drawable.ic_warning_black_24dp,
                            getResources().getString(R.string.hide), getChannelSettingsIntent()).build();
                    PrefUtils.ensureNotificationSetup();
                    Notification.Builder builder = new Notification.Builder(this, notificationChannelId)
                            .setSubText(getString(R.string.floating_trigger))
                            .setSmallIcon(R.drawable.sliders).addAction(disableAction)
                            .setContentIntent(activity).setCategory("service").setOngoing(true).setVisibility(-1)
                            .setBadgeIconType(0);
                    // While suspended, the service notification shows the paused title and resume
                    // action, and tapping it resumes instead of opening the panel.
                    if (suspended) {
                        builder.setContentTitle(getString(prefs.getBoolean("floatingTriggerSuspended", false)
                                ? R.string.floating_trigger_paused
                                : R.string.floating_bubble_paused))
                                .setContentText(getString(R.string.resume_floating_trigger))
                                .setContentIntent(resumePendingIntent).addAction(resumeAction);
                        // On API 26+ a separate resume notification is also posted on the resume
                        // channel, so it can stay visible while the user silences the
                        // low-importance service channel; dismissing it fires the broadcast that
                        // triggerReceiver listens for.
                        if (sdk >= 26 && notificationManager != null && notificationManager.areNotificationsEnabled()) {
                            if (sdk >= 26) {
                                createResumeChannel(notificationManager);
                                Notification notification = resumeNotification = new Notification.Builder(this,
                                        "volume_panel_bubble_resume_v1")
                                        .setSmallIcon(R.drawable.sliders)
                                        .setContentTitle(getString(prefs.getBoolean("floatingTriggerSuspended", false)
                                        ? R.string.floating_trigger_paused
                                        : R.string.floating_bubble_paused))
                                        .setContentText(getString(R.string.resume_floating_trigger))
                                        .setContentIntent(resumePendingIntent)
                                        .setDeleteIntent(PendingIntent.getBroadcast(this, 2054,
                                        new Intent("com.example.volumepanel.action.TRIGGER_RESUME_NOTIFICATION_DISMISSED")
                                        .setPackage(getPackageName()), 201326592)).addAction(resumeAction)
                                        .setCategory("status").setOngoing(true).setOnlyAlertOnce(true).setVisibility(0)
                                        .setBadgeIconType(0).build();
                                activeNotificationId = '\u9023';
                                notificationManager.notify(36899, notification);
                            }
                        } else {
                            // If notifications are off, any earlier resume notification is
                            // removed.
                            notificationManager.cancel(36899);
                        }
                    } else {
                        // When running normally the notification offers Suspend instead of Resume,
                        // and any resume notification left over is cancelled.
                        builder.addAction(suspendAction);
                        cancelResumeNotification();
                    }
                    Notification notification = builder.addAction(hideAction).build();
                    notification.priority = -1;
                    // If the foreground start is refused this start request is stopped and not
                    // restarted.
                    if (!startForegroundSafely(notification)) {
                        stopSelf(startId);
                        return 2;
                    }
                } else if (!suspended && !prefs.getBoolean("enableNotif", true)) {
                    notificationManager.cancel(36898);
                } else {
                    Notification.Builder builder = new Notification.Builder(getApplicationContext())
                            .setColor(getColor(R.color.colorAccent))
                            .setSubText(getString(R.string.floating_trigger))
                            .setPriority(-2).addAction(disableAction).setContentIntent(activity)
                            .setSmallIcon(R.drawable.sliders);
                    if (suspended) {
                        builder.setContentText(getString(prefs.getBoolean("floatingTriggerSuspended", false)
                                ? R.string.floating_trigger_paused
                                : R.string.floating_bubble_paused))
                                .setContentIntent(resumePendingIntent)
                                .setDeleteIntent(PendingIntent.getBroadcast(this, 2054,
                                new Intent("com.example.volumepanel.action.TRIGGER_RESUME_NOTIFICATION_DISMISSED")
                                .setPackage(getPackageName()), 201326592)).addAction(resumeAction);
                    } else {
                        builder.addAction(suspendAction);
                    }
                    Notification notification = builder.build();
                    // 0x22 marks the notification ongoing and not clearable, the same as being
                    // posted by a foreground service.
                    notification.flags |= 0x22;
                    resumeNotification = suspended ? notification : null;
                    activeNotificationId = '\u9022';
                    notificationManager.notify(36898, notification);
                }
                return 1;
            }
        }
        stopForegroundNotification();
        stopSelf(startId);
        return 2;
    }

    /**
     * When the app's task is swiped away, a refresh start is scheduled one second later, but only
     * if shouldRestart reports the trigger enabled with both needed permissions.
     */
    @Override
    public final void onTaskRemoved(Intent intent) {
        if (!shouldRestart()) {
            super.onTaskRemoved(intent);
            return;
        }
        Intent restartIntent = new Intent(this, getClass());
        restartIntent.setPackage(getPackageName());
        restartIntent.setAction("refresh");
        PendingIntent restartPendingIntent = Build.VERSION.SDK_INT >= 26
                ? ForegroundServiceCompat.getServicePendingIntent(this, restartIntent, 201326592)
                : PendingIntent.getService(this, 175864, restartIntent, 201326592);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(3, SystemClock.elapsedRealtime() + 1000L, restartPendingIntent);
        super.onTaskRemoved(intent);
    }

    /**
     * Opens the panel service unless the screen is locked with showLock off; if the foreground app
     * is on the blacklist it instead hides the triggers for 10 seconds, at most four times per
     * app.
     */
    public final void openPanel() {
        if (!isHiddenOnLockscreen()) {
            recentlyTriggered = true;
            new Handler().postDelayed(new DelayedAction((byte) 4), 400L);
            String packageName;
            boolean excluded;
            // Without usage access the foreground app cannot be read, so the permission screen is
            // opened and the press is treated as not excluded.
            if (prefs.getBoolean("blackListEnable", false) && AudioPlayer.isBlacklistSupported(this)) {
                if (VolumePanelUtils.hasUsageStatsPermission(this)) {
                    packageName = getForegroundAppPackage();
                    ArrayList list = blacklist;
                    excluded = list != null && list.contains(packageName);
                } else {
                    Intent intent = new Intent(this, Permissions.class);
                    intent.putExtra("BLACKLIST", true);
                    intent.putExtra("NEW", false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    packageName = "";
                    excluded = false;
                }
            } else {
                packageName = "";
                excluded = false;
            }
            boolean panelShowing = VolumePanel.isShowing;
            boolean horizontalPanel = horizontal;
            // Nothing happens when the chosen panel is already showing.
            if (horizontalPanel ? !VolumePanelHorizontal.isShowing : !panelShowing) {
                if (!excluded) {
                    Intent intent;
                    if (horizontalPanel) {
                        intent = new Intent(this, VolumePanelHorizontal.class);
                    } else {
                        intent = new Intent(this, VolumePanel.class);
                    }
                    try {
                        if (Build.VERSION.SDK_INT >= 26) {
                            ForegroundServiceCompat.startServiceCompat(this, intent);
                            return;
                        }
                        startService(intent);
                        return;
                    } catch (RuntimeException e) {
                        Log.w("Trigger", "Panel service start failed", e);
                        Toast.makeText(getApplicationContext(), R.string.failed_window_add, 0).show();
                        return;
                    }
                }
                // The count is stored per package under "exc" plus its name: presses 1 to 4 in
                // that app hide the triggers, and later presses do nothing at all.
                int excludedCount = prefs.getInt("exc" + packageName, 0);
                if (excludedCount < 4) {
                    prefs.edit().putInt("exc" + packageName, excludedCount + 1).apply();
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.excluded) + " Suspending Trigger", 0)
                            .show();
                    removeTriggers();
                    int currentGeneration = generation;
                    // The restore is tied to the current generation, so a rebuild within the 10
                    // seconds cancels it.
                    BackgroundTask restoreTask = new BackgroundTask(this, currentGeneration, (byte) 6);
                    handler.postDelayed(restoreTask, 10000L);
                }
            }
        }
    }

    /**
     * Takes the bubble off and marks it suspended; if no resume notification could be shown the
     * drop is refused with a hint, since the resume action lives in that notification.
     */
    public final void pauseBubble() {
        if (!canShowResumeNotification()) {
            hideRemoveTarget();
            Toast.makeText(this, R.string.trigger_pause_notifications_needed, 1).show();
            return;
        }
        removeOverlayScroll();
        View bubble = this.bubble;
        if (bubble != null) {
            bubble.removeCallbacks(bubbleHideRunnable);
        }
        hideRemoveTarget();
        safeRemoveView(this.bubble);
        this.bubble = null;
        bubbleParams = null;
        PrefUtils.putBooleanPref(prefs, "bubbleTriggerSuspended", true);
        Toast.makeText(this, R.string.floating_bubble_paused, 0).show();
        // The service is started again with this action so onStartCommand rebuilds the
        // notification in its paused form; the action is not "refresh", so the windows are not
        // rebuilt.
        Intent intent = new Intent(this, Trigger.class)
                .setAction("com.example.volumepanel.action.REFRESH_TRIGGER_NOTIFICATION");
        if (Build.VERSION.SDK_INT >= 26) {
            ForegroundServiceCompat.startForegroundServiceCompat(this, intent);
            return;
        }
        startService(intent);
    }

    /**
     * Takes every trigger window off the screen but keeps the views and params, so restoreTriggers
     * can add them back without a rebuild; touch listeners are reset first so no drag or long
     * press continues on a detached view.
     */
    public final void removeTriggers() {
        ArrayList listeners = this.touchListeners;
        int size = listeners.size();
        int i = 0;
        while (i < size) {
            Object listener = listeners.get(i);
            i++;
            ((ResumableTouchListener) listener).reset();
        }
        removeOverlayScroll();
        View bubble = this.bubble;
        if (bubble != null) {
            bubble.removeCallbacks(bubbleHideRunnable);
        }
        View removeTarget = this.removeTarget;
        if (removeTarget != null) {
            removeTarget.animate().cancel();
        }
        safeRemoveView(this.removeTarget);
        safeRemoveView(this.bubble);
        safeRemoveView(secondTrigger);
        safeRemoveView(sideTrigger);
    }

    /**
     * Removes a window if it is attached to the current window manager; null views, detached views
     * and views the manager refuses are ignored.
     */
    public final void safeRemoveView(View view) {
        try {
            if (windowManager != null && view != null && view.getParent() != null) {
                windowManager.removeView(view);
            }
        } catch (RuntimeException e) {
            // view is already detached
        }
    }

    /**
     * Hides or shows all triggers; a repeated call with the same value does nothing, and showing
     * restores with the current generation so it is never refused as stale.
     */
    public final void setTriggersHidden(boolean hidden) {
        if (triggersHidden == hidden) {
            return;
        }
        triggersHidden = hidden;
        if (hidden) {
            removeTriggers();
            return;
        }
        restoreTriggers(generation);
    }

    /**
     * The trigger is restarted only when floatingTrigger is on, overlays are allowed and
     * notification policy access is granted.
     */
    public final boolean shouldRestart() {
        SharedPreferences preferences = prefs;
        if (preferences != null && preferences.getBoolean("floatingTrigger", false)) {
            boolean canDrawOverlays = AudioPlayer.canDrawOverlays(this);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            boolean policyAccess = notificationManager != null && notificationManager.isNotificationPolicyAccessGranted();
            if (canDrawOverlays && policyAccess) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when showLock is off and the keyguard is currently locked.
     */
    public final boolean isHiddenOnLockscreen() {
        SharedPreferences preferences = prefs;
        if (preferences != null && !preferences.getBoolean("showLock", true)) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the drop target if it is not already shown, using the current window type so it matches
     * a fallback overlay, and resets the alpha and scale that hover animations may have left.
     */
    public final void showRemoveTarget() {
        if (windowManager != null) {
            View removeTarget = this.removeTarget;
            if (removeTarget != null && removeTargetParams != null && removeTarget.getParent() == null) {
                try {
                    removeTargetParams.type = windowType;
                    View target = this.removeTarget;
                    target.setAlpha(hoverTarget == target ? 0.82F : 1.0F);
                    this.removeTarget.setScaleX(1.0F);
                    this.removeTarget.setScaleY(1.0F);
                    windowManager.addView(this.removeTarget, removeTargetParams);
                } catch (RuntimeException e) {
                    Log.w("VPTrigger", "Unable to show floating bubble remove target", e);
                }
            }
        }
    }

    /**
     * Enters the foreground with notification id 36898, through ForegroundServiceCompat on API 34+; if
     * the system refuses, the triggers are removed and false is returned so the caller can stop.
     */
    public final boolean startForegroundSafely(Notification notification) {
        try {
            if (Build.VERSION.SDK_INT >= 34) {
                ForegroundServiceCompat.startForeground(this, notification);
            } else {
                startForeground(36898, notification);
            }
            return true;
        } catch (RuntimeException e) {
            Log.w("VPTrigger", "Floating trigger foreground start was rejected", e);
            removeTriggers();
            return false;
        }
    }

    /**
     * Clears the polling flag first, then drops queued callbacks and lets the poll thread finish
     * what it has queued before it quits; safe to call when nothing is polling.
     */
    public final void stopPolling() {
        polling = false;
        Handler pollHandler = this.pollHandler;
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
            this.pollHandler = null;
        }
        HandlerThread pollThread = this.pollThread;
        if (pollThread != null) {
            pollThread.quitSafely();
            this.pollThread = null;
        }
    }

    /**
     * Cancels the resume notification and leaves the foreground, removing its notification;
     * calling it when not in the foreground is ignored.
     */
    public final void stopForegroundNotification() {
        cancelResumeNotification();
        try {
            stopForeground(true);
        } catch (RuntimeException e) {
            // service was not in the foreground
        }
    }
}

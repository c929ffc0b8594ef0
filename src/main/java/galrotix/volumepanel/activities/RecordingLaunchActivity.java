/*
 * Shows a small dialog-style window, also over the lock screen, that starts audio recording
 * through AudioRecordingService once the keyguard is dismissed and RECORD_AUDIO is granted.
 * onResume and onWindowFocusChanged call promptUnlockOrStart, then ensureAudioPermission, then
 * startRecording, with flags making sure the start is requested once. finish() is routed through
 * stopOrFinish, which keeps the window open while a start is in progress or recording runs without
 * visible controls, and calls dismissOverlay to really close it. Start state is saved across
 * recreation, and elapsedUpdater is re-posted on the main handler to refresh the display.
 */
package galrotix.volumepanel.activities;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.Locale;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.AudioRecordingService;

import unnamed.BaseActivity;
import unnamed.KeyguardDismissHandler;
import unnamed.ObserverHost;
import unnamed.PathUtils;
import unnamed.AudioUtils;
import unnamed.ProfileUtils;
import unnamed.RecordingDialogClickListener;
import unnamed.ServiceStarter;
import unnamed.TaskRunnable3;
import unnamed.VolumePanelUtils;
import unnamed.WallpaperColorHelper;

public class RecordingLaunchActivity extends BaseActivity {
    /**
     * Because this is 0, `DEFAULT_VALUE != 0` is false. It is also the 0 timestamp used when a
     * start fails.
     */
    public static final int DEFAULT_VALUE = 0;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Ensures requestDismissKeyguard is called once per instance; it is not saved across
     * recreation.
     */
    public boolean keyguardDismissRequested;
    /**
     * True while the RECORD_AUDIO request is outstanding, so repeated focus or resume events do
     * not request it again.
     */
    public boolean permissionRequestPending;
    /**
     * Set when a start is attempted or a running recording is found. It blocks further start
     * attempts and is saved across recreation.
     */
    public boolean startRequested;
    /**
     * Read by stopOrFinish: while it is false, a start request younger than five seconds keeps the
     * window open.
     */
    public boolean recordingSeen;
    public boolean stopRequested;
    /**
     * Holds the openRecordings argument from the last request to restore recording controls.
     */
    public boolean stopRecordingOnClose;
    /**
     * Set after SHOW_RECORDING_CONTROLS is sent so it is not sent twice; cleared by dismissOverlay
     * and onStop.
     */
    public boolean controlsStartPending;
    /**
     * elapsedRealtime of the start request, or 0 when starting the service threw.
     */
    public long startRequestedAt;
    public long controlsShownAt;
    public long lastElapsedMillis;
    /**
     * Code 15 is passed to TaskRunnable3; it is queued through scheduleElapsedUpdate and removed
     * in onStop and onDestroy.
     */
    public final TaskRunnable3 elapsedUpdater = new TaskRunnable3(this, (byte) 15);
    public TextView statusText;
    public TextView elapsedText;
    public TextView actionButton;

    /**
     * Truncates to whole seconds with negatives clamped to zero. Example: 3,725,000 ms gives 3725
     * s, or "1:02:05"; 65,000 ms gives "1:05"; -1500 ms gives "0:00".
     */
    public static String formatElapsed(long elapsedMillis) {
        long totalSeconds = Math.max(0L, elapsedMillis / 1000L);
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;
        if (hours > 0L) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%d:%02d", minutes, seconds);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        final SharedPreferences preferences = getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
        final boolean configuredDarkTheme = preferences.getBoolean("appDark", true);
        final boolean useSystemDarkTheme = preferences.getBoolean("autoDarkApp", true);
        // Same theme rule as the settings screens, applied before super.onCreate so the window
        // uses it.
        final boolean resolvedDarkTheme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && useSystemDarkTheme
                ? VolumePanelUtils.isNightMode(getApplicationContext(), configuredDarkTheme)
                : configuredDarkTheme;
        setTheme(resolvedDarkTheme ? R.style.RecordingLaunchThemeDark : R.style.RecordingLaunchTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording_launch);
        // Restores the five saved values. The keyguard, permission and controls flags start fresh.
        if (savedInstanceState != null) {
            startRequested = savedInstanceState.getBoolean("startRequested");
            recordingSeen = savedInstanceState.getBoolean("recordingSeen");
            stopRequested = savedInstanceState.getBoolean("stopRequested");
            startRequestedAt = savedInstanceState.getLong("startRequestedAt");
            lastElapsedMillis = savedInstanceState.getLong("lastElapsedMillis");
        }
        statusText = findViewById(R.id.recordingDialogStatus);
        elapsedText = findViewById(R.id.recordingDialogElapsed);
        actionButton = findViewById(R.id.recordingDialogAction);

        // Close, open recordings and the action button share one listener class, told apart by
        // codes 0, 1 and 2.
        findViewById(R.id.recordingDialogClose).setOnClickListener(new RecordingDialogClickListener(this, (byte) 0));
        findViewById(R.id.recordingDialogOpenRecordings).setOnClickListener(new RecordingDialogClickListener(this, (byte) 1));
        actionButton.setOnClickListener(new RecordingDialogClickListener(this, (byte) 2));
        // Activity.finish on an outside touch goes to the overridden finish(), so it passes
        // through stopOrFinish.
        setFinishOnTouchOutside(true);
        getOnBackPressedDispatcher().addCallback(this, new ObserverHost(this, (byte) 1));
        // API 27 and above use the helper; older versions use the window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            WallpaperColorHelper.showWhenLocked(this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        // The recording has not started here, so stopOrFinish closes the window unless a restored
        // start or an active recording holds it open.
        if (!ProfileUtils.isInstalledFromPlayStore(this)) {
            Toast.makeText(this, R.string.recordings_pro_required, Toast.LENGTH_SHORT).show();
            stopOrFinish(DEFAULT_VALUE != 0);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Example at density 2.0 on a 600 px wide screen: margins 64 px, preferred 720 px, so the
        // width becomes min(720, 536) = 536. The max with 1 keeps it positive on very narrow
        // screens.
        final int horizontalMargin = Math.round(16f * getResources().getDisplayMetrics().density * 2f);
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        final int preferredWidth = Math.round(360f * getResources().getDisplayMetrics().density);
        params.width = Math.max(1, Math.min(preferredWidth, screenWidth - horizontalMargin));
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onCreate may already have closed the window.
        if (isFinishing()) return;

        // An active recording means nothing new is started. A pending start needs a refresh only.
        // Otherwise the flow starts here if the window has focus, or later from
        // onWindowFocusChanged.
        if (AudioRecordingService.isRecordingActive()) {
            startRequested = true;
            scheduleElapsedUpdate();
        } else if (startRequested) {
            scheduleElapsedUpdate();
        } else if (hasWindowFocus()) {
            promptUnlockOrStart();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 8401 is the code ensureAudioPermission uses for RECORD_AUDIO.
        if (requestCode != 8401) return;
        // Clears the pending flag before handling the result. A grant of the single requested
        // permission starts recording; anything else shows a toast and asks to close.
        permissionRequestPending = DEFAULT_VALUE != 0;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecording();
            return;
        }
        Toast.makeText(this, R.string.recording_permission_required, Toast.LENGTH_LONG).show();
        stopOrFinish(DEFAULT_VALUE != 0);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Covers resumes that happened before the window gained focus; a start already requested
        // is not repeated.
        if (hasFocus && statusText != null && !isFinishing() && !startRequested) {
            promptUnlockOrStart();
        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the values onCreate restores, so a recreated window does not start a second
        // recording.
        outState.putBoolean("startRequested", startRequested);
        outState.putBoolean("recordingSeen", recordingSeen);
        outState.putBoolean("stopRequested", stopRequested);
        outState.putLong("startRequestedAt", startRequestedAt);
        outState.putLong("lastElapsedMillis", lastElapsedMillis);
        super.onSaveInstanceState(outState);
    }

    /**
     * While locked: show the unlock text; on API 26 and above ask once to dismiss the keyguard,
     * with KeyguardDismissHandler handling the outcome; older versions show a toast and close.
     * When unlocked, go on to the permission check.
     */
    public final void promptUnlockOrStart() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
            statusText.setText(R.string.unlock_to_record);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!keyguardDismissRequested) {
                    keyguardDismissRequested = true;
                    keyguardManager.requestDismissKeyguard(this, new KeyguardDismissHandler(this));
                }
                return;
            }
            Toast.makeText(this, R.string.unlock_to_record, Toast.LENGTH_SHORT).show();
            stopOrFinish(DEFAULT_VALUE != 0);
            return;
        }
        ensureAudioPermission();
    }

    /**
     * Returns early when a start or permission request is already in progress or the activity is
     * going away. Otherwise it requests RECORD_AUDIO with code 8401, or starts at once if the
     * permission is held.
     */
    public final void ensureAudioPermission() {
        if (startRequested || permissionRequestPending || isFinishing() || isDestroyed()) return;
        if (PathUtils.checkPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            statusText.setText(R.string.recording_permission_prompt);
            permissionRequestPending = true;
            PathUtils.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 8401);
            return;
        }
        startRecording();
    }

    /**
     * The flag and timestamp are set before the service call, so a repeated call returns early. On
     * API 26 and above the service is started through ServiceStarter.startForeground.
     */
    public final void startRecording() {
        if (startRequested) return;
        startRequested = true;
        startRequestedAt = SystemClock.elapsedRealtime();
        statusText.setText(R.string.recording_starting);
        actionButton.setEnabled(false);
        try {
            Intent startIntent = new Intent(this, AudioRecordingService.class)
                    .setAction("galrotix.volumepanel.action.START_AUDIO_RECORDING");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ServiceStarter.startForeground(this, startIntent);
            } else {
                startService(startIntent);
            }
            scheduleElapsedUpdate();
        } catch (RuntimeException e) {
            // Zeroing the timestamp makes the five-second check in stopOrFinish pass right away,
            // since elapsedRealtime counts from boot, so the window can close. startRequested
            // stays true, so no retry happens.
            startRequestedAt = DEFAULT_VALUE;
            Toast.makeText(this, R.string.recording_start_failed, Toast.LENGTH_LONG).show();
            scheduleElapsedUpdate();
        }
    }

    public final void stopOrFinish(boolean openRecordings) {
        // A start request counts as in progress for five seconds until the service reports recording
        boolean startTimedOut = startRequested && !recordingSeen && SystemClock.elapsedRealtime() - startRequestedAt >= 5_000L;
        // The window stays open when no save is running and either recording is active or a start
        // is in progress without a timeout. Example: a start requested 3 s ago and not yet seen
        // shows the starting toast and stays; after 6 s it closes.
        if (!AudioRecordingService.savingRecording
                && (AudioRecordingService.isRecordingActive() || startRequested && !recordingSeen && !startTimedOut)) {
            if (!AudioRecordingService.isRecordingActive()) {
                Toast.makeText(this, R.string.recording_starting, Toast.LENGTH_SHORT).show();
                return;
            }
            // With the recording notification present, the controls stay reachable outside this
            // window, so it closes.
            if (AudioRecordingService.hasRecordingNotification(this)) {
                dismissOverlay(openRecordings);
                return;
            }
            if (controlsStartPending) return;
            // Otherwise it asks the service to show its controls and stays open, remembering
            // openRecordings and the time, and refreshes the display. If that fails or
            // notifications are not allowed, it asks the user to keep the controls visible.
            if (AudioRecordingService.recordingActive && AudioRecordingService.isNotificationAllowed(this)) {
                try {
                    startService(new Intent(this, AudioRecordingService.class)
                            .setAction("galrotix.volumepanel.action.SHOW_RECORDING_CONTROLS"));
                } catch (IllegalStateException | SecurityException e) {
                    Log.w("AudioRecordingService", "Unable to restore recording controls", e);
                    Toast.makeText(this, R.string.recording_keep_controls_visible, Toast.LENGTH_LONG).show();
                    return;
                }
                controlsStartPending = true;
                stopRecordingOnClose = openRecordings;
                controlsShownAt = SystemClock.elapsedRealtime();
                scheduleElapsedUpdate();
                return;
            }
            Toast.makeText(this, R.string.recording_keep_controls_visible, Toast.LENGTH_LONG).show();
            return;
        }
        dismissOverlay(openRecordings);
    }

    /**
     * Performs the real close: optionally opens the recordings, then calls super.finish to bypass
     * the override, with no transition animation.
     */
    public final void dismissOverlay(boolean openRecordings) {
        controlsStartPending = DEFAULT_VALUE != 0;
        if (openRecordings) {
            AudioUtils.openRecordings(this);
        }
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public final void finish() {
        stopOrFinish(DEFAULT_VALUE != 0);
    }

    @Override
    public final void onStop() {
        // Clears the controls-pending state and stops refreshes while the window is hidden;
        // onResume schedules them again.
        controlsStartPending = DEFAULT_VALUE != 0;
        mainHandler.removeCallbacks(elapsedUpdater);
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        // A null token removes every pending callback and message on the handler.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Removing before posting keeps at most one queued elapsedUpdater, which then runs on the next
     * loop turn.
     */
    public final void scheduleElapsedUpdate() {
        mainHandler.removeCallbacks(elapsedUpdater);
        mainHandler.post(elapsedUpdater);
    }

}

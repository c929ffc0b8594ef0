/*
 * Shows the recordings list, plays one recording at a time through a single MediaPlayer and
 * mirrors the recording service's state on the action button. Playback state lives in mediaPlayer,
 * playingUri and prepared. playRecording sets all three together and releasePlayer clears them
 * together, and the adapter is notified after each change so rows can redraw. List loads run on
 * the single-thread executor and are triggered from onResume and onNewIntent; onDestroy advances
 * refreshToken and shuts the executor down. A result for REQ_CREATE_RECORDING pairs the chosen
 * destination with pendingRecording and hands both to the executor.
 */
package galrotix.volumepanel.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.AudioRecordingService;

import unnamed.BaseActivity;
import unnamed.AudioUtils;
import unnamed.PlaybackTickRunnable;
import unnamed.ProfileUtils;
import unnamed.RecordingCompletionListener;
import unnamed.RecordingErrorListener;
import unnamed.RecordingInfo;
import unnamed.RecordingPreparedListener;
import unnamed.RecordingsAdapter;
import unnamed.RecordingsClickListener;
import unnamed.TaskRunnable;
import unnamed.ActionRunnable2;
import unnamed.UiCallbackTask;
import unnamed.VolumePanelUtils;

public class RecordingsActivity extends BaseActivity {

    /**
     * onActivityResult acts on this code only when pendingRecording is set, and clears that field
     * on any result for this code, including a cancel.
     */
    private static final int REQ_CREATE_RECORDING = 8402;
    /**
     * Passed as the mode to getSharedPreferences, where 0 is MODE_PRIVATE.
     */
    public static final int DEFAULT_FLAGS = 0;

    // Recording I/O runs off the UI thread. A token tags every load so that a result
    // belonging to an older request or a destroyed Activity can be told apart.
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final RecordingsAdapter adapter = new RecordingsAdapter(this);
    /**
     * Two separate main-looper handlers, so removing the status poll never cancels progress ticks,
     * and releasing the player never cancels the status poll.
     */
    public final Handler playbackHandler = new Handler(Looper.getMainLooper());
    public final Handler statusHandler = new Handler(Looper.getMainLooper());
    public final TaskRunnable statusUpdater = new TaskRunnable(this, (byte) 15);
    public final PlaybackTickRunnable progressUpdater = new PlaybackTickRunnable(this, (byte) 1);
    public TextView actionButton;
    public TextView statusText;
    /**
     * The pending play request from intent extras; only non-empty extras overwrite it, so a later
     * intent without them leaves an earlier request in place.
     */
    public String pendingPlayUri;
    public String pendingPlayName;
    public RecordingInfo pendingRecording;
    public MediaPlayer mediaPlayer;
    public Uri playingUri;
    /**
     * False while a freshly created player is still loading; every start, pause or isPlaying call
     * is guarded by it.
     */
    public boolean prepared;
    /**
     * Raised on every reload and in onDestroy, so only the newest load carries the current value.
     */
    public int refreshToken;

    /**
     * Integer division truncates, and negative input clamps to zero. For example, 3,725,000 ms
     * gives 3725 s, which is 1 h 2 min 5 s and formats as "1:02:05". 65,000 ms formats as "1:05",
     * 59,999 ms as "0:59" and -5,000 ms as "0:00".
     */
    public static String formatDuration(long millis) {
        long totalSeconds = Math.max(0L, millis / 1000L);
        long hours = totalSeconds / 3600L;
        long minutes = totalSeconds % 3600L / 60L;
        long seconds = totalSeconds % 60L;
        if (hours > 0L) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%d:%02d", minutes, seconds);
    }

    /**
     * Each extra is removed after it is read, so reading the same Intent object again yields
     * nothing new and does not replay the request.
     */
    public final void readPlayExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        String uri = intent.getStringExtra("galrotix.volumepanel.extra.PLAY_RECORDING_URI");
        intent.removeExtra("galrotix.volumepanel.extra.PLAY_RECORDING_URI");
        if (uri != null && !uri.isEmpty()) {
            pendingPlayUri = uri;
        }
        String title = intent.getStringExtra("galrotix.volumepanel.extra.PLAY_RECORDING_NAME");
        intent.removeExtra("galrotix.volumepanel.extra.PLAY_RECORDING_NAME");
        if (title != null && !title.isEmpty()) {
            pendingPlayName = title;
        }
    }

    /**
     * isPlaying can throw in some player states; any RuntimeException is reported as not playing
     * rather than propagated.
     */
    public final boolean isPlayerPlaying() {
        if (mediaPlayer != null && prepared) {
            try {
                return mediaPlayer.isPlaying();
            } catch (RuntimeException error) {
                return false;
            }
        }
        return false;
    }

    /**
     * The pre-increment means the task receives the new refreshToken value, while every older task
     * holds a smaller one.
     */
    public final void reloadRecordings() {
        int token = ++refreshToken;
        executor.execute(new UiCallbackTask(this, token, (byte) 2));
    }

    // Starts the current recording again if it is paused; any other recording is played anew.
    public final void resumePlayback(RecordingInfo recording) {
        // A null playingUri simply fails equals. Unlike playRecording, this path never pauses:
        // while the player is still preparing or already playing, it does nothing.
        if (recording.uri.equals(playingUri) && mediaPlayer != null) {
            if (prepared && !isPlayerPlaying()) {
                mediaPlayer.start();
                // Removing before posting keeps at most one progress-tick chain running.
                playbackHandler.removeCallbacks(progressUpdater);
                playbackHandler.post(progressUpdater);
                adapter.notifyDataSetChanged();
            }
            return;
        }
        playRecording(recording);
    }

    public final void updateActionButtons() {
        if (actionButton == null || statusText == null) {
            return;
        }
        // Cleared first so each call leaves at most one pending status poll.
        statusHandler.removeCallbacks(statusUpdater);
        if (AudioRecordingService.savingRecording) {
            // While stopping, the action is locked and the status polled at a short interval.
            actionButton.setText(R.string.recording_stopping);
            actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_profile_stop_24dp, 0, 0, 0);
            actionButton.setEnabled(false);
            statusText.setText(R.string.recording_stopping);
            statusHandler.postDelayed(statusUpdater, 250L);
            return;
        }
        // Chooses between the stop and start labels and icons; the button is re-enabled because
        // the stopping branch disables it.
        boolean recording = AudioRecordingService.isRecordingActive();
        actionButton.setEnabled(true);
        actionButton.setText(recording ? R.string.stop_recording : R.string.start_recording);
        actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                recording ? R.drawable.ic_profile_stop_24dp : R.drawable.ic_profile_record_24dp,
                0,
                0,
                0);
        statusText.setText(recording ? R.string.recording_status_active : R.string.recording_status_idle);
    }

    /**
     * The fields are cleared before touching the player, so state already reads as idle. Each call
     * has its own try so a failing stop still lets reset and release run.
     */
    public final void releasePlayer() {
        playbackHandler.removeCallbacks(progressUpdater);
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        playingUri = null;
        prepared = false;
        if (player != null) {
            try {
                player.stop();
            } catch (RuntimeException ignored) {
            }
            try {
                player.reset();
            } catch (RuntimeException ignored) {
            }
            try {
                player.release();
            } catch (RuntimeException ignored) {
            }
        }
        // Skipped once the activity is destroyed.
        if (!isDestroyed()) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Tapping the recording that is already loaded toggles pause and resume; any other recording
     * replaces the current player with a new one.
     */
    public final void playRecording(RecordingInfo recording) {
        Uri uri = recording.uri;
        if (!AudioUtils.recordingExists(this, recording)) {
            // Recording no longer available: refresh the list instead of playing it.
            reloadRecordings();
            return;
        }
        if (playingUri != null && playingUri.equals(uri) && mediaPlayer != null) {
            if (!prepared) {
                // Already loading this file; ignore repeated taps until prepared.
                return;
            }
            if (isPlayerPlaying()) {
                mediaPlayer.pause();
                playbackHandler.removeCallbacks(progressUpdater);
            } else {
                mediaPlayer.start();
                playbackHandler.removeCallbacks(progressUpdater);
                playbackHandler.post(progressUpdater);
            }
            adapter.notifyDataSetChanged();
            return;
        }

        // Releasing first keeps a single player alive, and the old player's progress ticks are
        // removed.
        releasePlayer();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        playingUri = uri;
        prepared = false;
        // Notified before preparing so the row can show the new playingUri while prepared is still
        // false.
        adapter.notifyDataSetChanged();

        try {
            // Play from the File when available, otherwise from the URI.
            if (recording.file != null) {
                player.setDataSource(recording.file.getAbsolutePath());
            } else {
                player.setDataSource(this, uri);
            }
            player.setOnPreparedListener(new RecordingPreparedListener(this, recording));
            player.setOnCompletionListener(new RecordingCompletionListener(this));
            player.setOnErrorListener(new RecordingErrorListener(this));
            // Returns immediately; the result arrives through the prepared or error listener set
            // above.
            player.prepareAsync();
        } catch (Exception ignored) {
            Toast.makeText(this, R.string.recording_playback_failed, Toast.LENGTH_SHORT).show();
            releasePlayer();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CREATE_RECORDING) {
            RecordingInfo recording = pendingRecording;
            pendingRecording = null;
            Uri destination = data == null ? null : data.getData();
            if (resultCode == RESULT_OK && recording != null && destination != null) {
                // The copy to the chosen destination runs on the executor, off the UI thread.
                executor.execute(new ActionRunnable2(this, recording, destination, (byte) 4));
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Both flags default to true, so with no stored settings the dark theme is used. On
        // Android P and later with auto enabled, isNightMode decides and receives the stored value
        // as an argument.
        SharedPreferences preferences = getSharedPreferences("VolPanelSettings", DEFAULT_FLAGS);
        boolean useDarkTheme = preferences.getBoolean("appDark", true);
        boolean useAutoTheme = preferences.getBoolean("autoDarkApp", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && useAutoTheme) {
            useDarkTheme = VolumePanelUtils.isNightMode(getApplicationContext(), useDarkTheme);
        }
        // setTheme must come before super.onCreate so the theme applies to the inflated views.
        setTheme(useDarkTheme ? R.style.AppTheme : R.style.AppThemeLight);
        super.onCreate(savedInstanceState);

        if (!ProfileUtils.isInstalledFromPlayStore(this)) {
            // Recordings are a Pro feature.
            Toast.makeText(this, R.string.recordings_pro_required, Toast.LENGTH_SHORT).show();
            // Finishing here skips setContentView, so actionButton and statusText stay null;
            // updateActionButtons returns early in that case.
            finish();
            return;
        }

        setContentView(R.layout.activity_recordings);
        AudioUtils.setStatusBarTransparent(this, useDarkTheme);
        AudioUtils.applyViewPadding(findViewById(R.id.recordingsRoot));

        actionButton = findViewById(R.id.recordingAction);
        statusText = findViewById(R.id.recordingStatus);
        ListView list = findViewById(R.id.recordingsList);
        list.setAdapter(adapter);
        list.setEmptyView(findViewById(R.id.recordingsEmpty));

        // Only the launching extras are read here; the list itself is loaded by reloadRecordings
        // from onResume.
        readPlayExtras(getIntent());

        findViewById(R.id.recordingsClose).setOnClickListener(new RecordingsClickListener(this, (byte) 0));

        actionButton.setOnClickListener(new RecordingsClickListener(this, (byte) 1));
    }

    @Override
    public final void onDestroy() {
        // Advancing the token makes any in-flight load stale; shutdownNow then interrupts a
        // running task and drops queued ones.
        refreshToken++;
        // Clears every pending message on statusHandler; playbackHandler's ticks are already
        // removed by releasePlayer in onStop.
        statusHandler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the launching one.
        setIntent(intent);
        // play_recording requests arrive here for the already-running instance.
        readPlayExtras(intent);
        reloadRecordings();
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateActionButtons();
        reloadRecordings();
    }

    @Override
    public final void onStop() {
        // Polling and playback stop whenever the activity leaves the screen; onResume restarts the
        // status poll through updateActionButtons if it is still needed.
        statusHandler.removeCallbacks(statusUpdater);
        releasePlayer();
        super.onStop();
    }

}

/*
 * Bundles several tasks into one Runnable: the byte type picks which task run performs, and target
 * is the object that task acts on, cast to the class that case expects. Several tasks are polls
 * that post this instance to a handler again, such as the equalizer attach retry, the recording
 * overlay status poll and the repeat-click timer. The media progress cases reschedule the target's
 * mediaUpdater field instead. Other cases forward one call to a dialog, seek bar, license check,
 * text field, toolbar or wrapped runnable. A repost keeps the same target, so state carried
 * between runs lives on that target.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.Reference;
import java.security.SecureRandom;
import java.util.Objects;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.RecordingLaunchActivity;
import galrotix.volumepanel.services.AudioRecordingService;
import galrotix.volumepanel.services.EqualizerService;
import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.services.Trigger;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;
import galrotix.volumepanel.utilities.FlipSeekBar;
import galrotix.volumepanel.utilities.VerticalSeekBar;

public final class TaskRunnable3 implements Runnable {

    /**
     * Object the selected case works on; it is cast without a check, so its class must match the
     * case chosen by type or run throws ClassCastException.
     */
    public final Object target;

    /**
     * Selects the case in run; the cases that do work are 5, 8, 10, 13, 15, 17, 18, 21, 22, 24, 25
     * and 28, and every value outside 0 to 28, negative bytes included, falls to the default
     * horizontal-panel updater.
     */
    public final byte type;

    /**
     * Nothing checks that type and target agree; a mismatch shows up only when run casts target.
     */
    public TaskRunnable3(Object target, byte type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Cases 8, 15 and 17 post this very instance again, so one object drives their repeating loop
     * until a branch stops posting or the runnable is removed from the handler.
     */
    @Override
    public final void run() {
        // The type chosen at construction selects which task this runnable performs.
        switch (this.type) {
            case 0:
                // Unreachable (nothing builds kind 0): a copy of androidx's AutoScrollHelper scroll
                // runnable, which uses package-private members; no public API does the same.
                throw new UnsupportedOperationException("kind 0 needs library internals");
            case 1:
                // Unreachable (nothing builds kind 1): a copy of material's BottomSheetBehavior
                // settling runnable, which uses package-private members; no public API does the
                // same.
                throw new UnsupportedOperationException("kind 1 needs library internals");
            case 2:
                // Unreachable (nothing builds kind 2): a copy of ComponentActivity's back-press
                // fallback, which calls Activity.onBackPressed past ComponentActivity's override
                // through a synthetic accessor; no public API does the same.
                throw new UnsupportedOperationException("kind 2 needs library internals");
            case 3:
                // Unreachable (nothing builds kind 3): a copy of the fragment library's end-view-
                // transition runnable, which uses package-private members; no public API does the
                // same.
                throw new UnsupportedOperationException("kind 3 needs library internals");
            case 4:
                // Unreachable (nothing builds kind 4): a copy of the fragment library's
                // FragmentTransition.setViewVisibility, which uses package-private members; no
                // public API does the same.
                throw new UnsupportedOperationException("kind 4 needs library internals");
            case 5:
                // With no dialog nothing happens, so a fragment whose dialog is already gone is
                // left alone.
                androidx.fragment.app.DialogFragment dialogFragment = (androidx.fragment.app.DialogFragment) this.target;
                // The library's own dismiss listener does the same: onDismiss with the dialog.
                if (dialogFragment.getDialog() != null) dialogFragment.onDismiss(dialogFragment.getDialog());
                return;
            case 6:
                // Unreachable (nothing builds kind 6): a copy of a library drawable's start-
                // animation runnable, which uses package-private members; no public API does the
                // same.
                throw new UnsupportedOperationException("kind 6 needs library internals");
            case 7:
                // Unreachable (nothing builds kind 7): a copy of appcompat's DropDownListView hover
                // runnable, which uses package-private members; no public API does the same.
                throw new UnsupportedOperationException("kind 7 needs library internals");
            case 8:
                // The retry count lives on the service, so the backoff grows across runs, and this
                // case never resets it.
                EqualizerService equalizerService = (EqualizerService) this.target;
                // When the preferences need neither equalizer nor boost, the attempt is skipped
                // and nothing is reposted, which ends the retry loop.
                if (EqualizerController.needsEqualizerOrBoost(equalizerService, equalizerService.prefs)) {
                    // The session refresh runs before every attempt, reposted retries included.
                    equalizerService.refreshPlaybackSessions();
                    if (!equalizerService.attachEqualizer(equalizerService.prefs)) {
                        int i = equalizerService.retryCount + 1;
                        equalizerService.retryCount = i;
                        // Delay example: the first failure makes retryCount 1, so the retry comes
                        // after 2000 ms; failures 1 to 19 keep 2 s, and from the 20th on the wait
                        // is 300000 ms when playbackCallbackRegistered is true, otherwise 30000
                        // ms.
                        long j2 = i < 20 ? 2000 : equalizerService.playbackCallbackRegistered ? 300000 : 30000;
                        equalizerService.handler.postDelayed(this, j2);
                        return;
                    }
                    // A successful attach ends the loop without reposting.
                    return;
                }
                return;
            case 9:
                // Unreachable (nothing builds kind 9): a copy of recyclerview's FastScroller hide
                // runnable, which uses package-private members; no public API does the same.
                throw new UnsupportedOperationException("kind 9 needs library internals");
            case 10:
                int initialValue = FlipSeekBar.INITIAL_VALUE;
                ((FlipSeekBar) this.target).stepAnimation();
                return;
            case 11:
                // Unreachable (nothing builds kind 11): a copy of a fragment-library runnable,
                // which uses package-private members; no public API does the same.
                throw new UnsupportedOperationException("kind 11 needs library internals");
            case 12:
                // Unreachable (nothing builds kind 12): a copy of a fragment-library runnable,
                // which uses package-private members; no public API does the same.
                throw new UnsupportedOperationException("kind 12 needs library internals");
            case 13:
                // On timeout the same request goes to process and then to retry on the check's
                // switcher, in that order, and nothing here reposts.
                Log.i("LicenseChecker", "Check timed out.");
                LicenseCheck licenseCheck = (LicenseCheck) this.target;
                ThemeSwitcher themeSwitcher = licenseCheck.switcher;
                LicenseRequest licenseRequest = licenseCheck.request;
                SecureRandom random = ThemeSwitcher.RANDOM;
                themeSwitcher.process(licenseRequest);
                themeSwitcher.retry(licenseRequest);
                return;
            case 14:
                // Unreachable (nothing builds kind 14): a copy of ShowcaseView's show runnable;
                // that library is not on the class path.
                throw new UnsupportedOperationException("kind 14 needs library internals");
            case 15:
                // If the activity is finishing or any of its three views is null, the poll stops
                // without reposting, which ends the loop once the screen goes away.
                if (!((RecordingLaunchActivity) this.target).isFinishing() && ((RecordingLaunchActivity) this.target).statusText != null && ((RecordingLaunchActivity) this.target).elapsedText != null && ((RecordingLaunchActivity) this.target).actionButton != null) {
                    // While the overlay waits for the recording controls to start, it first
                    // decides whether to close or stop waiting.
                    if (((RecordingLaunchActivity) this.target).controlsStartPending) {
                        // The overlay closes when no recording is active, a recording is being
                        // saved, or the recording notification is already shown; dismissOverlay
                        // gets stopRecordingOnClose and the poll ends.
                        if (!AudioRecordingService.isRecordingActive() || AudioRecordingService.savingRecording || AudioRecordingService.hasRecordingNotification(((RecordingLaunchActivity) this.target))) {
                            ((RecordingLaunchActivity) this.target).dismissOverlay(((RecordingLaunchActivity) this.target).stopRecordingOnClose);
                            return;
                        } else if (!AudioRecordingService.isNotificationAllowed(((RecordingLaunchActivity) this.target)) || SystemClock.elapsedRealtime() - ((RecordingLaunchActivity) this.target).controlsShownAt >= 5000) {
                            RecordingLaunchActivity recordingLaunchActivity = (RecordingLaunchActivity) this.target;
                            recordingLaunchActivity.controlsStartPending = false;
                            Toast.makeText(recordingLaunchActivity, R.string.recording_keep_controls_visible, Toast.LENGTH_LONG).show();
                        }
                    }
                    // The states below are tried in order: saving, active, finished after being
                    // seen, start failed, still starting. Saving marks the recording as seen, so
                    // the later finished check shows saved rather than failed; the button stays
                    // disabled and the poll repeats every 150 ms.
                    if (AudioRecordingService.savingRecording) {
                        ((RecordingLaunchActivity) this.target).recordingSeen = true;
                        ((RecordingLaunchActivity) this.target).lastElapsedMillis = AudioRecordingService.getRecordingElapsed();
                        ((RecordingLaunchActivity) this.target).statusText.setText(R.string.recording_stopping);
                        ((RecordingLaunchActivity) this.target).elapsedText.setText(RecordingLaunchActivity.formatElapsed(((RecordingLaunchActivity) this.target).lastElapsedMillis));
                        ((RecordingLaunchActivity) this.target).actionButton.setEnabled(false);
                        ((RecordingLaunchActivity) this.target).mainHandler.postDelayed(this, 150);
                        return;
                    }
                    else if (AudioRecordingService.isRecordingActive()) {
                        ((RecordingLaunchActivity) this.target).recordingSeen = true;
                        ((RecordingLaunchActivity) this.target).lastElapsedMillis = AudioRecordingService.getRecordingElapsed();
                        ((RecordingLaunchActivity) this.target).elapsedText.setText(RecordingLaunchActivity.formatElapsed(((RecordingLaunchActivity) this.target).lastElapsedMillis));
                        // Each active poll sets recordingSeen and stores the latest elapsed time,
                        // which the saved screen shows after recording ends; a pending stop shows
                        // the stopping text with the button disabled, otherwise the button becomes
                        // an enabled stop button, and the poll repeats every 500 ms either way.
                        if (((RecordingLaunchActivity) this.target).stopRequested) {
                            ((RecordingLaunchActivity) this.target).statusText.setText(R.string.recording_stopping);
                            ((RecordingLaunchActivity) this.target).actionButton.setEnabled(false);
                        }
                        else {
                            TextView textView = ((RecordingLaunchActivity) this.target).statusText;
                            int stringRes;
                            // The status reads restoring-notification while the controls start is
                            // still pending, and the short active text once that wait is over or
                            // given up.
                            if (((RecordingLaunchActivity) this.target).controlsStartPending) {
                                stringRes = R.string.recording_restoring_notification;
                            }
                            else {
                                stringRes = R.string.recording_status_active_short;
                            }
                            textView.setText(stringRes);
                            ((RecordingLaunchActivity) this.target).actionButton.setEnabled(true);
                            ((RecordingLaunchActivity) this.target).actionButton.setText(R.string.stop_recording);
                            ((RecordingLaunchActivity) this.target).actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_profile_stop_24dp, 0, 0, 0);
                        }
                        ((RecordingLaunchActivity) this.target).mainHandler.postDelayed(this, 500);
                        return;
                    }
                    else if (((RecordingLaunchActivity) this.target).recordingSeen) {
                        ((RecordingLaunchActivity) this.target).stopRequested = false;
                        ((RecordingLaunchActivity) this.target).statusText.setText(R.string.recording_saved);
                        ((RecordingLaunchActivity) this.target).elapsedText.setText(RecordingLaunchActivity.formatElapsed(((RecordingLaunchActivity) this.target).lastElapsedMillis));
                        ((RecordingLaunchActivity) this.target).actionButton.setEnabled(true);
                        ((RecordingLaunchActivity) this.target).actionButton.setText(R.string.close);
                        ((RecordingLaunchActivity) this.target).actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_close_black_24dp, 0, 0, 0);
                        // The poll ends on the saved screen; stopRequested was reset and the last
                        // stored elapsed time stays on display with a Close button.
                        return;
                    }
                    else if (!((RecordingLaunchActivity) this.target).startRequested || SystemClock.elapsedRealtime() - ((RecordingLaunchActivity) this.target).startRequestedAt >= 5000) {
                        ((RecordingLaunchActivity) this.target).statusText.setText(R.string.recording_start_failed_short);
                        ((RecordingLaunchActivity) this.target).elapsedText.setText(R.string.recording_timer_zero);
                        ((RecordingLaunchActivity) this.target).actionButton.setEnabled(true);
                        ((RecordingLaunchActivity) this.target).actionButton.setText(R.string.close);
                        ((RecordingLaunchActivity) this.target).actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_close_black_24dp, 0, 0, 0);
                        // Failure is shown when no start was requested, or when at least 5000 ms
                        // passed since startRequestedAt without the recording ever being seen; the
                        // timer reads zero and the poll ends.
                        return;
                    }
                    else {
                        ((RecordingLaunchActivity) this.target).statusText.setText(R.string.recording_starting);
                        ((RecordingLaunchActivity) this.target).elapsedText.setText(R.string.recording_timer_zero);
                        ((RecordingLaunchActivity) this.target).actionButton.setEnabled(false);
                        ((RecordingLaunchActivity) this.target).mainHandler.postDelayed(this, 150);
                        // Still inside the 5 s start window, the poll repeats every 150 ms, so a
                        // start requested at 0 is declared failed on the first poll at or after
                        // 5000 ms, about 34 polls later if each arrives on time.
                        return;
                    }
                }
                return;
            case 16:
                // Unreachable (nothing builds kind 16): a copy of RecyclerView's item-animator
                // runnable (it also clears RecyclerView's own posted flag), which uses package-
                // private members; no public API does the same.
                throw new UnsupportedOperationException("kind 16 needs library internals");
            case 17:
                // This instance is reposted after tapTimeout ms before the click, so the click on
                // pressedView repeats at that interval until something removes this runnable from
                // the handler.
                PressFeedbackTouchListener pressFeedbackTouchListener = (PressFeedbackTouchListener) this.target;
                pressFeedbackTouchListener.handler.postDelayed(this, (long) pressFeedbackTouchListener.tapTimeout);
                pressFeedbackTouchListener.clickListener.onClick(pressFeedbackTouchListener.pressedView);
                return;
            case 18:
                // Only Exception is caught and logged under the Executor tag; an Error still
                // propagates out of run.
                try {
                    ((Runnable) this.target).run();
                    return;
                } catch (Exception e3) {
                    PathUtils.logError("Executor", "Background execution failure.", e3);
                    return;
                }
            case 19:
                // Unreachable (nothing builds kind 19): a copy of appcompat's SearchAutoComplete
                // show-soft-input runnable, which uses package-private members; no public API does
                // the same.
                throw new UnsupportedOperationException("kind 19 needs library internals");
            case 20:
                // Unreachable (nothing builds kind 20): a copy of StaggeredGridLayoutManager's
                // check-for-gaps runnable, which uses package-private members; no public API does
                // the same.
                throw new UnsupportedOperationException("kind 20 needs library internals");
            case 21:
                // Clicks the text field's end icon as if tapped, then jumpDrawablesToCurrentState
                // skips the drawables' state animations so the icon shows its final state at once;
                // if the layout holds no view with that id, findViewById returns null and
                // performClick throws NullPointerException.
                View endIconView = ((TextInputLayout) this.target).findViewById(com.google.android.material.R.id.text_input_end_icon);
                endIconView.performClick();
                endIconView.jumpDrawablesToCurrentState();
                return;
            // Opens the toolbar's overflow menu; showOverflowMenu reports whether the menu was
            // shown, and that result is dropped.
            case 22:
                ((Toolbar) this.target).showOverflowMenu();
                return;
            case 23:
                // Unreachable (nothing builds kind 23): a copy of appcompat's ToolbarActionBar menu
                // invalidator, which uses package-private members; no public API does the same.
                throw new UnsupportedOperationException("kind 23 needs library internals");
            case 24:
                // Nothing runs and nothing is rescheduled once polling is cleared.
                if (((Trigger) this.target).polling) {
                    // If any condition is missing (no preferences, blackListEnable off, volume
                    // panel disabled or no usage-stats permission), a RunnableTask with type 0 is
                    // posted and nothing is rescheduled.
                    SharedPreferences sharedPreferences = ((Trigger) this.target).prefs;
                    if (sharedPreferences != null && sharedPreferences.getBoolean("blackListEnable", false) &&
                            ProfileUtils.isVolumePanelEnabled((Trigger) this.target)
                            && VolumePanelUtils.hasUsageStatsPermission((Trigger) this.target)) {
                        PowerManager powerManager = (PowerManager) ((Trigger) this.target).getSystemService(Context.POWER_SERVICE);
                        // A null PowerManager counts as interactive; when the screen is off the
                        // poll returns without posting anything or rescheduling.
                        if (powerManager == null || powerManager.isInteractive()) {
                            KeyguardManager keyguardManager = (KeyguardManager) ((Trigger) this.target).getSystemService(Context.KEYGUARD_SERVICE);
                            // On a locked keyguard a RunnableTask with type 1 is posted, and the
                            // foreground app is neither checked nor rescheduled.
                            if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
                                ((Trigger) this.target).handler.post(new RunnableTask(this, (byte) 1));
                            }
                            else {
                                String currentForegroundPackage = ((Trigger) this.target).getForegroundAppPackage();
                                // An empty package name or a null blacklist counts as not
                                // blacklisted; the result is handed to PresetBrowseAction on
                                // handler.
                                boolean blacklisted = !currentForegroundPackage.isEmpty()
                                        && ((Trigger) this.target).blacklist != null
                                        && ((Trigger) this.target).blacklist.contains(currentForegroundPackage);
                                ((Trigger) this.target).handler.post(new PresetBrowseAction(this, blacklisted, (byte) 1));
                                Trigger trigger = (Trigger) this.target;
                                Reference serviceRef = QSAccService.serviceRef;
                                // The next check comes after 800 ms, or after 30000 ms while
                                // QSAccService.serviceRef still refers to a non-null object; the
                                // delay applies to trigger.foregroundPoller on pollHandler, not
                                // necessarily to this instance.
                                long j7 = 800;
                                if (serviceRef != null && serviceRef.get() != null) {
                                    j7 = 30000;
                                }
                                Handler handler = trigger.pollHandler;
                                // polling is checked again, so a stop requested
                                // meanwhile is honoured.
                                if (trigger.polling && handler != null) {
                                    handler.postDelayed(trigger.foregroundPoller, j7);
                                }
                            }
                            return;
                        }
                        return;
                    }
                    ((Trigger) this.target).handler.post(new RunnableTask(this, (byte) 0));
                    return;
                }
                return;
            // As in the FlipSeekBar case, stepAnimation does the work and nothing is scheduled
            // here.
            case 25:
                int baseProgress = VerticalSeekBar.BASE_PROGRESS;
                ((VerticalSeekBar) this.target).stepAnimation();
                return;
            case 26:
                // Unreachable (nothing builds kind 26): a copy of ViewDragHelper's set-idle
                // runnable, which uses package-private members; no public API does the same.
                throw new UnsupportedOperationException("kind 26 needs library internals");
            case 27:
                // Unreachable (nothing builds kind 27): a copy of ViewPager's end-scroll runnable,
                // which uses package-private members; no public API does the same.
                throw new UnsupportedOperationException("kind 27 needs library internals");
            case 28:
                // Refreshes the vertical panel's media progress once a second; rescheduling goes
                // through volumePanel.mediaUpdater rather than this, so whatever that field holds
                // is what runs next.
                VolumePanel volumePanel = (VolumePanel) this.target;
                Runnable taskRunnable3 = volumePanel.mediaUpdater;
                try {
                    // A null controller or a detached session stops updates by removing the
                    // pending updater.
                    if (volumePanel.mediaController == null
                            || volumePanel.mediaDetached) {
                        Handler handler = volumePanel.progressHandler;
                        if (handler != null) {
                            handler.removeCallbacks(taskRunnable3);
                            return;
                        }
                        return;
                    }

                    PlaybackState state = volumePanel.mediaController.getPlaybackState();
                    // A null playback state or metadata throws NullPointerException, which the
                    // catch below swallows, so updates stop without reposting.
                    Objects.requireNonNull(state);

                    if (state.getState() == PlaybackState.STATE_PLAYING) {
                        MediaMetadata metadata = volumePanel.mediaController.getMetadata();
                        Objects.requireNonNull(metadata);

                        volumePanel.mediaDuration = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION);

                        PlaybackState currentState = volumePanel.mediaController.getPlaybackState();
                        Objects.requireNonNull(currentState);

                        volumePanel.mediaPosition = currentState.getPosition();

                        TextView progress = volumePanel.rootView.findViewById(R.id.progress);
                        progress.setText(VolumePanelUtils.formatDuration(volumePanel.mediaPosition));

                        TextView duration = volumePanel.rootView.findViewById(R.id.duration);
                        duration.setText(VolumePanelUtils.formatRemainingTime(volumePanel.mediaDuration, volumePanel.mediaPosition));

                        SeekBar seekBar = volumePanel.rootView.findViewById(R.id.seekBar);
                        // The seek bar works in whole seconds: a duration of 215000 ms and a
                        // position of 61500 ms give max 215 and progress 61, with the fraction
                        // dropped by integer division.
                        seekBar.setMax((int) volumePanel.mediaDuration / 1000);
                        seekBar.setProgress((int) volumePanel.mediaPosition / 1000);

                        if (volumePanel.progressHandler != null) {
                            // Removing before posting leaves a single copy of the updater queued
                            // after this run, even if another copy was already pending.
                            volumePanel.progressHandler.removeCallbacks(taskRunnable3);
                            volumePanel.progressHandler.postDelayed(taskRunnable3, 1000);
                        }
                    } else {
                        // Paused or stopped playback removes the pending updater, so the texts and
                        // the seek bar keep their last values until something posts it again.
                        if (volumePanel.progressHandler != null) {
                            volumePanel.progressHandler.removeCallbacks(taskRunnable3);
                        }
                    }
                } catch (Exception e5) {
                    //nothing
                }
                return;

            default:
                // Reached for every type not handled above; it runs the same progress loop as type
                // 28 on a VolumePanelHorizontal, with the same null checks, seconds conversion and
                // swallowed exceptions.
                VolumePanelHorizontal volumePanelHorizontal = (VolumePanelHorizontal) this.target;
                Runnable taskRunnable32 = volumePanelHorizontal.mediaUpdater;
                try {
                    if (volumePanelHorizontal.mediaController == null
                            || volumePanelHorizontal.mediaDetached) {
                        Handler handler = volumePanelHorizontal.progressHandler;
                        if (handler != null) {
                            handler.removeCallbacks(taskRunnable32);
                            return;
                        }
                        return;
                    }

                    PlaybackState state = volumePanelHorizontal.mediaController.getPlaybackState();
                    Objects.requireNonNull(state);

                    if (state.getState() == PlaybackState.STATE_PLAYING) {
                        MediaMetadata metadata = volumePanelHorizontal.mediaController.getMetadata();
                        Objects.requireNonNull(metadata);

                        volumePanelHorizontal.mediaDuration = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION);

                        PlaybackState currentState = volumePanelHorizontal.mediaController.getPlaybackState();
                        Objects.requireNonNull(currentState);

                        volumePanelHorizontal.mediaPosition = currentState.getPosition();

                        TextView progress = volumePanelHorizontal.rootView.findViewById(R.id.progress);
                        progress.setText(VolumePanelUtils.formatDuration(volumePanelHorizontal.mediaPosition));

                        TextView duration = volumePanelHorizontal.rootView.findViewById(R.id.duration);
                        duration.setText(VolumePanelUtils.formatRemainingTime(volumePanelHorizontal.mediaDuration, volumePanelHorizontal.mediaPosition));

                        SeekBar seekBar = volumePanelHorizontal.rootView.findViewById(R.id.seekBar);
                        seekBar.setMax((int) volumePanelHorizontal.mediaDuration / 1000);
                        seekBar.setProgress((int) volumePanelHorizontal.mediaPosition / 1000);

                        if (volumePanelHorizontal.progressHandler != null) {
                            volumePanelHorizontal.progressHandler.removeCallbacks(taskRunnable32);
                            volumePanelHorizontal.progressHandler.postDelayed(taskRunnable32, 1000);
                        }
                    } else {
                        if (volumePanelHorizontal.progressHandler != null) {
                            volumePanelHorizontal.progressHandler.removeCallbacks(taskRunnable32);
                        }
                    }
                } catch (Exception ignored) {
                    //do nothing
                }

                return;
        }
    }
}

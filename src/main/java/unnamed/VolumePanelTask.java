/*
 * Runs one of many deferred jobs on a VolumePanelHorizontal, chosen by the action code given at
 * construction, so a single Runnable class can be posted to handlers for every purpose. Most
 * branches read or write panel fields directly and call back into the panel. Action 4 applies a
 * pending media-volume request and keeps checking its request number against
 * panel.mediaVolumeRequest, so a newer request wins over a stale one. Other branches restore
 * ringing, refresh views and preferences, handle the auto-hide timeout and start the voice command
 * activity.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ToggleRingMode;
import galrotix.volumepanel.services.AudioRecordingService;
import galrotix.volumepanel.services.VolumePanelHorizontal;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class VolumePanelTask implements Runnable {
    public final VolumePanelHorizontal panel;

    /**
     * Selects the branch in run: codes 0 to 18 each have a branch, and any other value refreshes
     * the shortcut button icon.
     */
    public final byte action;

    public VolumePanelTask(VolumePanelHorizontal panel, byte action) {
        this.action = action;
        this.panel = panel;
    }

    @Override
    public void run() {
        // Restores normal ringing: restarts the settle and hide timers and, when the ringer is in
        // normal mode, writes the saved ring and notification levels back to the streams.
        if (action == 0) {
            panel.ringVolume = panel.audioManager.getStreamVolume(AudioManager.STREAM_RING);
            // Cleared here and set again by action 3 once the settle task has run.
            panel.ringModeSettled = false;
            Handler ringHandler = panel.ringHandler;
            if (ringHandler != null) {
                // Removing before posting keeps a single pending settle task, so repeated triggers
                // push the deadline out instead of stacking.
                ringHandler.removeCallbacks(panel.ringSettleTask);
                panel.ringHandler.postDelayed(panel.ringSettleTask, panel.ringSettleDelay);
            }
            Handler hideHandler = panel.hideHandler;
            if (hideHandler != null) {
                hideHandler.removeCallbacks(panel.hideTask);
                panel.hideHandler.postDelayed(panel.hideTask, panel.hideDelay);
            }
            // The listener is detached while the progress is set from code and reattached at the
            // end, so setProgress does not run the user-change path.
            panel.ringSeekBar.setOnSeekBarChangeListener(null);
            if (panel.audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                int maxRing = panel.maxRingVolume;
                // Restore saved slider levels; levels of 2 or less fall back to 65% of the ring maximum
                int fallbackVolume = (int) (maxRing * 0.65F);
                // Example: with maxRing 7 the fallback is (int) 4.55 = 4, so a saved level of 2
                // becomes 4, while a saved 3 is kept.
                if ((panel.ringVolume = panel.prefs.getInt("ringVolSlider", maxRing)) <= 2) {
                    panel.ringVolume = fallbackVolume;
                }
                int maxNotification = panel.maxNotificationVolume;
                // The saved notification level is clamped to its own maximum, and the fallback is
                // clamped again because it was derived from the ring maximum, which can differ.
                int notificationVolume = Math.min(maxNotification, panel.prefs.getInt("notifVolSlider", maxNotification));
                panel.notificationVolume = notificationVolume;
                if (notificationVolume <= 2) {
                    notificationVolume = Math.min(panel.maxNotificationVolume, fallbackVolume);
                    panel.notificationVolume = notificationVolume;
                }
                panel.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notificationVolume, 0);
                panel.audioManager.setStreamVolume(AudioManager.STREAM_RING, panel.ringVolume, 0);
            }
            if (panel.showVolumeText) {
                TextView ringText = panel.ringVolumeText;
                PrefUtils.setValueText(new StringBuilder().append(panel.ringVolume).append("/"), panel.maxRingVolume, ringText);
            }
            panel.ringSeekBar.setProgress(panel.ringVolume);
            panel.updateRingerMode(2);
            panel.ringerModeIcon.setImageIcon(IconUtils.ringerIcon(panel.context));
            panel.ringSeekBar.setOnSeekBarChangeListener(panel.ringSeekBarListener);
        } else if (action == 1) {
            panel.setSilentOptions(panel.setRingModeSliderAt2, panel.openRingtoneChooser, panel.setNotifModeSliderAt0, panel.openNotifChooser, panel.setRingModeSliderAt1, panel.queryRingtone);
        } else if (action == 2) {
            // Polls the ringer only while the panel service runs, and rebuilds the ringer views
            // only when the state read differs from lastRingerState.
            if (!VolumePanelHorizontal.isRunning) {
                return;
            }

            if (AudioUtils.isInCallMode(panel.audioManager)) {
                panel.updateRingerMode(panel.currentRingerMode());
                if (AudioUtils.getAudioRoute(panel.audioManager) != panel.lastRingerState) {
                    panel.refreshRingerViews();
                }
            }
        } else if (action == 3) {
            panel.ringModeSettled = true;
        } else if (action == 4) {
            AudioManager audio;
            int request;
            int volumeBucket;
            // The three fields are read together under the panel's monitor, so the audio manager,
            // request number and target level belong to the same moment.
            synchronized (panel) {
                audio = panel.audioManager;
                request = panel.mediaVolumeRequest;
                volumeBucket = panel.pendingMediaVolume;
            }
            // Stops if the panel is destroyed, nothing is pending (negative level) or a newer
            // request has replaced this one.
            if (panel.destroyed || audio == null || volumeBucket < 0 || request != panel.mediaVolumeRequest) return;
            if (panel.isStreamLocked(AudioManager.STREAM_MUSIC)) return;
            try {
                // The lower bound comes from MinVolumeHelper on API 28 and later and is 0 before
                // that; a level of 20 with a maximum of 15 is clamped to 15.
                int minimum = Build.VERSION.SDK_INT >= 28
                        ? MinVolumeHelper.getMinVolume(audio) : 0;
                int maximum = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int expectedVolume = Math.max(minimum,
                        Math.min(maximum, volumeBucket));
                int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Checked again after reading the stream, because the request may have been
                // replaced or the stream locked in the meantime.
                if (panel.destroyed || request != panel.mediaVolumeRequest
                        || panel.isStreamLocked(AudioManager.STREAM_MUSIC)) return;
                boolean canUseDirectVolume = VolumePanelUtils.supportsDirectVolume(audio);
                // The stream is already at the target, so the level is only recorded, and a
                // verification still runs when direct volume is supported.
                if (currentVolume == expectedVolume) {
                    panel.recordMediaVolume(request, currentVolume, maximum);
                    if (canUseDirectVolume) {
                        panel.verifyMediaVolume(request, expectedVolume, currentVolume, true);
                    }
                    return;
                }

                // An exception from setStreamVolume is logged and counted as a failed request
                // instead of ending the task.
                boolean requestSucceeded = true;
                try {
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, expectedVolume, 0);
                } catch (RuntimeException requestException) {
                    requestSucceeded = false;
                    Log.w("VolumePanelAudio", "Direct media-volume request failed", requestException);
                }
                int observedVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Without direct volume support, a failed or missed set is settled through
                // resolveMediaVolume, and verification follows only when the request went through
                // but the recorded level still differs from the target.
                if (!canUseDirectVolume && (!requestSucceeded
                        || observedVolume != expectedVolume)) {
                    int recordedVolume = panel.resolveMediaVolume(request, expectedVolume, observedVolume);
                    panel.recordMediaVolume(request, recordedVolume, maximum);
                    if (requestSucceeded && recordedVolume != expectedVolume) {
                        panel.verifyMediaVolume(request, expectedVolume, currentVolume, false);
                    }
                } else {
                    // Otherwise a level that matches is recorded, and verification runs whenever
                    // direct volume is supported or the observed level missed the target.
                    if (observedVolume == expectedVolume) {
                        panel.recordMediaVolume(request, observedVolume, maximum);
                        if (!canUseDirectVolume) return;
                    }
                    panel.verifyMediaVolume(request, expectedVolume, currentVolume,
                            canUseDirectVolume);
                }
            } catch (RuntimeException attemptFailure) {
                Log.w("VolumePanelAudio", "Unable to apply media volume",
                        attemptFailure);
                // Any other failure clears the verification marker when it belongs to this request
                // and posts the same request again through postMediaVolume.
                if (panel.verifyingRequest == request) panel.verifyingRequest = -1;
                panel.postMediaVolume(request, 0);
            }
        } else if (action == 5) {
            panel.refreshPanel();
        } else if (action == 6) {
            VolumePanelWidget.updateWidgets(panel.getApplicationContext());
        } else if (action == 7) {
            if (!VolumePanelHorizontal.isRunning || panel.prefs == null) return;
            panel.loadPreferences();
            panel.applyPreferences();
            PathUtils.update(panel);
        } else if (action == 8) {
            // Only acts when the ringer is not already silent; the slider is zeroed first, and the
            // ringer is set to normal and then to silent.
            if (panel.audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                panel.ringSeekBar.setProgress(0);

                try {
                    if (panel.audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                        panel.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        panel.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
                } catch (Exception exObject) {
                    // If changing the ringer throws, the ToggleRingMode activity is started in a
                    // new task and the panel is hidden.
                    Intent intent = new Intent(panel.context, ToggleRingMode.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    panel.startActivity(intent);

                    panel.hidePanel();
                }
            }

            // The ringer mode and icon are refreshed whether or not the mode changed.
            panel.updateRingerMode(2);
            panel.ringerModeIcon.setImageIcon(IconUtils.ringerIcon(panel.context));
        } else if (action == 9) {
            panel.hidePanel();
        } else if (action == 10) {
            // Actions 10 and 11 run the same refresh: views, hide timer, a repost of the current
            // media request and the media views.
            panel.updateViews();
            panel.resetHideTimer();
            panel.postMediaVolume(panel.mediaVolumeRequest, 0);
            panel.updateMediaViews();
        } else if (action == 11) {
            panel.updateViews();
            panel.resetHideTimer();
            panel.postMediaVolume(panel.mediaVolumeRequest, 0);
            panel.updateMediaViews();
        } else if (action == 12) {
            // Auto-hide timeout: an explicit close hides at once; otherwise, unless the user is
            // interacting, recording or keepOpen restarts the timer and anything else hides the
            // panel.
            if (panel.closeRequested) {
                panel.hidePanel();
            } else {
                boolean interacting = panel.userInteracting;
                if (!interacting) {
                    boolean recording = AudioRecordingService.isRecording();
                    if (recording || panel.keepOpen) {
                        panel.resetHideTimer();
                    } else {
                        panel.hidePanel();
                    }
                }
            }
        } else if (action == 13) {
            panel.pendingUpdate = false;
        } else if (action == 14) {
            // Invalidates only when the panel view exists and the panel is visible.
            if (panel.panelView != null && panel.isPanelVisible()) {
                panel.panelView.invalidate();
            }
        } else if (action == 15) {
            panel.resetHideTimer();
        } else if (action == 16) {
            panel.updateViews();
        } else if (action == 17) {
            try {
                // If no voice command activity can start, a not-found toast is shown and a store
                // listing for the search app is opened, first through a market URI and then
                // through a web URL; if that last attempt fails, nothing else is done.
                Intent i = new Intent("android.intent.action.VOICE_COMMAND");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                panel.startActivity(i);
            } catch (Exception e) {
                Toast.makeText(panel.context, R.string.not_found, Toast.LENGTH_SHORT).show();
                try {
                    Intent i = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.google.android.googlequicksearchbox"));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    panel.startActivity(i);
                } catch (ActivityNotFoundException anfe) {
                    try {
                        Intent i = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox"));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        panel.startActivity(i);
                    } catch (Exception e2) {

                    }
                }
            }
        } else if (action == 18) {
            panel.refreshPending = false;
            panel.refreshMediaInfo();
        } else {
            panel.shortcutButton.setImageIcon(AudioUtils.getAutoRotateIcon(panel.context));
        }
    }
}

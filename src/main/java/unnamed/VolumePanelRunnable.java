/*
 * Performs one VolumePanel operation as a Runnable, selected by the action byte given at
 * construction. Most actions call straight into the panel. A few carry their own logic: applying a
 * pending media-volume request, restoring ring and notification levels, forcing silent mode, and
 * launching a voice command with fallbacks. Panel fields are read when run() executes, not when
 * the runnable is built, so each run acts on the state current at that moment.
 */
package unnamed;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ToggleRingMode;
import galrotix.volumepanel.services.AudioRecordingService;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class VolumePanelRunnable implements Runnable {

    /**
     * Values 0 through 18 each have their own case. Any other value falls to default, which
     * re-applies the window layout.
     */
    public final byte action;

    public final VolumePanel panel;

    public VolumePanelRunnable(final VolumePanel panel, final byte action) {
        this.action = action;
        this.panel = panel;
    }

    @Override
    public final void run() {
        switch (action) {
            // updateWindowLayout()
            default: {
                final VolumePanel panel = this.panel;
                // Uses the stored window position, size, flags and format as they stand when this
                // runs.
                panel.updateWindowLayout(panel.windowX, panel.windowY, panel.windowWidth, panel.windowHeight, panel.windowFlags, panel.windowFormat);
                return;
            }
            // updateLayout()
            case 17: {
                final VolumePanel panel = this.panel;
                // pendingHide is cleared before updateLayout, so the layout pass sees no hide
                // pending.
                panel.pendingHide = false;
                panel.updateLayout();
                return;
            }
            case 10: {
                final VolumePanel panel = this.panel;
                // keepOpen forces a hide. Otherwise a dismissed panel is left alone, and an
                // undismissed one stays shown only while recording runs or is pending.
                if (panel.keepOpen) {
                    panel.hidePanel();
                } else if (!panel.isDismissed) {
                    // Keep the panel shown while recording is active or pending.
                    if (AudioRecordingService.isRecording() || panel.recordingPending) {
                        panel.showPanel();
                    } else {
                        panel.hidePanel();
                    }
                }
                return;
            }
            // hidePanel()
            case 9: {
                panel.hidePanel();
                return;
            }
            // hidePanelViews()
            case 16: {
                panel.hidePanelViews();
                return;
            }
            // showPanel()
            case 15: {
                panel.showPanel();
                return;
            }
            // startVoiceControlActivity()
            case 18: {
                final VolumePanel panel = this.panel;
                try {
                    Intent shortcut = new Intent(Intent.ACTION_VOICE_COMMAND);
                    shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Each fallback is tried only if the previous launch threw: the voice command,
                    // then the store listing through the market scheme, then the same listing over
                    // https. If all of them fail, only the not-found toast remains.
                    panel.startActivity(shortcut);
                } catch (Exception e) {
                    android.widget.Toast.makeText(panel.context, R.string.not_found, android.widget.Toast.LENGTH_SHORT).show();
                    // Try to install Google Search
                    try {
                        Intent shortcut = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.google.android.googlequicksearchbox"));
                        shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        panel.startActivity(shortcut);
                    } catch (android.content.ActivityNotFoundException anf) {
                        // Play Store not present. Web link fallback.
                        try {
                            Intent shortcut = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox"));
                            shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            panel.startActivity(shortcut);
                        } catch (Exception e2) {
                            // Give up.
                        }
                    }
                }
                return;
            }
            // setTouchedFlag
            case 2: {
                final VolumePanel panel = this.panel;
                panel.sliderTouched = true;
                return;
            }
            // applyThemeStyles
            case 4: {
                panel.applyThemeStyles();
                return;
            }
            // VolumePanelWidget.refreshAll()
            case 5: {
                final VolumePanel panel = this.panel;
                VolumePanelWidget.refreshAll(panel.getApplicationContext());
                return;
            }
            // clearPanelCache(), refreshIcons(), applyShortcutColors()
            case 6: {
                final VolumePanel panel = this.panel;
                // Skipped while the panel is globally disabled or before prefs exist.
                if (VolumePanel.panelEnabled && panel.prefs != null) {
                    panel.clearPanelCache();
                    panel.refreshIcons();
                    PathUtils.applyShortcutColors(panel);
                }
                return;
            }
            // redraw the visible panel
            case 0: {
                final VolumePanel panel = this.panel;
                // Only an existing, visible panel view is invalidated.
                if (panel.panelView != null && panel.isPanelVisible()) {
                    panel.panelView.invalidate();
                }
                return;
            }
            // hide views, show panel and re-apply the volume request
            case 8: {
                final VolumePanel panel = this.panel;
                panel.hidePanelViews();
                panel.showPanel();
                panel.scheduleVolumeApply(panel.volumeRequestId, 0L);
                panel.notifyVolumeChanged();
                return;
            }
            // hide views, show panel and re-apply the volume request
            case 7: {
                final VolumePanel panel = this.panel;
                panel.hidePanelViews();
                panel.showPanel();
                panel.scheduleVolumeApply(panel.volumeRequestId, 0L);
                panel.notifyVolumeChanged();
                return;
            }
            // apply the pending media volume request
            case 3: {
                final VolumePanel panel = this.panel;
                final boolean hasMinVolumeApi = Build.VERSION.SDK_INT >= 28;
                final android.media.AudioManager audioManager;
                final int requestId;
                final int target;
                // The manager, request id and target are read inside one block synchronized on the
                // panel.
                synchronized (panel) {
                    audioManager = panel.audioManager;
                    requestId = panel.volumeRequestId;
                    target = panel.pendingVolume;
                }
                // A negative target means no request is pending. The id is compared with the live
                // field, so a newer request that arrived in the meantime turns this run into a
                // no-op.
                if (panel.isSuppressed || audioManager == null || target < 0 || requestId != panel.volumeRequestId || panel.isStreamBlocked(AudioManager.STREAM_MUSIC)) {
                    return;
                }
                try {
                    final int min = hasMinVolumeApi ? MinVolumeHelper.getMinVolume(audioManager) : 0;
                    final int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Example: with min 1 and max 15, a target of 20 clamps to 15 and a target of
                    // 0 clamps to 1. Below API 28 the floor is 0.
                    final int clamped = Math.max(min, Math.min(max, target));
                    final int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Re-checked after the audio reads, because suppression, a newer request or a
                    // stream block may have arrived in between.
                    if (panel.isSuppressed || requestId != panel.volumeRequestId || panel.isStreamBlocked(AudioManager.STREAM_MUSIC)) {
                        return;
                    }
                    final boolean fixedVolume = VolumePanelUtils.isFixedVolume(audioManager);
                    // If the stream is already at the target, only the UI is synced. On
                    // fixed-volume devices the request still goes through applyStreamVolume, with
                    // its last argument true.
                    if (current == clamped) {
                        panel.updateStreamUi(requestId, current, max);
                        if (fixedVolume) {
                            panel.applyStreamVolume(requestId, clamped, current, true);
                        }
                        return;
                    }
                    // A failed direct call is logged rather than rethrown, so the read-back below
                    // still runs.
                    boolean directCallOk = true;
                    try {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, clamped, 0);
                    } catch (RuntimeException directVolumeException) {
                        directCallOk = false;
                        android.util.Log.w("VolumePanelAudio", "Direct media-volume request failed", directVolumeException);
                    }
                    final int media = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Example: not fixed, the call succeeded, and the read-back gives 9 against a
                    // clamped 10. The UI then shows computeAdjustedVolume's value, and
                    // applyStreamVolume runs only if that value is not 10. After a failed call the
                    // adjusted value is shown and the run stops.
                    if (!fixedVolume && (!directCallOk || media != clamped)) {
                        final int displayVolume = panel.computeAdjustedVolume(requestId, clamped, media);
                        panel.updateStreamUi(requestId, displayVolume, max);
                        if (!directCallOk || displayVolume == clamped) {
                            return;
                        }
                        panel.applyStreamVolume(requestId, clamped, current, false);
                    } else {
                        // Reached when the volume is fixed or the read-back matches. A matching
                        // non-fixed stream only updates the UI and ends, so applyStreamVolume is
                        // reached here only for fixed volume, with true.
                        if (media == clamped) {
                            panel.updateStreamUi(requestId, media, max);
                            if (!fixedVolume) {
                                return;
                            }
                        }
                        panel.applyStreamVolume(requestId, clamped, current, fixedVolume);
                    }
                } catch (RuntimeException streamVolumeException) {
                    android.util.Log.w("VolumePanelAudio", "Unable to apply media volume", streamVolumeException);
                    // On a runtime failure, pendingStream is cleared only if it still refers to
                    // this request. The same request is then rescheduled with zero delay.
                    if (panel.pendingStream == requestId) {
                        panel.pendingStream = -1;
                    }
                    panel.scheduleVolumeApply(requestId, 0L);
                }
                return;
            }
            // refresh the ringer state
            case 1: {
                final VolumePanel panel = this.panel;
                // Requires the panel to be enabled and the ring stream to be ready. The ringer
                // icon always refreshes; the full volume UI refreshes only when the current stream
                // index differs from lastRingerMode.
                if (VolumePanel.panelEnabled && RingerUtils.isStreamReady(panel.audioManager)) {
                    panel.updateRingerIcon(panel.currentRingerMode());
                    if (RingerUtils.currentStreamIndex(panel.audioManager) != panel.lastRingerMode) {
                        panel.refreshVolumeUi();
                    }
                }
                return;
            }
            // switch to silent mode
            case 11: {
                final VolumePanel panel = this.panel;
                // The mode is checked again inside the try, and the switch to SILENT passes
                // through NORMAL first. Any exception hands the change to the ToggleRingMode
                // activity and hides the panel. The icon is set to state 2 whether or not the mode
                // changed.
                if (panel.audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                    panel.volumeSlider.setProgress(0);
                    try {
                        if (panel.audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                            panel.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            panel.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        }
                    } catch (Exception e) {
                        Intent shortcut = new Intent(panel.context, ToggleRingMode.class);
                        shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        panel.startActivity(shortcut);
                        panel.hidePanel();
                    }
                }
                panel.updateRingerIcon(2);
                panel.ringerIcon.setImageIcon(RingerIcons.RINGER_DRAWABLE_SETUP(panel.context));
                return;
            }
            // clear the slider tracking flag
            case 12: {
                final VolumePanel panel = this.panel;
                panel.sliderTracking = false;
                return;
            }
            // restore ring and notification volumes
            case 13: {
                final VolumePanel panel = this.panel;
                Runnable resetTask = panel.resetRunnable;
                // Each of the reset and slide runnables is removed before being reposted, so each
                // has one pending run. The seek-bar listener is detached while progress is set in
                // code and reattached at the end, so levelListener does not receive these updates.
                panel.streamVolume = panel.audioManager.getStreamVolume(AudioManager.STREAM_RING);
                panel.sliderTouched = false;
                if (panel.timeoutHandler != null) {
                    panel.timeoutHandler.removeCallbacks(resetTask);
                    panel.timeoutHandler.postDelayed(resetTask, panel.resetDelay);
                }
                if (panel.slideHandler != null) {
                    panel.slideHandler.removeCallbacks(panel.slideRunnable);
                    panel.slideHandler.postDelayed(panel.slideRunnable, panel.slideDelay);
                }
                panel.volumeSlider.setOnSeekBarChangeListener(null);
                if (panel.audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    // Example with ringMax 7 and notifMax 7: percent_I is 4 (7 × 0.65 = 4.55,
                    // truncated). A saved ring level of 2 becomes 4. A saved notification level of
                    // 3 becomes 4, while 6 stays 6. The volumes are written only in normal ringer
                    // mode.
                    float percent = panel.ringMax * 0.65f;
                    int percent_I = (int) percent;
                    panel.streamVolume = panel.prefs.getInt("ringVolSlider", panel.ringMax);
                    if (panel.streamVolume <= 2) panel.streamVolume = percent_I;
                    panel.notifVolume = Math.min(panel.notifMax, panel.prefs.getInt("notifVolSlider", panel.notifMax));
                    if (panel.notifVolume <= percent_I)
                        panel.notifVolume = Math.min(panel.notifMax, percent_I);
                    panel.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, panel.notifVolume, 0);
                    panel.audioManager.setStreamVolume(AudioManager.STREAM_RING, panel.streamVolume, 0);
                }
                // The level text starts with the ring volume and a slash, and ringMax is passed
                // along to PrefUtils.
                if (panel.showLevelText) PrefUtils.setLevelText(new StringBuilder().append(panel.streamVolume).append("/"), panel.ringMax, panel.levelText);
                panel.volumeSlider.setProgress(panel.streamVolume);
                panel.updateRingerIcon(2);
                panel.ringerIcon.setImageIcon(RingerIcons.RINGER_DRAWABLE_SETUP(panel.context));
                panel.volumeSlider.setOnSeekBarChangeListener(panel.levelListener);
                return;
            }
            // setImageIcon()
            case 14: {
                final VolumePanel panel = this.panel;
                panel.muteIcon.setImageIcon(RingerUtils.getVolumeIcon(panel.context));
                return;
            }
        }
    }
}

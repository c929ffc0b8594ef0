/*
 * Slider listener that writes a VolumePanel slider's value to its target and keeps the panel's
 * fields and views in step with it. On each progress change it first checks whether the stream is
 * locked and, if so, snaps the bar back to the stored level. Otherwise it writes to AudioManager,
 * system settings or a MediaController, copies the value into panel fields, updates the value text
 * and slider, restarts the auto-hide timer and redraws the icon when the level crosses zero. The
 * touch callbacks set the shared trackingTouch flag, which the call and music branches use to
 * defer work until the drag ends.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.widget.SeekBar;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ToggleRingMode;
import galrotix.volumepanel.services.VolumePanel;

public final class VolumeSliderListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Selects the branch in every callback: 0 call, 1 brightness, 2 ring, 3 notification, 4 music,
     * 5 alarm, 6 system, and any other value the media session slider.
     */
    public final byte sliderType;
    /**
     * All state lives in the panel; the listener keeps none of its own, so several listeners
     * sharing one panel see each other's updates to fields such as trackingTouch and
     * inCallModeSet.
     */
    public final VolumePanel panel;

    public VolumeSliderListener(VolumePanel volumePanel, byte volumeSliderType) {
        sliderType = volumeSliderType;
        panel = volumePanel;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        final VolumePanel volumePanel = panel;
        // Set when the level crosses zero in either direction, e.g. 0 to 3 or 5 to 0 but not 3 to
        // 4, so the stream icon is redrawn only on a mute or unmute transition.
        boolean restartAnimations = false;
        switch (sliderType) {
            case 0: {
                volumePanel.refreshHandler();
                // This branch fetches the AudioManager from the context on every change instead of
                // reusing the cached field.
                volumePanel.audioManager = (AudioManager) volumePanel.context.getSystemService(Context.AUDIO_SERVICE);
                // a locked stream snaps the slider back to its stored volume
                if (volumePanel.isVolumeLocked(volumePanel.getCallStream())) {
                    // Calling setProgress with the locked level re-enters onProgressChanged with
                    // progress equal to it, so the nested call passes the check below and changes
                    // nothing.
                    int voiceCallVolume = SettingsUtil.getLockedVolume(volumePanel.prefs, volumePanel.audioManager, volumePanel.getCallStream());
                    if (progress != voiceCallVolume) {
                        seekBar.setProgress(voiceCallVolume);
                    }
                } else {
                    int currentVolume = volumePanel.callVolume;
                    if ((currentVolume == 0 && progress != 0) ||
                            (progress == 0 && currentVolume != 0)) {
                        restartAnimations = true;
                    }
                    // A user change outside a call switches the audio mode to MODE_IN_CALL once;
                    // inCallModeSet marks that this listener changed the mode so it can restore
                    // it. If setMode throws, the flag stays false.
                    if (fromUser && !volumePanel.callActive && !volumePanel.inCallModeSet) {
                        final AudioManager audioManager;
                        if ((audioManager = volumePanel.audioManager) != null) {
                            try {
                                audioManager.setMode(AudioManager.MODE_IN_CALL);
                                volumePanel.inCallModeSet = true;
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    try {
                        // A failed write is swallowed; the panel fields and views below are still
                        // updated to progress.
                        volumePanel.audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, 0);
                    } catch (Exception ignored) {
                    }
                    volumePanel.onStreamVolumeChanged(AudioManager.STREAM_VOICE_CALL, progress);
                    // With syncBluetoothSco set, the SCO stream gets the same index as the voice
                    // call stream.
                    if (volumePanel.syncBluetoothSco) {
                        try {
                            // Bluetooth SCO stream
                            volumePanel.audioManager.setStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO, progress, 0);
                        } catch (Exception ignored) {
                        }
                    }
                    volumePanel.callVolume = progress;
                    if (volumePanel.showValues) {
                        // For volume 5 this passes the prefix "5/" together with callMax; the rest
                        // of the text is formed by PrefUtils.setValueText.
                        PrefUtils.setValueText(new StringBuilder().append(volumePanel.callVolume).append("/"), volumePanel.callMax, volumePanel.callValueText);
                    }
                    volumePanel.updateSlider(volumePanel.getCallStream(), seekBar);
                    if (volumePanel.hideHandler != null) {
                        // Removing pending posts first leaves only one queued hideRunnable, so the
                        // panel stays visible for a full hideDelay after the latest change.
                        volumePanel.hideHandler.removeCallbacks(volumePanel.hideRunnable);
                        volumePanel.hideHandler.postDelayed(volumePanel.hideRunnable, volumePanel.hideDelay);
                        // if the volume is being changed, reset the timer.
                    }
                    if (restartAnimations) {
                        volumePanel.updateStreamIcon(volumePanel.getCallStream());
                    }
                    // For a user change that is not part of a drag, such as a tap on the bar,
                    // in-call mode is released right after the write; during a drag
                    // onStopTrackingTouch releases it instead. The finally clears the flag even if
                    // setMode throws.
                    if (fromUser && !volumePanel.trackingTouch && volumePanel.inCallModeSet) {
                        final AudioManager audioManager;
                        if ((audioManager = volumePanel.audioManager) != null) {
                            try {
                                audioManager.setMode(AudioManager.MODE_NORMAL);
                            } catch (Exception ignored) {
                            } finally {
                                volumePanel.inCallModeSet = false;
                            }
                        }
                    }
                    volumePanel.afterVolumeChange();
                }
            }
            break;
            case 1: {
                volumePanel.refreshHandler();
                // The brightness slider has no lock check and always stores progress first.
                volumePanel.brightness = progress;
                if (volumePanel.showValues) {
                    // The maxBrightness preference falls back to the screen-on brightness;
                    // VolumePanelUtils.percentage turns the current level into the number shown by
                    // the corner_scalev string.
                    int maxBrightness = volumePanel.prefs.getInt("maxBrightness", VolumePanelUtils.getScreenBrightnessOn(volumePanel.context));
                    int max = VolumePanelUtils.percentage(volumePanel.brightness, maxBrightness);
                    volumePanel.brightnessValueText.setText(volumePanel.getResources().getString(R.string.corner_scalev, max));
                }
                // 99 is the key this listener passes to updateSlider and updateStreamIcon for the
                // brightness slider.
                volumePanel.updateSlider(99, seekBar);
                try {
                    // Automatic brightness is switched to manual only for user changes with
                    // disableAutoBrightness set; the icon is redrawn because the mode changed.
                    if (volumePanel.disableAutoBrightness && fromUser && Settings.System.getInt(volumePanel.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        Settings.System.putInt(volumePanel.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        volumePanel.updateStreamIcon(99);
                    }
                    // Any exception in this block, such as a missing setting from getInt or a
                    // refused write, skips the brightness write and the saved brightVolSlider
                    // preference.
                    Settings.System.putInt(volumePanel.contentResolver, Settings.System.SCREEN_BRIGHTNESS, progress);
                    volumePanel.prefs.edit().putInt("brightVolSlider", volumePanel.brightness).apply();
                } catch (Exception ignored) {
                }
                if (volumePanel.hideHandler != null) {
                    volumePanel.hideHandler.removeCallbacks(volumePanel.hideRunnable);
                    volumePanel.hideHandler.postDelayed(volumePanel.hideRunnable, volumePanel.hideDelay);
                }
                volumePanel.afterVolumeChange();
            }
            break;
            case 2: {
                // The runnable is reposted on ringHandler after each change; ringSettled stays
                // false until that post runs after ringDelay.
                final Runnable ringVolHandlerThread = volumePanel.ringVolumeRunnable;
                volumePanel.refreshHandler();
                volumePanel.audioManager = (AudioManager) volumePanel.context.getSystemService(Context.AUDIO_SERVICE);
                if (volumePanel.isVolumeLocked(AudioManager.STREAM_RING)) {
                    int ringVolume = SettingsUtil.getLockedVolume(volumePanel.prefs, volumePanel.audioManager, AudioManager.STREAM_RING);
                    if (progress != ringVolume) {
                        seekBar.setProgress(ringVolume);
                    }
                } else {
                    int currentVolume = volumePanel.ringVolume;
                    if ((currentVolume == 0 && progress != 0) ||
                            (progress == 0 && currentVolume != 0)) {
                        restartAnimations = true;
                    }
                    if (volumePanel.hideHandler != null) {
                        volumePanel.hideHandler.removeCallbacks(volumePanel.hideRunnable);
                        volumePanel.hideHandler.postDelayed(volumePanel.hideRunnable, volumePanel.hideDelay);
                    }
                    // While the ring is muted, the bar is forced back to 0 and nothing is written
                    // to the stream.
                    if (volumePanel.isRingMuted()) {
                        volumePanel.ringSlider.setProgress(0);
                    } else {
                        volumePanel.ringSettled = false;
                        if (volumePanel.ringHandler != null) {
                            volumePanel.ringHandler.removeCallbacks(ringVolHandlerThread);
                            volumePanel.ringHandler.postDelayed(ringVolHandlerThread, volumePanel.ringDelay);
                        }
                        // The ring write, the change callback and the linked notification write
                        // share one try, so a throw from the ring write skips the other two.
                        try {
                            volumePanel.audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, 0);
                            volumePanel.onStreamVolumeChanged(AudioManager.STREAM_RING, progress);
                            if (!volumePanel.notificationUnlinked) {
                                // notification volume follows the ring volume unless set separately
                                volumePanel.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, 0);
                            }
                        } catch (Exception ignored) {
                            // If a write throws, the ToggleRingMode activity is started as a new
                            // task from the panel's context and the panel is hidden; the code
                            // after the try still runs.
                            final Intent activityIntent = new Intent(volumePanel.context, ToggleRingMode.class);
                            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            volumePanel.startActivity(activityIntent);
                            volumePanel.hidePanel();
                        }
                        int newRingVolume;
                        // resolveVolume gives the stored level, which need not equal progress. It
                        // is saved to prefs only for user changes above 0, so muting never
                        // overwrites the remembered ring level.
                        volumePanel.ringVolume = newRingVolume = volumePanel.resolveVolume(AudioManager.STREAM_RING, progress);
                        if (fromUser && newRingVolume > 0) {
                            volumePanel.prefs.edit().putInt("ringVolSlider", volumePanel.ringVolume).apply();
                        }
                        if (volumePanel.showValues) {
                            PrefUtils.setValueText(new StringBuilder().append(volumePanel.ringVolume).append("/"), volumePanel.ringMax, volumePanel.ringValueText);
                        }
                        volumePanel.updateSlider(AudioManager.STREAM_RING, seekBar);
                        if (restartAnimations) {
                            volumePanel.updateStreamIcon(AudioManager.STREAM_RING);
                        }
                        // 1 marks ring and notification as the active group; the music branch sets
                        // 0.
                        volumePanel.activeStreamType = 1;
                        // The notification and system sliders are refreshed because the ring
                        // change can move them as well.
                        volumePanel.refreshNotificationSlider(); volumePanel.refreshSystemSlider();
                        VolumePanelUtils.refreshShortcutsAndTiles(volumePanel.context);
                        volumePanel.afterVolumeChange();
                    }
                }
            }
            break;
            case 3: {
                volumePanel.refreshHandler();
                volumePanel.audioManager = (AudioManager) volumePanel.context.getSystemService(Context.AUDIO_SERVICE);
                if (volumePanel.isVolumeLocked(AudioManager.STREAM_NOTIFICATION)) {
                    int notificationVolume = SettingsUtil.getLockedVolume(volumePanel.prefs, volumePanel.audioManager, AudioManager.STREAM_NOTIFICATION);
                    if (progress != notificationVolume) {
                        seekBar.setProgress(notificationVolume);
                    }
                } else {
                    int currentVolume = volumePanel.notificationVolume;
                    if ((currentVolume == 0 && progress != 0) ||
                            (progress == 0 && currentVolume != 0)) {
                        restartAnimations = true;
                    }
                    volumePanel.prepareVolumeChange();
                    try {
                        // The notification write gets the same fallback as the ring write: on a
                        // throw, the ToggleRingMode activity opens and the panel hides.
                        volumePanel.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, 0);
                        volumePanel.onStreamVolumeChanged(AudioManager.STREAM_NOTIFICATION, progress);
                    } catch (Exception ignored) {
                        final Intent activityIntent = new Intent(volumePanel.context, ToggleRingMode.class);
                        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        volumePanel.startActivity(activityIntent);
                        volumePanel.hidePanel();
                    }
                    // The field takes progress even when the write above threw.
                    volumePanel.notificationVolume = progress;
                    if (volumePanel.showValues) {
                        PrefUtils.setValueText(new StringBuilder().append(volumePanel.notificationVolume).append("/"), volumePanel.notificationMax, volumePanel.notificationValueText);
                    }
                    volumePanel.updateSlider(AudioManager.STREAM_NOTIFICATION, seekBar);
                    if (restartAnimations) {
                        volumePanel.updateStreamIcon(AudioManager.STREAM_NOTIFICATION);
                    }
                    volumePanel.activeStreamType = 1;
                    if (volumePanel.hideHandler != null) {
                        volumePanel.hideHandler.removeCallbacks(volumePanel.hideRunnable);
                        volumePanel.hideHandler.postDelayed(volumePanel.hideRunnable, volumePanel.hideDelay);
                    }
                    // A notification change refreshes the ring and system sliders and the
                    // shortcuts and tiles on every change, not only when it crosses zero.
                    volumePanel.refreshRingSlider(); volumePanel.refreshSystemSlider();
                    VolumePanelUtils.refreshShortcutsAndTiles(volumePanel.context);
                    volumePanel.afterVolumeChange();
                }
            }
            break;
            case 4:
                // The whole branch is skipped while settingMusicProgress is set, so the nested
                // callback caused by the snap-back below does no work at all.
                if (!volumePanel.settingMusicProgress) {
                    volumePanel.refreshHandler();
                    // Unlike the other branches, the cached AudioManager is reused and fetched
                    // only when null; if it is still null, nothing is done.
                    AudioManager audioManager = volumePanel.audioManager;
                    if (audioManager == null) {
                        audioManager = (AudioManager) volumePanel.context.getSystemService(Context.AUDIO_SERVICE);
                        volumePanel.audioManager = audioManager;
                    }
                    if (audioManager != null) {
                        if (volumePanel.isVolumeLocked(AudioManager.STREAM_MUSIC)) {
                            int musicVolume = SettingsUtil.getLockedVolume(volumePanel.prefs, volumePanel.audioManager, AudioManager.STREAM_MUSIC);
                            if (progress != musicVolume) {
                                // guard against handling our own setProgress call
                                volumePanel.settingMusicProgress = true;
                                // The finally resets the guard even if setProgress throws, so
                                // later changes are not ignored.
                                try {
                                    seekBar.setProgress(musicVolume);
                                } finally {
                                    volumePanel.settingMusicProgress = false;
                                }
                            }
                            // The locked path still refreshes the slider view, which the other
                            // locked branches do not.
                            volumePanel.updateSlider(AudioManager.STREAM_MUSIC, seekBar);
                        } else {
                            int currentVolume = volumePanel.musicVolume;
                            if ((currentVolume == 0 && progress != 0) ||
                                    (progress == 0 && currentVolume != 0)) {
                                restartAnimations = true;
                            }
                            // The field is updated before the write. applyMusicVolume gets false
                            // for each change while the bar moves and true once on release in
                            // onStopTrackingTouch.
                            volumePanel.musicVolume = progress;
                            if (volumePanel.showValues && volumePanel.musicValueText != null) {
                                PrefUtils.setValueText(new StringBuilder().append(volumePanel.musicVolume).append("/"), volumePanel.musicMax, volumePanel.musicValueText);
                            }
                            volumePanel.updateSlider(AudioManager.STREAM_MUSIC, seekBar);
                            volumePanel.applyMusicVolume(progress, false);
                            volumePanel.onStreamVolumeChanged(AudioManager.STREAM_MUSIC, progress);
                            volumePanel.activeStreamType = 0;
                            if (volumePanel.hideHandler != null) {
                                volumePanel.hideHandler.removeCallbacks(volumePanel.hideRunnable);
                                volumePanel.hideHandler.postDelayed(volumePanel.hideRunnable, volumePanel.hideDelay);
                            }
                            // Music refreshes shortcuts and tiles only on a zero crossing, while
                            // ring and notification refresh them on every change.
                            if (restartAnimations) {
                                volumePanel.updateStreamIcon(AudioManager.STREAM_MUSIC);
                                VolumePanelUtils.refreshShortcutsAndTiles(volumePanel.context);
                            }
                        }
                    }
                }
                break;
            case 5: {
                volumePanel.refreshHandler();
                volumePanel.audioManager = (AudioManager) volumePanel.context.getSystemService(Context.AUDIO_SERVICE);
                if (volumePanel.isVolumeLocked(AudioManager.STREAM_ALARM)) {
                    int alarmVolume = SettingsUtil.getLockedVolume(volumePanel.prefs, volumePanel.audioManager, AudioManager.STREAM_ALARM);
                    if (progress != alarmVolume) {
                        seekBar.setProgress(alarmVolume);
                    }
                } else {
                    int currentVolume = volumePanel.alarmVolume;
                    if ((currentVolume == 0 && progress != 0) ||
                            (progress == 0 && currentVolume != 0)) {
                        restartAnimations = true;
                    }
                    volumePanel.audioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, 0);
                    volumePanel.onStreamVolumeChanged(AudioManager.STREAM_ALARM, progress);
                    volumePanel.alarmVolume = progress;
                    if (volumePanel.showValues) {
                        // The maximum is read from AudioManager at each change instead of from a
                        // cached field, giving text such as "4/7" for level 4 of 7.
                        volumePanel.alarmValueText.setText(volumePanel.alarmVolume + "/" + volumePanel.audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
                    }
                    volumePanel.updateSlider(AudioManager.STREAM_ALARM, seekBar);
                    if (volumePanel.hideHandler != null) {
                        volumePanel.hideHandler.removeCallbacks(volumePanel.hideRunnable);
                        volumePanel.hideHandler.postDelayed(volumePanel.hideRunnable, volumePanel.hideDelay);
                    }
                    if (restartAnimations) {
                        volumePanel.updateStreamIcon(AudioManager.STREAM_ALARM);
                    }
                    volumePanel.afterVolumeChange();
                }
            }
            break;
            case 6: {
                volumePanel.refreshHandler();
                volumePanel.audioManager = (AudioManager) volumePanel.context.getSystemService(Context.AUDIO_SERVICE);
                if (volumePanel.isVolumeLocked(AudioManager.STREAM_SYSTEM)) {
                    int systemVolume = SettingsUtil.getLockedVolume(volumePanel.prefs, volumePanel.audioManager, AudioManager.STREAM_SYSTEM);
                    if (progress != systemVolume) {
                        seekBar.setProgress(systemVolume);
                    }
                } else {
                    int currentVolume = volumePanel.systemVolume;
                    if ((currentVolume == 0 && progress != 0) ||
                            (progress == 0 && currentVolume != 0)) {
                        restartAnimations = true;
                    }
                    // The system branch uses the same order as the notification branch:
                    // prepareVolumeChange first, then the stream write and the change callback,
                    // then the panel field.
                    volumePanel.prepareVolumeChange();
                    volumePanel.audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, progress, 0);
                    volumePanel.onStreamVolumeChanged(AudioManager.STREAM_SYSTEM, progress);
                    volumePanel.systemVolume = progress;
                    if (volumePanel.showValues) {
                        PrefUtils.setValueText(new StringBuilder().append(volumePanel.systemVolume).append("/"), volumePanel.systemMax, volumePanel.systemValueText);
                    }
                    volumePanel.updateSlider(AudioManager.STREAM_SYSTEM, seekBar);
                    if (volumePanel.hideHandler != null) {
                        volumePanel.hideHandler.removeCallbacks(volumePanel.hideRunnable);
                        volumePanel.hideHandler.postDelayed(volumePanel.hideRunnable, volumePanel.hideDelay);
                    }
                    if (restartAnimations) {
                        volumePanel.updateStreamIcon(AudioManager.STREAM_SYSTEM);
                    }
                    // A system change refreshes the ring and notification sliders but not the
                    // shortcuts and tiles.
                    volumePanel.refreshRingSlider();
                    volumePanel.refreshNotificationSlider();
                    volumePanel.afterVolumeChange();
                }
            }
            break;
            default: {
                volumePanel.refreshHandler();
                // The session slider has no lock check; the zero-crossing test compares against
                // the last sessionVolume.
                int currentVolume = volumePanel.sessionVolume;
                if ((currentVolume == 0 && progress != 0) ||
                        (progress == 0 && currentVolume != 0)) {
                    restartAnimations = true;
                }
                // Without a MediaController nothing is written and sessionVolume is unchanged, yet
                // the hide timer still restarts and the icon can still be redrawn.
                if (volumePanel.mediaController != null) {
                    // we have an active session
                    volumePanel.mediaController.setVolumeTo(progress, 0);
                    volumePanel.sessionVolume = progress;
                    if (volumePanel.showValues) {
                        PrefUtils.setValueText(new StringBuilder().append(volumePanel.sessionVolume).append("/"), volumePanel.sessionMax, volumePanel.sessionValueText);
                    }
                    // 100 is the key this listener passes to updateSlider and updateStreamIcon for
                    // the session slider.
                    volumePanel.updateSlider(100, seekBar);
                }
                if (volumePanel.hideHandler != null) {
                    volumePanel.hideHandler.removeCallbacks(volumePanel.hideRunnable);
                    volumePanel.hideHandler.postDelayed(volumePanel.hideRunnable, volumePanel.hideDelay);
                }
                if (restartAnimations) {
                    volumePanel.updateStreamIcon(100);
                }
            }
            break;
        }
    }

    /**
     * Every slider sets trackingTouch. Only the call slider also enters MODE_IN_CALL at drag
     * start, with the same guard as in onProgressChanged, so the mode is set before the first
     * value is written.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        final VolumePanel volumePanel = panel;
        switch (sliderType) {
            case 0:
                volumePanel.trackingTouch = true;
                if (!volumePanel.callActive && !volumePanel.inCallModeSet) {
                    final AudioManager audioManager;
                    if ((audioManager = volumePanel.audioManager) != null) {
                        try {
                            audioManager.setMode(AudioManager.MODE_IN_CALL);
                            volumePanel.inCallModeSet = true;
                        } catch (Exception ignored) {
                        }
                    }
                }
                break;
            case 1:
                volumePanel.trackingTouch = true;
                break;
            case 2:
                volumePanel.trackingTouch = true;
                break;
            case 3:
                volumePanel.trackingTouch = true;
                break;
            case 4:
                volumePanel.trackingTouch = true;
                break;
            case 5:
                volumePanel.trackingTouch = true;
                break;
            case 6:
                volumePanel.trackingTouch = true;
                break;
            default:
                volumePanel.trackingTouch = true;
                break;
        }
    }

    /**
     * Every slider clears trackingTouch. The call slider also restores the audio mode, and the
     * music slider commits its final level.
     */
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        final VolumePanel volumePanel = panel;
        switch (sliderType) {
            case 0:
                volumePanel.trackingTouch = false;
                // inCallModeSet stays true if audioManager is null, since the finally only runs
                // inside the non-null branch.
                if (volumePanel.inCallModeSet) {
                    final AudioManager audioManager;
                    if ((audioManager = volumePanel.audioManager) != null) {
                        try {
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                        } catch (Exception ignored) {
                        } finally {
                            volumePanel.inCallModeSet = false;
                        }
                    }
                }
                break;
            case 1:
                volumePanel.trackingTouch = false;
                break;
            case 2:
                volumePanel.trackingTouch = false;
                break;
            case 3:
                volumePanel.trackingTouch = false;
                break;
            case 4:
                volumePanel.trackingTouch = false;
                // The final progress is applied with true after the false calls made during the
                // drag; the slider is then redrawn and finishMusicChange closes the change.
                volumePanel.applyMusicVolume(seekBar.getProgress(), true);
                volumePanel.updateSlider(AudioManager.STREAM_MUSIC, seekBar);
                volumePanel.finishMusicChange();
                break;
            case 5:
                volumePanel.trackingTouch = false;
                break;
            case 6:
                volumePanel.trackingTouch = false;
                break;
            default:
                volumePanel.trackingTouch = false;
                break;
        }
    }
}

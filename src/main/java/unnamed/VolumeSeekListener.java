/*
 * Connects one seek bar of the horizontal volume panel to the level it controls, chosen by
 * streamType. The values are 0 brightness, 1 ring, 2 notification, 3 music, 4 alarm, 5 system, 6 a
 * media controller's remote volume, and any other value the call stream. On a progress change each
 * branch starts with beginSliderUpdate. A locked stream is snapped back to its locked level;
 * otherwise the branch writes and records the level, updates labels and icons, and restarts the
 * panel's hide timer. Touch start and stop toggle the panel's trackingTouch flag, with extra work
 * for music and call.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.widget.SeekBar;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ToggleRingMode;
import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener
{
    /**
     * Fixed at construction; every callback switches on it, so one listener instance serves
     * exactly one slider.
     */
    public final byte streamType;
    public final VolumePanelHorizontal panel;

    public VolumeSeekListener(final VolumePanelHorizontal panel, final byte streamType)
    {
        this.streamType = streamType;
        this.panel = panel;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser)
    {
        switch (streamType)
        {
            // Screen brightness
            case 0:
            {
                final VolumePanelHorizontal p = this.panel;
                p.beginSliderUpdate();
                p.brightnessLevel = progress;
                if (p.showValueLabels)
                {
                    // The label shows brightnessLevel as a percentage of the maxBrightness
                    // preference, which defaults to the device's screen-on brightness when unset.
                    p.brightnessLabel.setText(p.getResources().getString(R.string.corner_scalev,
                            VolumePanelUtils.percentage(p.brightnessLevel, p.prefs.getInt("maxBrightness",
                                    VolumePanelUtils.getScreenBrightnessOn(p.appContext)))));
                }
                // 99 is the slot id this panel uses for brightness in both updateSliderState and
                // updateStreamIcon.
                p.updateSliderState(99, seekBar);
                try
                {
                    // Only a drag by the user, with disableAutoBrightness on, switches automatic
                    // brightness to manual; programmatic setProgress calls leave the mode alone.
                    if (p.disableAutoBrightness && fromUser && Settings.System.getInt(p.contentResolver,
                            Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                    {
                        Settings.System.putInt(p.contentResolver,
                                Settings.System.SCREEN_BRIGHTNESS_MODE,
                                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        p.updateStreamIcon(99);
                    }
                    // Any exception from Settings, such as a SecurityException without
                    // write-settings access, skips both this write and the saved brightVolSlider
                    // preference.
                    Settings.System.putInt(p.contentResolver, Settings.System.SCREEN_BRIGHTNESS, progress);
                    p.prefs.edit().putInt("brightVolSlider", p.brightnessLevel).apply();
                }
                catch (Exception ignored)
                {
                }
                // Removing and reposting hideRunnable restarts the auto-hide countdown, so the
                // panel stays open for hideDelay after the last change; every branch below repeats
                // this.
                if (p.hideHandler != null)
                {
                    p.hideHandler.removeCallbacks(p.hideRunnable);
                    p.hideHandler.postDelayed(p.hideRunnable, p.hideDelay);
                }
                p.finishSliderUpdate();
                return;
            }
            // Ring stream
            case 1:
            {
                final VolumePanelHorizontal p = this.panel;
                final Runnable ringRunnable = p.ringRunnable;
                p.beginSliderUpdate();
                // The AudioManager is fetched fresh on each change, overwriting the panel's shared
                // field.
                p.audioManager = (AudioManager) p.appContext.getSystemService(Context.AUDIO_SERVICE);
                if (p.isStreamLocked(AudioManager.STREAM_RING))
                {
                    // Locked: the bar is forced back to the stored level. The nested
                    // onProgressChanged that setProgress triggers then sees equal values, so it
                    // stops there.
                    final int streamVolume = SettingsUtil.getLockedVolume(p.prefs, p.audioManager, AudioManager.STREAM_RING);
                    if (progress != streamVolume)
                    {
                        seekBar.setProgress(streamVolume);
                    }
                }
                else
                {
                    final int kV = p.ringVolume;
                    // True only when the level crosses zero, for example 0 to 3 or 5 to 0, but not
                    // 3 to 5; it gates the icon and shortcut refreshes below.
                    final boolean kV2 = (kV == 0 && progress != 0) || (progress == 0 && kV != 0);
                    if (p.hideHandler != null)
                    {
                        p.hideHandler.removeCallbacks(p.hideRunnable);
                        p.hideHandler.postDelayed(p.hideRunnable, p.hideDelay);
                    }
                    // While the ring slider is blocked, the ring bar is held at 0 and no volume is
                    // written.
                    if (p.isRingSliderBlocked())
                    {
                        p.ringSlider.setProgress(0);
                    }
                    else
                    {
                        // Reposting ringRunnable on every change means it runs only once ringDelay
                        // passes with no further change.
                        p.ringUpdatePending = false;
                        if (p.ringHandler != null)
                        {
                            p.ringHandler.removeCallbacks(ringRunnable);
                            p.ringHandler.postDelayed(ringRunnable, p.ringDelay);
                        }
                        try
                        {
                            // Flag 0 sets the level with no system UI or sound. If the write
                            // throws, the ToggleRingMode activity opens as a new task and the
                            // panel is dismissed.
                            p.audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, 0);
                            p.recordVolume(AudioManager.STREAM_RING, progress);
                            // Notification volume follows the ring level unless the two are
                            // unlinked.
                            if (!p.notificationUnlinked)
                            {
                                p.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, 0);
                            }
                        }
                        catch (Exception ex)
                        {
                            final Intent intent = new Intent(p.appContext, ToggleRingMode.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            p.startActivity(intent);
                            p.dismissPanel();
                        }
                        // ringVolume comes from resolveVolume rather than progress directly, so
                        // the label and the saved preference use that result.
                        p.ringVolume = p.resolveVolume(AudioManager.STREAM_RING, progress);
                        // Only user changes to a non-zero level are saved, so muting does not
                        // overwrite the remembered ring level.
                        if (fromUser && p.ringVolume > 0)
                        {
                            p.prefs.edit().putInt("ringVolSlider", p.ringVolume).apply();
                        }
                        if (p.showValueLabels)
                        {
                            p.ringLabel.setText(p.ringVolume + "/" + p.ringMax);
                        }
                        p.updateSliderState(AudioManager.STREAM_RING, seekBar);
                        if (kV2)
                        {
                            p.updateStreamIcon(2);
                        }
                        // lastSliderGroup is 1 after ring or notification changes and 0 after
                        // music.
                        p.lastSliderGroup = 1;
                        // The notification and system bars are refreshed because their levels can
                        // move with the ring write above.
                        p.refreshNotificationSlider();
                        p.refreshSystemSlider();
                        if (kV2)
                        {
                            VolumePanelUtils.refreshShortcutsAndTiles(p.appContext);
                        }
                        p.finishSliderUpdate();
                    }
                }
                return;
            }
            // Notification stream
            case 2:
            {
                final VolumePanelHorizontal p = this.panel;
                p.beginSliderUpdate();
                p.audioManager = (AudioManager) p.appContext.getSystemService(Context.AUDIO_SERVICE);
                if (p.isStreamLocked(AudioManager.STREAM_NOTIFICATION))
                {
                    final int streamVolume = SettingsUtil.getLockedVolume(p.prefs, p.audioManager, AudioManager.STREAM_NOTIFICATION);
                    if (progress != streamVolume)
                    {
                        seekBar.setProgress(streamVolume);
                    }
                }
                else
                {
                    final int kV = p.notificationVolume;
                    final boolean kV2 = (kV == 0 && progress != 0) || (progress == 0 && kV != 0);
                    // Notification and system writes call prepareStreamChange before touching the
                    // AudioManager; ring does not.
                    p.prepareStreamChange();
                    try
                    {
                        p.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, 0);
                        p.recordVolume(AudioManager.STREAM_NOTIFICATION, progress);
                    }
                    catch (Exception ex)
                    {
                        final Intent intent = new Intent(p.appContext, ToggleRingMode.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        p.startActivity(intent);
                        p.dismissPanel();
                    }
                    // notificationVolume takes progress even when the write above threw.
                    p.notificationVolume = progress;
                    if (p.showValueLabels)
                    {
                        p.notificationLabel.setText(p.notificationVolume + "/" + p.notificationMax);
                    }
                    p.updateSliderState(AudioManager.STREAM_NOTIFICATION, seekBar);
                    if (kV2)
                    {
                        p.updateStreamIcon(5);
                    }
                    p.lastSliderGroup = 1;
                    if (p.hideHandler != null)
                    {
                        p.hideHandler.removeCallbacks(p.hideRunnable);
                        p.hideHandler.postDelayed(p.hideRunnable, p.hideDelay);
                    }
                    // The ring and system bars are refreshed after a notification change,
                    // mirroring the ring branch.
                    p.refreshRingSlider();
                    p.refreshSystemSlider();
                    if (kV2)
                    {
                        VolumePanelUtils.refreshShortcutsAndTiles(p.appContext);
                    }
                    p.finishSliderUpdate();
                }
                return;
            }
            // Music stream
            case 3:
            {
                // updatingMusicSlider is set only around the snap-back setProgress below, so the
                // nested callback it triggers returns at once.
                if (this.panel.updatingMusicSlider)
                {
                    return;
                }
                final VolumePanelHorizontal p = this.panel;
                p.beginSliderUpdate();
                // The AudioManager is fetched only when the panel has none. If the service is
                // unavailable, the branch returns before touching the stream.
                if ((p.audioManager == null) && ((p.audioManager = (AudioManager) p.appContext.getSystemService(Context.AUDIO_SERVICE)) == null)) return;
                if (p.isStreamLocked(AudioManager.STREAM_MUSIC))
                {
                    final int streamVolume = SettingsUtil.getLockedVolume(p.prefs, p.audioManager, AudioManager.STREAM_MUSIC);
                    if (progress != streamVolume)
                    {
                        p.updatingMusicSlider = true;
                        try
                        {
                            seekBar.setProgress(streamVolume);
                        }
                        finally
                        {
                            p.updatingMusicSlider = false;
                        }
                    }
                    // The slider state is refreshed after the snap-back, so it reflects the locked
                    // level.
                    p.updateMusicSliderState(AudioManager.STREAM_MUSIC, seekBar);
                }
                else
                {
                    final int kV = p.musicVolume;
                    final boolean changedZero = (kV == 0 && progress != 0) || (progress == 0 && kV != 0);

                    // Label and state are updated before the volume is set; setMusicVolume gets
                    // false here, and onStopTrackingTouch calls it again with true using the final
                    // position.
                    p.musicVolume = progress;
                    if (p.showValueLabels && p.musicLabel != null)
                    {
                        p.musicLabel.setText(p.musicVolume + "/" + p.musicMax);
                    }
                    p.updateMusicSliderState(AudioManager.STREAM_MUSIC, seekBar);
                    p.setMusicVolume(progress, false);
                    p.recordVolume(AudioManager.STREAM_MUSIC, progress);
                    p.lastSliderGroup = 0;
                    if (p.hideHandler != null)
                    {
                        p.hideHandler.removeCallbacks(p.hideRunnable);
                        p.hideHandler.postDelayed(p.hideRunnable, p.hideDelay);
                    }
                    // A change that crosses zero updates icon slot 3 and refreshes shortcuts and
                    // tiles; other changes skip both.
                    if (changedZero)
                    {
                        p.updateStreamIcon(3);
                        VolumePanelUtils.refreshShortcutsAndTiles(p.appContext);
                    }
                }
                return;
            }
            // Alarm stream
            case 4:
            {
                final VolumePanelHorizontal p = this.panel;
                p.beginSliderUpdate();
                p.audioManager = (AudioManager) p.appContext.getSystemService(Context.AUDIO_SERVICE);
                if (p.isStreamLocked(AudioManager.STREAM_ALARM))
                {
                    final int streamVolume = SettingsUtil.getLockedVolume(p.prefs, p.audioManager, AudioManager.STREAM_ALARM);
                    if (progress != streamVolume)
                    {
                        seekBar.setProgress(streamVolume);
                    }
                }
                else
                {
                    final int kV = p.alarmVolume;
                    final boolean changedZero = (kV == 0 && progress != 0) || (progress == 0 && kV != 0);
                    // Unlike the ring and notification branches, the alarm write has no try block,
                    // so an exception here leaves the listener.
                    p.audioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, 0);
                    p.recordVolume(AudioManager.STREAM_ALARM, progress);
                    p.alarmVolume = progress;
                    if (p.showValueLabels)
                    {
                        // The alarm maximum is read from the AudioManager on each change rather
                        // than from a cached panel field.
                        p.alarmLabel.setText(p.alarmVolume + "/" + p.audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
                    }
                    p.updateSliderState(AudioManager.STREAM_ALARM, seekBar);
                    if (p.hideHandler != null)
                    {
                        p.hideHandler.removeCallbacks(p.hideRunnable);
                        p.hideHandler.postDelayed(p.hideRunnable, p.hideDelay);
                    }
                    if (changedZero)
                    {
                        // Alarm changes that cross zero update icon slot 4 but do not refresh
                        // shortcuts or tiles.
                        p.updateStreamIcon(4);
                    }
                    p.finishSliderUpdate();
                }
                return;
            }
            // System stream
            case 5:
            {
                final VolumePanelHorizontal p = this.panel;
                p.beginSliderUpdate();
                p.audioManager = (AudioManager) p.appContext.getSystemService(Context.AUDIO_SERVICE);
                if (p.isStreamLocked(AudioManager.STREAM_SYSTEM))
                {
                    final int streamVolume = SettingsUtil.getLockedVolume(p.prefs, p.audioManager, AudioManager.STREAM_SYSTEM);
                    if (progress != streamVolume)
                    {
                        seekBar.setProgress(streamVolume);
                    }
                }
                else
                {
                    final int kV = p.systemVolume;
                    final boolean kV2 = (kV == 0 && progress != 0) || (progress == 0 && kV != 0);
                    p.prepareStreamChange();
                    p.audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, progress, 0);
                    p.recordVolume(AudioManager.STREAM_SYSTEM, progress);
                    p.systemVolume = progress;
                    if (p.showValueLabels)
                    {
                        p.systemLabel.setText(p.systemVolume + "/" + p.systemMax);
                    }
                    p.updateSliderState(AudioManager.STREAM_SYSTEM, seekBar);
                    if (p.hideHandler != null)
                    {
                        p.hideHandler.removeCallbacks(p.hideRunnable);
                        p.hideHandler.postDelayed(p.hideRunnable, p.hideDelay);
                    }
                    if (kV2)
                    {
                        p.updateStreamIcon(1);
                    }
                    // The ring and notification bars are refreshed after a system change.
                    p.refreshRingSlider();
                    p.refreshNotificationSlider();
                    p.finishSliderUpdate();
                }
                return;
            }
            // Remote playback through the media controller
            case 6:
            {
                final VolumePanelHorizontal p = this.panel;
                p.beginSliderUpdate();
                final int kV = p.sessionVolume;
                final boolean changedZero = (kV == 0 && progress != 0) || (progress == 0 && kV != 0);
                // Without a media controller nothing is written and sessionVolume keeps its old
                // value. The hide timer and the zero-crossing icon still run.
                if (p.mediaController != null)
                {
                    p.mediaController.setVolumeTo(progress, 0);
                    p.sessionVolume = progress;
                    if (p.showValueLabels)
                    {
                        p.remoteLabel.setText(p.sessionVolume + "/" + p.remoteMax);
                    }
                    // 100 is the slot id used for remote playback in updateSliderState and
                    // updateStreamIcon.
                    p.updateSliderState(100, seekBar);
                }
                if (p.hideHandler != null)
                {
                    p.hideHandler.removeCallbacks(p.hideRunnable);
                    p.hideHandler.postDelayed(p.hideRunnable, p.hideDelay);
                }
                if (changedZero)
                {
                    p.updateStreamIcon(100);
                }
                return;
            }
            // Voice call stream
            default:
            {
                final VolumePanelHorizontal p = this.panel;
                p.beginSliderUpdate();
                p.audioManager = (AudioManager) p.appContext.getSystemService(Context.AUDIO_SERVICE);
                // getCallStream picks the stream used for the lock check, slider state and icon.
                // The level itself is always written to STREAM_VOICE_CALL.
                if (p.isStreamLocked(p.getCallStream()))
                {
                    final int streamVolume = SettingsUtil.getLockedVolume(p.prefs, p.audioManager, p.getCallStream());
                    if (progress != streamVolume)
                    {
                        seekBar.setProgress(streamVolume);
                    }
                }
                else
                {
                    final int kV = p.callVolume;
                    final boolean changedZero = (kV == 0 && progress != 0) || (progress == 0 && kV != 0);
                    // A user change outside an active call switches the audio mode to in-call
                    // first. callModeSet records this so the mode is restored later.
                    if (fromUser && !p.callActive && !p.callModeSet)
                    {
                        if (p.audioManager != null)
                        {
                            try
                            {
                                p.audioManager.setMode(AudioManager.MODE_IN_CALL);
                                p.callModeSet = true;
                            }
                            catch (Exception ignored)
                            {
                            }
                        }
                    }
                    try
                    {
                        // Write failures are ignored, and recordVolume still stores progress.
                        p.audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, 0);
                    }
                    catch (Exception ignored)
                    {
                    }
                    p.recordVolume(AudioManager.STREAM_VOICE_CALL, progress);
                    // When syncBluetoothScoVolume is on, the Bluetooth SCO level is set to the
                    // same index as the call level.
                    if (p.syncBluetoothScoVolume)
                    {
                        try
                        {
                            // Bluetooth SCO stream
                            p.audioManager.setStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO, progress, 0);
                        }
                        catch (Exception ignored)
                        {
                        }
                    }
                    p.callVolume = progress;
                    if (p.showValueLabels)
                    {
                        p.callLabel.setText(p.callVolume + "/" + p.callMax);
                    }
                    p.updateSliderState(p.getCallStream(), seekBar);
                    if (p.hideHandler != null)
                    {
                        p.hideHandler.removeCallbacks(p.hideRunnable);
                        p.hideHandler.postDelayed(p.hideRunnable, p.hideDelay);
                    }
                    if (changedZero)
                    {
                        p.updateStreamIcon(p.getCallStream());
                    }
                    // A tap or key change that is not part of a drag restores normal mode at once;
                    // during a drag this waits for onStopTrackingTouch.
                    if (fromUser && !p.trackingTouch && p.callModeSet)
                    {
                        if (p.audioManager != null)
                        {
                            try
                            {
                                p.audioManager.setMode(AudioManager.MODE_NORMAL);
                            }
                            catch (Exception ignored)
                            {
                            }
                            finally
                            {
                                // callModeSet is cleared in finally, so a failing setMode does not
                                // leave it set.
                                p.callModeSet = false;
                            }
                        }
                    }
                    p.finishSliderUpdate();
                }
                return;
            }
        }
    }

    /**
     * Every stream sets trackingTouch. The call stream also enters in-call mode when no call is
     * active and that mode is not already set.
     */
    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar)
    {
        switch (streamType)
        {
            case 0:
            {
                this.panel.trackingTouch = true;
                return;
            }
            case 1:
            {
                this.panel.trackingTouch = true;
                return;
            }
            case 2:
            {
                this.panel.trackingTouch = true;
                return;
            }
            case 3:
            {
                this.panel.trackingTouch = true;
                return;
            }
            case 4:
            {
                this.panel.trackingTouch = true;
                return;
            }
            case 5:
            {
                this.panel.trackingTouch = true;
                return;
            }
            case 6:
            {
                this.panel.trackingTouch = true;
                return;
            }
            default:
            {
                this.panel.trackingTouch = true;
                final VolumePanelHorizontal p = this.panel;
                if (!p.callActive && !p.callModeSet)
                {
                    // Skipped while the panel has no AudioManager yet, which happens if no
                    // progress change has run before the touch.
                    if (p.audioManager != null)
                    {
                        try
                        {
                            p.audioManager.setMode(AudioManager.MODE_IN_CALL);
                            p.callModeSet = true;
                        }
                        catch (Exception ignored)
                        {
                        }
                    }
                }
            }
        }
    }

    /**
     * Every stream clears trackingTouch. Music applies the final position with
     * setMusicVolume(true) and notifies the panel; the call stream restores normal mode if this
     * listener set in-call mode.
     */
    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar)
    {
        switch (streamType)
        {
            case 0:
            {
                this.panel.trackingTouch = false;
                return;
            }
            case 1:
            {
                this.panel.trackingTouch = false;
                return;
            }
            case 2:
            {
                this.panel.trackingTouch = false;
                return;
            }
            case 3:
            {
                final VolumePanelHorizontal p = this.panel;
                p.trackingTouch = false;
                // The bar's current position is used because no progress value is passed to this
                // callback.
                int progress = seekBar.getProgress();
                p.setMusicVolume(progress, true);
                p.updateMusicSliderState(AudioManager.STREAM_MUSIC, seekBar);
                p.onMusicTrackingStopped();
                return;
            }
            case 4:
            {
                this.panel.trackingTouch = false;
                return;
            }
            case 5:
            {
                this.panel.trackingTouch = false;
                return;
            }
            case 6:
            {
                this.panel.trackingTouch = false;
                return;
            }
            default:
            {
                final VolumePanelHorizontal p = this.panel;
                p.trackingTouch = false;
                if (p.callModeSet)
                {
                    if (p.audioManager != null)
                    {
                        try
                        {
                            p.audioManager.setMode(AudioManager.MODE_NORMAL);
                        }
                        catch (Exception ignored)
                        {
                        }
                        finally
                        {
                            p.callModeSet = false;
                        }
                    }
                }
            }
        }
    }
}

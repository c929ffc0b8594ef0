package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.DismissKeyguard;
import galrotix.volumepanel.activities.ToggleRingMode;
import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.widgets.VolumePanelWidget;

/**
 * One listener type serves every panel button, with actionId choosing the behaviour. Several views
 * may share an id, as action 2 reads the clicked view's id. Any id not listed, including negative
 * ones, falls to the default branch.
 */
public final class PanelButtonClickListener implements View.OnClickListener {
    public final byte actionId;
    public final VolumePanel panel;

    public PanelButtonClickListener(VolumePanel panel, byte b) {
        this.actionId = b;
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                this.panel.sendKeyEvent(85);
                break;
            case 1:
                VolumePanel volumePanel = this.panel;
                volumePanel.cancelHideTimer();
                volumePanel.resetHideTimer();
                volumePanel.sendMediaKeyAction(101);
                break;
            case 2:
                VolumePanel volumePanel2 = this.panel;
                volumePanel2.cancelHideTimer();
                volumePanel2.resetHideTimer();
                // Only mediaVolumeUp passes 1; any other view wired to action 2 passes -1.
                volumePanel2.sendMediaKeyAction(view.getId() != R.id.mediaVolumeUp ? -1 : 1);
                break;
            case 3:
                VolumePanel volumePanel3 = this.panel;
                // The hide timer is reset even when the feature is unavailable. Toggling and both
                // widget refreshes happen only when it is available.
                volumePanel3.resetHideTimer();
                if (SettingsUtil.isAudioBoostAvailable(volumePanel3, volumePanel3.prefs)) {
                    volumePanel3.cancelHideTimer();
                    volumePanel3.resetHideTimer();
                    SettingsUtil.toggleAudioBoost(volumePanel3, volumePanel3.prefs);
                    volumePanel3.refreshWidget(volumePanel3.widgetComponent, volumePanel3.widgetExtras);
                    VolumePanelWidget.refreshAll(volumePanel3.getApplicationContext());
                }
                break;
            case 4:
                this.panel.sendKeyEvent(87);
                break;
            case 5:
                // Actions 5 and 7 seek by the same 10000 in opposite directions.
                this.panel.seekBy(10000L);
                break;
            case 6:
                this.panel.sendKeyEvent(88);
                break;
            case 7:
                this.panel.seekBy(-10000L);
                break;
            case 8:
                VolumePanel volumePanel4 = this.panel;
                Runnable volumePanelRunnable = volumePanel4.timeoutRunnable;
                Handler handler = volumePanel4.uiHandler;
                volumePanel4.onUserInteraction();
                if (volumePanel4.autoHideHandler != null) {
                    volumePanel4.autoHideHandler.removeCallbacks(volumePanel4.autoHideRunnable);
                    volumePanel4.autoHideHandler.postDelayed(volumePanel4.autoHideRunnable, volumePanel4.autoHideDelay);
                }
                // When the volume is not locked, or setMuteState reports failure,
                // fallbackMuteToggle handles the tap instead.
                if (!AudioUtils.isInCallMode(volumePanel4.audioManager)) {
                    volumePanel4.fallbackMuteToggle();
                } else {
                    // The timeout is removed before the attempt and reposted 300 ms after a
                    // successful change, so this path never leaves two copies queued.
                    handler.removeCallbacks(volumePanelRunnable);
                    boolean mute = !AudioUtils.isSpeakerOn(volumePanel4.audioManager);
                    // muteEnabled holds the requested state before setMuteState runs, so it keeps
                    // that value even when the call fails.
                    volumePanel4.muteEnabled = mute;
                    if (AudioUtils.setSpeakerphone(volumePanel4.audioManager, mute)) {
                        volumePanel4.showPanelState(volumePanel4.getPanelState());
                        handler.removeCallbacks(volumePanelRunnable);
                        handler.postDelayed(volumePanelRunnable, 300L);
                    } else {
                        volumePanel4.fallbackMuteToggle();
                    }
                }
                break;
            case 9:
                VolumePanel volumePanel5 = this.panel;
                if (volumePanel5.autoHideHandler != null) {
                    volumePanel5.autoHideHandler.removeCallbacks(volumePanel5.autoHideRunnable);
                    volumePanel5.autoHideHandler.postDelayed(volumePanel5.autoHideRunnable, volumePanel5.autoHideDelay);
                }
                volumePanel5.onUserInteraction();
                int defaultMedia = 0;
                // This branch toggles media between zero and its stored level. A nonzero level is
                // saved to "mediaVolSlider" and the slider goes to 0. At 0 the saved value, or
                // defaultMediaLevel, comes back. Example: level 7 is saved, slider 0; the next tap
                // sets slider 7.
                if (volumePanel5.mediaLevel >= 1) {
                    volumePanel5.prefs.edit().putInt("mediaVolSlider", volumePanel5.mediaLevel).apply();
                    volumePanel5.mediaLevel = defaultMedia;
                } else {
                    defaultMedia = volumePanel5.prefs.getInt("mediaVolSlider", volumePanel5.defaultMediaLevel);
                    volumePanel5.mediaLevel = defaultMedia;
                }
                volumePanel5.mediaSeekBar.setProgress(defaultMedia);
                volumePanel5.mediaIcon.setImageIcon(SettingsUtil.getMediaIcon(volumePanel5.appContext, volumePanel5.audioManager));
                volumePanel5.showPanelState(3);
                break;
            case 10:
                VolumePanel volumePanel6 = this.panel;
                Runnable runnableAction = volumePanel6.delayRunnable;
                volumePanel6.userTouched = false;
                // userTouched is cleared and delayRunnable restarts its full delayMillis wait.
                if (volumePanel6.delayHandler != null) {
                    volumePanel6.delayHandler.removeCallbacks(runnableAction);
                    volumePanel6.delayHandler.postDelayed(runnableAction, volumePanel6.delayMillis);
                }
                if (volumePanel6.autoHideHandler != null) {
                    volumePanel6.autoHideHandler.removeCallbacks(volumePanel6.autoHideRunnable);
                    volumePanel6.autoHideHandler.postDelayed(volumePanel6.autoHideRunnable, volumePanel6.autoHideDelay);
                }
                // Volumes are saved only in normal mode, so levels read while silent or vibrating
                // never overwrite the stored ones.
                if (volumePanel6.audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    volumePanel6.prefs.edit().putInt("ringVolSlider", volumePanel6.audioManager.getStreamVolume(AudioManager.STREAM_RING)).apply();
                    volumePanel6.prefs.edit().putInt("notifVolSlider", volumePanel6.audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)).apply();
                }
                volumePanel6.ringLevel = volumePanel6.prefs.getInt("ringVolSlider", volumePanel6.maxRing);
                // A stored level of 2 or less is replaced by 65% of maxRing, truncated. Example:
                // maxRing 7 gives (int) 4.55 = 4.
                if (volumePanel6.ringLevel <= 2) {
                    volumePanel6.ringLevel = (int) (volumePanel6.maxRing * 0.65f);
                }
                // The notification level is capped at maxNotif, and its fallback is also derived
                // from maxRing. Example: maxRing 7 and maxNotif 5 give min(5, 4) = 4.
                volumePanel6.notifLevel = Math.min(volumePanel6.maxNotif, volumePanel6.prefs.getInt("notifVolSlider", volumePanel6.maxNotif));
                if (volumePanel6.notifLevel <= 2) {
                    volumePanel6.notifLevel = Math.min(volumePanel6.maxNotif, (int) (volumePanel6.maxRing * 0.65f));
                }
                volumePanel6.ringModeChanged = true;
                // The cycle runs silent (0) to normal with the restored levels, vibrate (1) to
                // silent, and normal (2) to vibrate. Any other value leaves the mode alone but
                // still refreshes below.
                switch (volumePanel6.audioManager.getRingerMode()) {
                    case 0:
                        try {
                            volumePanel6.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            volumePanel6.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volumePanel6.notifLevel, 0);
                            volumePanel6.audioManager.setStreamVolume(AudioManager.STREAM_RING, volumePanel6.ringLevel, 0);
                        } catch (Exception ignored) {
                            Intent toggleRing = new Intent(volumePanel6.getApplicationContext(), ToggleRingMode.class);
                            // startActivity requires a new task from a non-activity context.
                            toggleRing.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            volumePanel6.startActivity(toggleRing);
                            volumePanel6.dismissPanel();
                        }
                        break;
                    case 1:
                        volumePanel6.ringLevel = 0;
                        volumePanel6.notifLevel = 0;
                        volumePanel6.setSilentMode();
                        break;
                    case 2:
                        try {
                            volumePanel6.audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        } catch (Exception ignored) {
                            Intent toggleRing = new Intent(volumePanel6.getApplicationContext(), ToggleRingMode.class);
                            toggleRing.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            volumePanel6.startActivity(toggleRing);
                            volumePanel6.dismissPanel();
                        }
                        break;
                }
                volumePanel6.refreshVolumeLevels();
                volumePanel6.updateIconState();
                VolumePanelUtils.notifyRingerChanged(volumePanel6.getApplicationContext());
                // Only action 10 refreshes defaultSlide. It reads "volDefSlide" (default 0) and
                // forces 0 while music is active.
                volumePanel6.defaultSlide = volumePanel6.prefs.getInt("volDefSlide", 0);
                if (volumePanel6.audioManager.isMusicActive()) {
                    volumePanel6.defaultSlide = 0;
                }
                volumePanel6.showPanelState(2);
                volumePanel6.ringerIcon.setImageIcon(IconUtils.getRingerIcon(volumePanel6.getApplicationContext()));
                break;
            case 11:
                VolumePanel volumePanel7 = this.panel;
                volumePanel7.onUserInteraction();
                volumePanel7.prepareVolumeToggle();
                if (volumePanel7.autoHideHandler != null) {
                    volumePanel7.autoHideHandler.removeCallbacks(volumePanel7.autoHideRunnable);
                    volumePanel7.autoHideHandler.postDelayed(volumePanel7.autoHideRunnable, volumePanel7.autoHideDelay);
                }
                // This is half of maxNotif, never below 1: maxNotif 7 gives 3, and maxNotif 1
                // gives 1.
                int defaultNotif = Math.max(1, volumePanel7.maxNotif / 2);
                if (volumePanel7.notifLevel >= 1) {
                    volumePanel7.prefs.edit().putInt("notifVolSlider", volumePanel7.notifLevel).apply();
                    volumePanel7.notifSeekBar.setProgress(0);
                    volumePanel7.notifLevel = 0;
                } else {
                    // The restored level is clamped to 1..maxNotif, so a stored 0 cannot leave the
                    // stream silent and a stored value cannot exceed maxNotif.
                    int restoredNotif = Math.min(volumePanel7.maxNotif, Math.max(1, volumePanel7.prefs.getInt("notifVolSlider", defaultNotif)));
                    volumePanel7.notifSeekBar.setProgress(restoredNotif);
                    volumePanel7.notifLevel = restoredNotif;
                }
                volumePanel7.showPanelState(5);
                volumePanel7.refreshNotifIcon();
                volumePanel7.updateIconState();
                break;
            case 12:
                VolumePanel volumePanel8 = this.panel;
                volumePanel8.pulseDelay = 40;
                volumePanel8.onUserInteraction();
                // The panel is dismissed first and the follow-up runs 500 ms later. Below API 24
                // the tap only dismisses.
                volumePanel8.dismissPanel();
                // A no-argument Handler binds to the calling thread's looper, here the UI thread
                // running onClick.
                Handler delayedHandler = new Handler();
                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        delayedHandler.postDelayed(new DelayedAction((byte) 6), 500L);
                    } catch (Exception ignored) {
                        // 8 is View.GONE; if posting throws, the row is removed from the layout.
                        volumePanel8.bottomRowView.setVisibility(View.GONE);
                    }
                    break;
                }
                break;
            case 13:
                VolumePanel volumePanel9 = this.panel;
                volumePanel9.pulseDelay = 40;
                volumePanel9.onUserInteraction();
                volumePanel9.dismissPanel();
                Handler topHandler = new Handler();
                // This follows the same pattern as action 12, gated at API 28.
                if (Build.VERSION.SDK_INT >= 28) {
                    try {
                        topHandler.postDelayed(new DelayedAction((byte) 8), 500L);
                    } catch (Exception ignored) {
                        volumePanel9.topRowView.setVisibility(View.GONE);
                    }
                    break;
                }
                break;
            case 14:
                VolumePanel volumePanel10 = this.panel;
                volumePanel10.pulseDelay = 40;
                volumePanel10.onUserInteraction();
                volumePanel10.dismissPanel();
                // Below API 28, or when no QSAccService instance exists, the tap only dismisses
                // the panel.
                if (Build.VERSION.SDK_INT >= 28) {
                    try {
                        QSAccService accService = QSAccService.getInstance();
                        if (accService != null) {
                            accService.scheduleHide(500L);
                        }
                    } catch (Exception ignored) {
                        volumePanel10.extraView.setVisibility(View.GONE);
                    }
                }
                break;
            // This is the same ringer cycle as action 10, except that defaultSlide is left
            // untouched.
            case 15:
                VolumePanel volumePanel11 = this.panel;
                Runnable runnableAction2 = volumePanel11.delayRunnable;
                volumePanel11.userTouched = false;
                if (volumePanel11.delayHandler != null) {
                    volumePanel11.delayHandler.removeCallbacks(runnableAction2);
                    volumePanel11.delayHandler.postDelayed(runnableAction2, volumePanel11.delayMillis);
                }
                if (volumePanel11.autoHideHandler != null) {
                    volumePanel11.autoHideHandler.removeCallbacks(volumePanel11.autoHideRunnable);
                    volumePanel11.autoHideHandler.postDelayed(volumePanel11.autoHideRunnable, volumePanel11.autoHideDelay);
                }
                if (volumePanel11.audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    volumePanel11.prefs.edit().putInt("ringVolSlider", volumePanel11.audioManager.getStreamVolume(AudioManager.STREAM_RING)).apply();
                    volumePanel11.prefs.edit().putInt("notifVolSlider", volumePanel11.audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)).apply();
                }
                volumePanel11.ringLevel = volumePanel11.prefs.getInt("ringVolSlider", volumePanel11.maxRing);
                if (volumePanel11.ringLevel <= 2) {
                    volumePanel11.ringLevel = (int) (volumePanel11.maxRing * 0.65f);
                }
                volumePanel11.notifLevel = Math.min(volumePanel11.maxNotif, volumePanel11.prefs.getInt("notifVolSlider", volumePanel11.maxNotif));
                if (volumePanel11.notifLevel <= 2) {
                    volumePanel11.notifLevel = Math.min(volumePanel11.maxNotif, (int) (volumePanel11.maxRing * 0.65f));
                }
                volumePanel11.ringModeChanged = true;
                switch (volumePanel11.audioManager.getRingerMode()) {
                    case 0:
                        try {
                            volumePanel11.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            volumePanel11.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volumePanel11.notifLevel, 0);
                            volumePanel11.audioManager.setStreamVolume(AudioManager.STREAM_RING, volumePanel11.ringLevel, 0);
                        } catch (Exception ignored) {
                            Intent toggleRing = new Intent(volumePanel11.getApplicationContext(), ToggleRingMode.class);
                            toggleRing.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            volumePanel11.startActivity(toggleRing);
                            volumePanel11.dismissPanel();
                        }
                        break;
                    case 1:
                        volumePanel11.ringLevel = 0;
                        volumePanel11.notifLevel = 0;
                        volumePanel11.setSilentMode();
                        break;
                    case 2:
                        try {
                            volumePanel11.audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        } catch (Exception ignored) {
                            Intent toggleRing = new Intent(volumePanel11.getApplicationContext(), ToggleRingMode.class);
                            toggleRing.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            volumePanel11.startActivity(toggleRing);
                            volumePanel11.dismissPanel();
                        }
                        break;
                }
                volumePanel11.refreshVolumeLevels();
                volumePanel11.updateIconState();
                VolumePanelUtils.notifyRingerChanged(volumePanel11.getApplicationContext());
                volumePanel11.showPanelState(2);
                volumePanel11.ringerIcon.setImageIcon(IconUtils.getRingerIcon(volumePanel11.getApplicationContext()));
                break;
            case 16:
                VolumePanel volumePanel12 = this.panel;
                volumePanel12.onUserInteraction();
                volumePanel12.dismissPanel();
                Intent panelIntent = new Intent(volumePanel12.getApplicationContext(), VolumePanelMain.class);
                // 268566528 is 0x10020000, FLAG_ACTIVITY_NEW_TASK |
                // FLAG_ACTIVITY_REORDER_TO_FRONT. An existing VolumePanelMain is therefore brought
                // forward rather than started again.
                panelIntent.setFlags(268566528);
                // FLAG_CANCEL_CURRENT discards an earlier matching PendingIntent with request code
                // 0. FLAG_IMMUTABLE is mandatory when targeting API 31 or later.
                PendingIntent panelPending = PendingIntent.getActivity(volumePanel12.getApplicationContext(), 0, panelIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                try {
                    panelPending.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
                break;
            case 17:
                VolumePanel volumePanel13 = this.panel;
                volumePanel13.onUserInteraction();
                volumePanel13.dismissPanel();
                Handler tertiaryHandler = new Handler();
                try {
                    tertiaryHandler.postDelayed(new DelayedAction((byte) 7), 500L);
                } catch (Exception ignored) {
                    volumePanel13.tertiaryView.setVisibility(View.GONE);
                }
                break;
            case 18:
                this.panel.onUserInteraction();
                // Auto-rotate is toggled at once; runnable 14 follows 300 ms later.
                AudioUtils.toggleAutoRotate(this.panel);
                new Handler().postDelayed(new VolumePanelRunnable(this.panel, (byte) 14), 300L);
                break;
            case 19:
                VolumePanel volumePanel14 = this.panel;
                volumePanel14.onUserInteraction();
                volumePanel14.dismissPanel();
                // The panel is already dismissed when runnable 18 runs 500 ms later.
                new Handler().postDelayed(new VolumePanelRunnable(volumePanel14, (byte) 18), 500L);
                break;
            case 20:
                VolumePanel volumePanel15 = this.panel;
                volumePanel15.onUserInteraction();
                if (volumePanel15.autoHideHandler != null) {
                    volumePanel15.autoHideHandler.removeCallbacks(volumePanel15.autoHideRunnable);
                    volumePanel15.autoHideHandler.postDelayed(volumePanel15.autoHideRunnable, volumePanel15.autoHideDelay);
                }
                // When Bluetooth is available, the icon reflects the connection state. If
                // the switch is accepted, the icon blinks and the tap ends there. Otherwise
                // Bluetooth settings open and the panel is dismissed.
                if (PathUtils.isBluetoothAvailable(volumePanel15)) {
                    Drawable btIcon = AudioUtils.getDrawable(volumePanel15, R.drawable.bluetooth_enabled);
                    if (PathUtils.isBluetoothConnected(volumePanel15)) {
                        // The bluetooth_disabled drawable is the one shown while
                        // isBluetoothConnected holds.
                        btIcon = AudioUtils.getDrawable(volumePanel15, R.drawable.bluetooth_disabled);
                    }
                    volumePanel15.bluetoothIcon.setImageDrawable(btIcon);
                    if (PathUtils.toggleBluetooth(volumePanel15)) {
                        // The fade runs 1.0 to 0.4 over 500 ms. Six reversing repeats make 7
                        // passes, 3500 ms in all, and the last pass ends at 0.4.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.4f);
                        alphaAnimation.setDuration(500L);
                        alphaAnimation.setInterpolator(new LinearInterpolator());
                        alphaAnimation.setRepeatCount(6);
                        alphaAnimation.setRepeatMode(Animation.REVERSE);
                        volumePanel15.bluetoothIcon.startAnimation(alphaAnimation);
                        break;
                    }
                }
                PathUtils.openBluetoothSettings(volumePanel15);
                volumePanel15.dismissPanel();
                break;
            case 21:
                VolumePanel volumePanel16 = this.panel;
                // DismissKeyguard is started ahead of the target activity. Actions 24, 27 and 28
                // use the same order.
                if (volumePanel16.needsKeyguardDismiss) {
                    volumePanel16.startActivity(new Intent(volumePanel16, DismissKeyguard.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                volumePanel16.onUserInteraction();
                if (volumePanel16.autoHideHandler != null) {
                    volumePanel16.autoHideHandler.removeCallbacks(volumePanel16.autoHideRunnable);
                    volumePanel16.autoHideHandler.postDelayed(volumePanel16.autoHideRunnable, volumePanel16.autoHideDelay);
                }
                IconUtils.launchShortcut(volumePanel16);
                volumePanel16.dismissPanel();
                break;
            case 22:
                VolumePanel volumePanel17 = this.panel;
                if (volumePanel17.autoHideHandler != null) {
                    volumePanel17.autoHideHandler.removeCallbacks(volumePanel17.autoHideRunnable);
                    volumePanel17.autoHideHandler.postDelayed(volumePanel17.autoHideRunnable, volumePanel17.autoHideDelay);
                }
                volumePanel17.onUserInteraction();
                Boolean callMuted = AudioUtils.getCallMuteState(volumePanel17.audioManager);
                // A null mute state skips the attempt and counts as failure. updateCallButton runs
                // either way, and only a failure shows the toast (0 is Toast.LENGTH_SHORT) and the
                // fallback.
                boolean appliedMute = callMuted != null && AudioUtils.setCallMute(volumePanel17.audioManager, !callMuted);
                volumePanel17.updateCallButton();
                if (!appliedMute) {
                    Toast.makeText(volumePanel17, R.string.call_mute_unavailable, 0).show();
                    AudioUtils.callDefaultDialer(volumePanel17);
                }
                break;
            case 23:
                // Closing is deferred by 250 ms rather than done at once.
                this.panel.startDelayedClose(250L);
                break;
            case 24:
                VolumePanel volumePanel18 = this.panel;
                if (volumePanel18.needsKeyguardDismiss) {
                    volumePanel18.startActivity(new Intent(volumePanel18, DismissKeyguard.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                volumePanel18.onUserInteraction();
                AudioUtils.openSettings(volumePanel18.appContext);
                volumePanel18.dismissPanel();
                break;
            case 25:
                VolumePanel volumePanel19 = this.panel;
                volumePanel19.onUserInteraction();
                volumePanel19.prepareVolumeToggle();
                // This follows action 11's scheme with "sysVolSlider". maxSystemLevel 7 gives 3, 1
                // gives 1, and the restored value is clamped to 1..maxSystemLevel.
                int defaultSystem = Math.max(1, volumePanel19.maxSystemLevel / 2);
                if (volumePanel19.autoHideHandler != null) {
                    volumePanel19.autoHideHandler.removeCallbacks(volumePanel19.autoHideRunnable);
                    volumePanel19.autoHideHandler.postDelayed(volumePanel19.autoHideRunnable, volumePanel19.autoHideDelay);
                }
                if (volumePanel19.systemLevel >= 1) {
                    volumePanel19.prefs.edit().putInt("sysVolSlider", volumePanel19.systemLevel).apply();
                    volumePanel19.systemSeekBar.setProgress(0);
                    volumePanel19.systemLevel = 0;
                } else {
                    int restoredSystem = Math.min(volumePanel19.maxSystemLevel, Math.max(1, volumePanel19.prefs.getInt("sysVolSlider", defaultSystem)));
                    volumePanel19.systemSeekBar.setProgress(restoredSystem);
                    volumePanel19.systemLevel = restoredSystem;
                }
                volumePanel19.showPanelState(1);
                volumePanel19.refreshNotifIcon();
                volumePanel19.updateIconState();
                break;
            case 26:
                VolumePanel volumePanel20 = this.panel;
                if (volumePanel20.autoHideHandler != null) {
                    volumePanel20.autoHideHandler.removeCallbacks(volumePanel20.autoHideRunnable);
                    volumePanel20.autoHideHandler.postDelayed(volumePanel20.autoHideRunnable, volumePanel20.autoHideDelay);
                }
                volumePanel20.onUserInteraction();
                AudioUtils.toggleAutoBrightness(volumePanel20.appContext);
                // State 99 is shown after the mode toggle and before brightness is re-read.
                volumePanel20.showPanelState(99);
                try {
                    // getInt throws SettingNotFoundException when the key is absent. brightness
                    // then keeps its previous value, and the slider is set to that.
                    volumePanel20.brightness = Settings.System.getInt(volumePanel20.contentResolver, Settings.System.SCREEN_BRIGHTNESS);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                volumePanel20.brightnessSeekBar.setProgress(volumePanel20.brightness);
                break;
            case 27:
                VolumePanel volumePanel21 = this.panel;
                if (volumePanel21.needsKeyguardDismiss) {
                    volumePanel21.startActivity(new Intent(volumePanel21, DismissKeyguard.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                volumePanel21.onUserInteraction();
                Intent displaySettings = new Intent("android.settings.DISPLAY_SETTINGS");
                displaySettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                volumePanel21.startActivity(displaySettings);
                volumePanel21.dismissPanel();
                break;
            case 28:
                VolumePanel volumePanel22 = this.panel;
                if (volumePanel22.needsKeyguardDismiss) {
                    volumePanel22.startActivity(new Intent(volumePanel22, DismissKeyguard.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                volumePanel22.onUserInteraction();
                Intent soundSettings = new Intent("android.settings.SOUND_SETTINGS");
                soundSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                volumePanel22.startActivity(soundSettings);
                volumePanel22.dismissPanel();
                break;
            default:
                VolumePanel volumePanel23 = this.panel;
                volumePanel23.onUserInteraction();
                if (volumePanel23.autoHideHandler != null) {
                    volumePanel23.autoHideHandler.removeCallbacks(volumePanel23.autoHideRunnable);
                    volumePanel23.autoHideHandler.postDelayed(volumePanel23.autoHideRunnable, volumePanel23.autoHideDelay);
                }
                // A nonzero sessionVolume is saved to "castVolSlider" and the slider zeroed. At 0 the
                // saved value comes back, defaulting to sessionVolume itself.
                if (volumePanel23.sessionVolume >= 1) {
                    volumePanel23.prefs.edit().putInt("castVolSlider", volumePanel23.sessionVolume).apply();
                    volumePanel23.castSeekBar.setProgress(0);
                } else {
                    volumePanel23.castSeekBar.setProgress(volumePanel23.prefs.getInt("castVolSlider", volumePanel23.sessionVolume));
                }
                break;
        }
    }
}

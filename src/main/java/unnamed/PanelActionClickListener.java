/*
 * Handles clicks for the many buttons of the horizontal volume panel. One class serves them all,
 * and the action byte given to the constructor picks which branch of onClick runs. Every branch
 * works directly on the shared VolumePanelHorizontal instance: it reads and writes the panel's
 * volume fields, sliders, handlers and preferences, then calls its methods to refresh views or
 * close it. Most branches call onPanelInteraction, and many restart the auto-hide timer by
 * removing and re-posting hideRunnable. Mute-style toggles save the level before muting under a
 * per-stream preference key and read it back on the next tap. Branches that leave the panel
 * dismiss it and may post follow-up work after a short delay.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.session.MediaController;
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
import galrotix.volumepanel.services.VolumePanelHorizontal;
import galrotix.volumepanel.widgets.VolumePanelWidget;

/**
 * Keeps only two final fields; all mutable state lives on the panel, which many listeners can
 * share.
 */
public final class PanelActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch of onClick. Codes 0 to 28 each have their own branch, and any other byte
     * value falls through to the default branch at the end.
     */
    public final byte action;
    public final VolumePanelHorizontal panel;

    public PanelActionClickListener(VolumePanelHorizontal panel, byte action) {
        this.action = action;
        this.panel = panel;
    }

    /**
     * The clicked view is read only by action 26, which uses its id to pick a direction.
     */
    @Override
    public final void onClick(View p0) {
        VolumePanelHorizontal panel = this.panel;
        // The action code picks which panel button this listener serves.
        switch (this.action) {
            // Advances the panel's position by one through setPosition; no bound is applied here.
            case 0: {
                panel.onPanelInteraction();
                panel.onVolumeAction();
                panel.setPosition(panel.position + 1);
                return;
            }
            // Speakerphone toggle that works only during a call. Outside call mode, onToggleFailed
            // runs and nothing is switched.
            case 1: {
                Runnable toggleRunnable = panel.toggleRunnable;
                Handler toggleHandler = panel.toggleHandler;
                panel.onPanelInteraction();
                Handler hideHandler = panel.hideHandler;
                // Removing before posting leaves a single pending hide, so the panel closes
                // hideDelay after this tap rather than at an earlier deadline. The null check
                // covers a panel whose hide handler is not set.
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(panel.hideRunnable);
                    panel.hideHandler.postDelayed(panel.hideRunnable, panel.hideDelay);
                }
                if (!AudioUtils.isInCallMode(panel.audioManager)) {
                    panel.onToggleFailed();
                    return;
                } else {
                    toggleHandler.removeCallbacks(toggleRunnable);
                    // The new state is the inverse of what AudioUtils reports now, and
                    // toggleActive takes it before the switch is attempted.
                    boolean z = !AudioUtils.isSpeakerOn(panel.audioManager);
                    panel.toggleActive = z;
                    // A false return from setSpeakerphone ends the action through onToggleFailed,
                    // which leaves the active stream and toggleRunnable untouched.
                    if (!AudioUtils.setSpeakerphone(panel.audioManager, z)) {
                        panel.onToggleFailed();
                        return;
                    }
                    // Passes the panel's current stream back into setActiveStream after the audio
                    // route change.
                    panel.setActiveStream(panel.getActiveStream());
                    // toggleRunnable is re-posted 300 ms out; removing it first means rapid taps
                    // leave only the latest one pending.
                    toggleHandler.removeCallbacks(toggleRunnable);
                    toggleHandler.postDelayed(toggleRunnable, 300L);
                    return;
                }
            }
            // Media mute toggle. With mediaVolume 6, the 6 is saved under mediaVolSlider and
            // mediaVolume becomes 0; because i stays 0, the slider also goes to 0. The next tap
            // reads 6 back, or defaultMediaVolume if nothing was saved, and moves the slider
            // there.
            case 2: {
                Handler hideHandler = panel.hideHandler;
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(panel.hideRunnable);
                    panel.hideHandler.postDelayed(panel.hideRunnable, panel.hideDelay);
                }
                panel.onPanelInteraction();
                int i = 0;
                int mediaVolume = panel.mediaVolume;
                SharedPreferences sharedPreferences = panel.prefs;
                if (mediaVolume >= 1) {
                    sharedPreferences.edit().putInt("mediaVolSlider", panel.mediaVolume).apply();
                    panel.mediaVolume = 0;
                } else {
                    i = sharedPreferences.getInt("mediaVolSlider", panel.defaultMediaVolume);
                    panel.mediaVolume = i;
                }
                // The animated setProgress overload exists only from API 24, so older releases set
                // the value without animation.
                if (Build.VERSION.SDK_INT >= 24) {
                    panel.mediaSlider.setProgress(i, true);
                } else {
                    panel.mediaSlider.setProgress(i);
                }
                // The media icon is rebuilt from the audio state after the volume change.
                panel.mediaIcon.setImageIcon(SettingsUtil.mediaNotificationIcon(panel.appContext, panel.audioManager));
                panel.setActiveStream(3);
                return;
            }
            // Ringer-mode cycle. Levels are saved before they are read back, so when getRingerMode
            // returns 2 the fields receive the ring and notification levels in effect right now.
            case 3: {
                Runnable ringerRunnable = panel.ringerRunnable;
                // changingVolume is cleared and the ringer timer is restarted the same way as the
                // hide timer, so ringerRunnable fires ringerDelay after this tap.
                panel.changingVolume = false;
                Handler ringerHandler = panel.ringerHandler;
                if (ringerHandler != null) {
                    ringerHandler.removeCallbacks(ringerRunnable);
                    panel.ringerHandler.postDelayed(ringerRunnable, panel.ringerDelay);
                }
                Handler hideHandler = panel.hideHandler;
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(panel.hideRunnable);
                    panel.hideHandler.postDelayed(panel.hideRunnable, panel.hideDelay);
                }
                if (panel.audioManager.getRingerMode() == 2) {
                    panel.prefs.edit().putInt("ringVolSlider", panel.audioManager.getStreamVolume(AudioManager.STREAM_RING)).apply();
                    panel.prefs.edit().putInt("notifVolSlider", panel.audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)).apply();
                }
                int maxRing = panel.maxRingVolume;
                // Fallback for near-silent saved levels, truncated toward zero: with maxRingVolume
                // 7 it is (int) 4.55 = 4, and with 15 it is (int) 9.75 = 9.
                int fallbackVolume = (int) (maxRing * 0.65F);
                // With nothing saved, the ring level defaults to the maximum; a saved 0, 1 or 2 is
                // replaced by the fallback.
                panel.ringVolume = panel.prefs.getInt("ringVolSlider", maxRing);
                if (panel.ringVolume <= 2) {
                    panel.ringVolume = fallbackVolume;
                }
                int maxNotification = panel.maxNotificationVolume;
                // The notification level is capped at its own maximum, and so is its fallback,
                // because the ring-based fallback can exceed it: maxRing 15 and maxNotification 7
                // give min(7, 9) = 7.
                panel.notificationVolume = Math.min(maxNotification, panel.prefs.getInt("notifVolSlider", maxNotification));
                if (panel.notificationVolume <= 2) {
                    panel.notificationVolume = Math.min(panel.maxNotificationVolume, fallbackVolume);
                }
                panel.ringerModeChanged = true;
                int ringerMode = panel.audioManager.getRingerMode();
                // Mode transitions: 0 goes to mode 2 and restores both levels. Mode 1 zeroes both
                // fields and defers to handleVibrateMode without calling setRingerMode here. Mode
                // 2 goes to mode 1, and any other value leaves the mode alone.
                if (ringerMode != 0) {
                    if (ringerMode == 1) {
                        panel.ringVolume = 0;
                        panel.notificationVolume = 0;
                        panel.handleVibrateMode();
                    } else if (ringerMode == 2) {
                        try {
                            panel.audioManager.setRingerMode(1);
                        } catch (Exception e) {
                            // If the audio manager refuses the mode change, the ToggleRingMode
                            // activity is started and the panel closes.
                            Intent intent = new Intent(panel.getApplicationContext(), ToggleRingMode.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            panel.startActivity(intent);
                            panel.dismissPanel();
                        }
                    }
                } else {
                    try {
                        panel.audioManager.setRingerMode(2);
                        // Notification and then ring volume are set after the mode change, using
                        // the values chosen above, with no flags.
                        panel.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, panel.notificationVolume, 0);
                        panel.audioManager.setStreamVolume(AudioManager.STREAM_RING, panel.ringVolume, 0);
                    } catch (Exception e) {
                        Intent intent = new Intent(panel.getApplicationContext(), ToggleRingMode.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        panel.startActivity(intent);
                        panel.dismissPanel();
                    }
                }
                // Views and sliders are refreshed and the ringer change is announced even when the
                // mode change threw.
                panel.updateRingerViews();
                panel.updateSliders();
                VolumePanelUtils.notifyRingerChanged(panel.getApplicationContext());
                // defaultSlide is reloaded from volDefSlide (0 when unset) and forced to 0 while
                // music is playing.
                panel.defaultSlide = panel.prefs.getInt("volDefSlide", 0);
                if (panel.audioManager.isMusicActive()) {
                    panel.defaultSlide = 0;
                }
                panel.setActiveStream(2);
                panel.ringerIcon.setImageIcon(IconUtils.getRingerIcon(panel.getApplicationContext()));
                return;
            }
            // Notification mute toggle. Muting saves the level under notifVolSlider and zeroes
            // both the slider and the field. Restoring reads the saved level with a default of
            // maxNotificationVolume / 2 (at least 1) and clamps it to 1..max. With max 7 the
            // default is 3, a saved 0 becomes 1, and a saved 9 becomes 7.
            case 4: {
                panel.onPanelInteraction();
                panel.onMuteToggle();
                Handler hideHandler = panel.hideHandler;
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(panel.hideRunnable);
                    panel.hideHandler.postDelayed(panel.hideRunnable, panel.hideDelay);
                }
                if (panel.notificationVolume >= 1) {
                    panel.prefs.edit().putInt("notifVolSlider", panel.notificationVolume).apply();
                    if (Build.VERSION.SDK_INT >= 24) {
                        panel.notificationSlider.setProgress(0, true);
                    } else {
                        panel.notificationSlider.setProgress(0);
                    }
                    panel.notificationVolume = 0;
                } else {
                    int max = Math.max(1, panel.maxNotificationVolume / 2);
                    int restored = Math.min(panel.maxNotificationVolume, Math.max(1, panel.prefs.getInt("notifVolSlider", max)));
                    if (Build.VERSION.SDK_INT >= 24) {
                        panel.notificationSlider.setProgress(restored, true);
                    } else {
                        panel.notificationSlider.setProgress(restored);
                    }
                    panel.notificationVolume = restored;
                }
                // The active stream, mute views and sliders are updated only after the field holds
                // its new value.
                panel.setActiveStream(5);
                panel.updateMuteViews();
                panel.updateSliders();
                return;
            }
            // Closes the panel. From API 28, the accessibility service, if getInstance returns
            // one, is asked to hide after 500 ms. An exception there hides the accessibility
            // action button instead.
            case 5: {
                panel.animationDuration = 40;
                panel.onPanelInteraction();
                panel.dismissPanel();
                if (Build.VERSION.SDK_INT < 28) {
                    return;
                }
                try {
                    QSAccService service = QSAccService.getInstance();
                    if (service != null) {
                        service.scheduleHide(500L);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    panel.accessibilityActionButton.setVisibility(View.GONE);
                    return;
                }
            }
            // Same ringer cycle as action 3, with three differences: it sets animationDuration to
            // 40, it calls onPanelInteraction, and it leaves defaultSlide unchanged.
            case 6: {
                Runnable ringerRunnable = panel.ringerRunnable;
                panel.animationDuration = 40;
                panel.onPanelInteraction();
                panel.changingVolume = false;
                Handler ringerHandler = panel.ringerHandler;
                if (ringerHandler != null) {
                    ringerHandler.removeCallbacks(ringerRunnable);
                    panel.ringerHandler.postDelayed(ringerRunnable, panel.ringerDelay);
                }
                Handler hideHandler = panel.hideHandler;
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(panel.hideRunnable);
                    panel.hideHandler.postDelayed(panel.hideRunnable, panel.hideDelay);
                }
                if (panel.audioManager.getRingerMode() == 2) {
                    panel.prefs.edit().putInt("ringVolSlider", panel.audioManager.getStreamVolume(AudioManager.STREAM_RING)).apply();
                    panel.prefs.edit().putInt("notifVolSlider", panel.audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)).apply();
                }
                int maxRing = panel.maxRingVolume;
                int fallbackVolume = (int) (maxRing * 0.65F);
                panel.ringVolume = panel.prefs.getInt("ringVolSlider", maxRing);
                if (panel.ringVolume <= 2) {
                    panel.ringVolume = fallbackVolume;
                }
                int maxNotification = panel.maxNotificationVolume;
                panel.notificationVolume = Math.min(maxNotification, panel.prefs.getInt("notifVolSlider", maxNotification));
                if (panel.notificationVolume <= 2) {
                    panel.notificationVolume = Math.min(panel.maxNotificationVolume, fallbackVolume);
                }
                panel.ringerModeChanged = true;
                int ringerMode = panel.audioManager.getRingerMode();
                if (ringerMode != 0) {
                    if (ringerMode == 1) {
                        panel.ringVolume = 0;
                        panel.notificationVolume = 0;
                        panel.handleVibrateMode();
                    } else if (ringerMode == 2) {
                        try {
                            panel.audioManager.setRingerMode(1);
                        } catch (Exception e) {
                            Intent intent = new Intent(panel.getApplicationContext(), ToggleRingMode.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            panel.startActivity(intent);
                            panel.dismissPanel();
                        }
                    }
                } else {
                    try {
                        panel.audioManager.setRingerMode(2);
                        panel.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, panel.notificationVolume, 0);
                        panel.audioManager.setStreamVolume(AudioManager.STREAM_RING, panel.ringVolume, 0);
                    } catch (Exception e) {
                        Intent intent = new Intent(panel.getApplicationContext(), ToggleRingMode.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        panel.startActivity(intent);
                        panel.dismissPanel();
                    }
                }
                panel.updateRingerViews();
                panel.updateSliders();
                VolumePanelUtils.notifyRingerChanged(panel.getApplicationContext());
                panel.setActiveStream(2);
                panel.ringerIcon.setImageIcon(IconUtils.getRingerIcon(panel.getApplicationContext()));
                return;
            }
            // Opens the main activity through a PendingIntent after closing the panel. If the
            // PendingIntent was cancelled, only the stack trace is printed.
            case 7: {
                panel.onPanelInteraction();
                panel.dismissPanel();
                Intent intent = new Intent(panel.getApplicationContext(), VolumePanelMain.class);
                intent.setFlags(268566528);
                PendingIntent pendingIntent = PendingIntent.getActivity(panel.getApplicationContext(), 0, intent, 335544320);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
                return;
            }
            // Closes the panel, then posts ActionRunnable after 500 ms. The codes passed to
            // ActionRunnable are its own, not this listener's: action 8 posts 9, 10 posts 10 and
            // 11 posts 8. A failure while posting hides delayedActionButton.
            case 8: {
                panel.onPanelInteraction();
                panel.dismissPanel();
                final Handler handler = new Handler();
                try {
                    handler.postDelayed(new ActionRunnable((byte) 9), 500L);
                    return;
                } catch (Exception e) {
                    panel.delayedActionButton.setVisibility(View.GONE);
                    return;
                }
            }
            case 9: {
                panel.onPanelInteraction();
                AudioUtils.toggleAutoRotate(panel);
                // Auto-rotate is toggled first, and the follow-up task redraws its icon 300 ms later.
                new Handler().postDelayed(new VolumePanelTask(panel, (byte) 19), 300L);
                return;
            }
            // The follow-up is posted only from API 24; below that, the action just closes the
            // panel. A failure while posting hides nougatActionButton.
            case 10: {
                panel.animationDuration = 40;
                panel.onPanelInteraction();
                panel.dismissPanel();
                final Handler handler = new Handler();
                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        handler.postDelayed(new ActionRunnable((byte) 10), 500L);
                    } catch (Exception e) {
                        panel.nougatActionButton.setVisibility(View.GONE);
                    }
                    return;
                }
                return;
            }
            // Same pattern, gated at API 28, and it hides pieActionButton on failure.
            case 11: {
                panel.animationDuration = 40;
                panel.onPanelInteraction();
                panel.dismissPanel();
                final Handler handler = new Handler();
                if (Build.VERSION.SDK_INT >= 28) {
                    try {
                        handler.postDelayed(new ActionRunnable((byte) 8), 500L);
                    } catch (Exception e) {
                        panel.pieActionButton.setVisibility(View.GONE);
                    }
                    return;
                }
                return;
            }
            // VolumePanelTask runs 500 ms after the panel closes, with its own code 15.
            case 12: {
                panel.onPanelInteraction();
                panel.dismissPanel();
                new Handler().postDelayed(new VolumePanelTask(panel, (byte) 15), 500L);
                return;
            }
            case 13: {
                panel.onPanelInteraction();
                // The hide timer is restarted here because a successful toggle keeps the panel
                // open.
                Handler hideHandler = panel.hideHandler;
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(panel.hideRunnable);
                    panel.hideHandler.postDelayed(panel.hideRunnable, panel.hideDelay);
                }
                // The enabled icon is the default, and the disabled icon is shown when
                // Bluetooth is on (it is about to be switched off).
                if (PathUtils.canToggleBluetooth(panel)) {
                    Drawable icon = AudioUtils.getDrawable(panel, R.drawable.bluetooth_enabled);
                    if (PathUtils.isBluetoothEnabled(panel)) {
                        icon = AudioUtils.getDrawable(panel, R.drawable.bluetooth_disabled);
                    }
                    panel.bluetoothIcon.setImageDrawable(icon);
                    // When the switch is accepted, the icon pulses between full and 40% alpha: 500
                    // ms per pass, 6 repeats in reverse mode, so 7 passes or 3.5 s. The panel
                    // stays open.
                    if (PathUtils.toggleBluetooth(panel)) {
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.4f);
                        alphaAnimation.setDuration(500L);
                        alphaAnimation.setInterpolator(new LinearInterpolator());
                        alphaAnimation.setRepeatCount(6);
                        alphaAnimation.setRepeatMode(Animation.REVERSE);
                        panel.bluetoothIcon.startAnimation(alphaAnimation);
                        return;
                    }
                }
                // Reached when the toggle is unavailable, and also after a switch that was
                // refused. Both cases open Bluetooth settings and close the panel.
                PathUtils.showBluetoothSettings(panel);
                panel.dismissPanel();
                return;
            }
            case 14: {
                // DismissKeyguard is started first when the keyguard is locked; the alarm app then
                // opens and the panel closes in either case.
                if (panel.keyguardLocked) {
                    Intent intent = new Intent(panel, DismissKeyguard.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    panel.startActivity(intent);
                }
                panel.onPanelInteraction();
                Handler hideHandler = panel.hideHandler;
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(panel.hideRunnable);
                    panel.hideHandler.postDelayed(panel.hideRunnable, panel.hideDelay);
                }
                AudioUtils.openAlarmApp(panel);
                panel.dismissPanel();
                return;
            }
            // Call mute toggle. When getCallMuteState returns null, no change is attempted. A null
            // state or a false from setCallMute both show the call_mute_unavailable toast and open
            // the default dialer. updateCallMuteView runs before that check in every case.
            case 15: {
                Handler hideHandler = panel.hideHandler;
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(panel.hideRunnable);
                    panel.hideHandler.postDelayed(panel.hideRunnable, panel.hideDelay);
                }
                panel.onPanelInteraction();
                Boolean callMuted = ProfileUtils.getCallMuteState(panel.audioManager);
                boolean muteChanged = false;
                if (callMuted != null) {
                    if (ProfileUtils.setCallMute(panel.audioManager, !callMuted.booleanValue())) {
                        muteChanged = true;
                    }
                }
                panel.updateCallMuteView();
                if (!muteChanged) {
                    Toast.makeText(panel, R.string.call_mute_unavailable, 0).show();
                    AudioUtils.callDefaultDialer(panel);
                    return;
                }
                return;
            }
            // Closes the panel after 250 ms without calling onPanelInteraction.
            case 16: {
                panel.dismissPanelDelayed(250L);
                return;
            }
            // Media shortcut. It starts keyguard dismissal first when the keyguard is locked, and
            // the panel closes afterwards.
            case 17: {
                if (panel.keyguardLocked) {
                    Intent intent = new Intent(panel, DismissKeyguard.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    panel.startActivity(intent);
                }
                panel.onPanelInteraction();
                AudioUtils.performMediaShortcut(panel.appContext);
                panel.dismissPanel();
                return;
            }
            // System volume mute toggle. It works like action 4 but uses sysVolSlider,
            // maxSystemVolume, systemSlider and stream 1. With maxSystemVolume 7 and nothing
            // saved, restoring gives 3.
            case 18: {
                panel.onPanelInteraction();
                panel.onMuteToggle();
                Handler hideHandler = panel.hideHandler;
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(panel.hideRunnable);
                    panel.hideHandler.postDelayed(panel.hideRunnable, panel.hideDelay);
                }
                if (panel.systemVolume >= 1) {
                    panel.prefs.edit().putInt("sysVolSlider", panel.systemVolume).apply();
                    if (Build.VERSION.SDK_INT >= 24) {
                        panel.systemSlider.setProgress(0, true);
                    } else {
                        panel.systemSlider.setProgress(0);
                    }
                    panel.systemVolume = 0;
                } else {
                    int max = Math.max(1, panel.maxSystemVolume / 2);
                    int restored = Math.min(panel.maxSystemVolume, Math.max(1, panel.prefs.getInt("sysVolSlider", max)));
                    if (Build.VERSION.SDK_INT >= 24) {
                        panel.systemSlider.setProgress(restored, true);
                    } else {
                        panel.systemSlider.setProgress(restored);
                    }
                    panel.systemVolume = restored;
                }
                panel.setActiveStream(1);
                panel.updateMuteViews();
                panel.updateSliders();
                return;
            }
            // If screen_brightness cannot be read, the stack trace is printed and panel.brightness
            // keeps its previous value, which the slider then shows.
            case 19: {
                Handler hideHandler = panel.hideHandler;
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(panel.hideRunnable);
                    panel.hideHandler.postDelayed(panel.hideRunnable, panel.hideDelay);
                }
                panel.onPanelInteraction();
                ProfileUtils.prepareBrightnessChange(panel.appContext);
                panel.setActiveStream(99);
                try {
                    panel.brightness = Settings.System.getInt(panel.contentResolver, "screen_brightness");
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                if (Build.VERSION.SDK_INT >= 24) {
                    panel.brightnessSlider.setProgress(panel.brightness, true);
                    return;
                } else {
                    panel.brightnessSlider.setProgress(panel.brightness);
                    return;
                }
            }
            // Opens display settings, with the same keyguard step as action 14.
            case 20: {
                if (panel.keyguardLocked) {
                    Intent intent = new Intent(panel, DismissKeyguard.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    panel.startActivity(intent);
                }
                panel.onPanelInteraction();
                Intent settingsIntent = new Intent("android.settings.DISPLAY_SETTINGS");
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                panel.startActivity(settingsIntent);
                panel.dismissPanel();
                return;
            }
            // Same as action 20, but for sound settings.
            case 21: {
                if (panel.keyguardLocked) {
                    Intent intent = new Intent(panel, DismissKeyguard.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    panel.startActivity(intent);
                }
                panel.onPanelInteraction();
                Intent settingsIntent = new Intent("android.settings.SOUND_SETTINGS");
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                panel.startActivity(settingsIntent);
                panel.dismissPanel();
                return;
            }
            case 22: {
                panel.onPanelInteraction();
                Handler hideHandler = panel.hideHandler;
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(panel.hideRunnable);
                    panel.hideHandler.postDelayed(panel.hideRunnable, panel.hideDelay);
                }
                // Example: sessionVolume 5 saves 5 and zeroes the slider; with sessionVolume 0 and
                // 5 saved, the slider returns to 5.
                int castVolume = panel.sessionVolume;
                SharedPreferences sharedPreferences = panel.prefs;
                // Muting saves the level and moves only the slider to 0. panel.sessionVolume is not
                // written here. On restore, the current level is the default when nothing was
                // saved.
                if (castVolume >= 1) {
                    sharedPreferences.edit().putInt("castVolSlider", panel.sessionVolume).apply();
                    if (Build.VERSION.SDK_INT >= 24) {
                        panel.castSlider.setProgress(0, true);
                    } else {
                        panel.castSlider.setProgress(0);
                    }
                    return;
                }
                int restored = sharedPreferences.getInt("castVolSlider", castVolume);
                if (Build.VERSION.SDK_INT >= 24) {
                    panel.castSlider.setProgress(restored, true);
                    return;
                } else {
                    panel.castSlider.setProgress(restored);
                    return;
                }
            }
            case 23: {
                MediaController mediaController = panel.mediaController;
                // The attached controller's package is used first; mediaPackage is used only when
                // no controller is set.
                panel.openMediaApp(mediaController != null ? mediaController.getPackageName() : panel.mediaPackage);
                return;
            }
            case 24: {
                // Actions 24 and 28 only send a media key code; they skip onPanelInteraction and
                // the hide timer.
                panel.sendMediaKey(85);
                return;
            }
            case 25: {
                panel.onVolumeAction();
                panel.adjustMediaVolume(101);
                return;
            }
            case 26: {
                panel.onVolumeAction();
                // One action serves both media step buttons: the mediaVolumeUp view steps by +1
                // and any other view steps by -1.
                if (p0.getId() == R.id.mediaVolumeUp) {
                    panel.adjustMediaVolume(1);
                    return;
                } else {
                    panel.adjustMediaVolume(-1);
                    return;
                }
            }
            case 27: {
                panel.onVolumeAction();
                // refreshAudioBoost runs only when boost is available. The panel then redraws with
                // boostLevel and boostLimit, and the widgets are updated. Otherwise the click does
                // nothing beyond onVolumeAction.
                if (SettingsUtil.isAudioBoostAvailable(panel, panel.prefs)) {
                    SettingsUtil.refreshAudioBoost(panel, panel.prefs);
                    panel.updateBoost(panel.boostLevel, panel.boostLimit);
                    VolumePanelWidget.updateWidgets(panel.getApplicationContext());
                    return;
                }
                return;
            }
            case 28: {
                panel.sendMediaKey(87);
                return;
            }
            // Handles any code without its own branch, including negative bytes. stopSeekUpdates
            // runs first. Then, if a seek handler and a controller both exist and seekBlocked is
            // false, the controller is attached and a SeekTask with 10000 and code 1 is posted at
            // once.
            default: {
                panel.stopSeekUpdates();
                Handler seekHandler = panel.seekHandler;
                if (seekHandler != null) {
                    final MediaController mediaController = panel.mediaController;
                    if (mediaController != null && !panel.seekBlocked) {
                        panel.attachController(mediaController);
                        seekHandler.post(new SeekTask(panel, mediaController, 10000L, (byte) 1));
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}

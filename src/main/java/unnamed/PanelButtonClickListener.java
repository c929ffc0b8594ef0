/*
 * Routes taps on the panel's buttons to actions on a shared VolumePanel service, picking the
 * action by a byte code fixed at construction so that one class serves every button. Many branches
 * call onUserInteraction and restart the auto-hide countdown. They then change ringer, volume,
 * brightness, Bluetooth or call state through AudioManager, SharedPreferences and helper classes,
 * and redraw through showPanelState and icon updates. Each branch that calls startActivity also
 * dismisses the panel, and several defer follow-up work with a Handler post of 300 or 500 ms.
 * Mute-style toggles save the current level to preferences before zeroing it and read it back on
 * the next tap.
 */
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

public final class PanelButtonClickListener implements View.OnClickListener {
    /**
     * Branch selector for onClick: 0 to 28 select the numbered cases, and any other value,
     * including negative bytes, falls to the cast-volume default branch.
     */
    public final byte actionId;
    /**
     * Service whose views, handlers, preferences and audio state the branches act on; apart from
     * actionId, the listener keeps no state of its own.
     */
    public final VolumePanel panel;

    /**
     * Both arguments are stored unchanged and b is not range-checked, so an unknown code only
     * shows up on click, as the default branch.
     */
    public PanelButtonClickListener(VolumePanel panel, byte b) {
        this.actionId = b;
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                // Case 0 passes 85 to the panel's sendKeyEvent; cases 4 and 6 do the same with 87
                // and 88.
                this.panel.sendKeyEvent(85);
                break;
            case 1:
                // Calling cancel and then reset leaves a single hide countdown running from this
                // tap; cases 2 and 3 repeat the pair.
                this.panel.cancelHideTimer();
                this.panel.resetHideTimer();
                this.panel.sendMediaKeyAction(101);
                break;
            case 2:
                this.panel.cancelHideTimer();
                this.panel.resetHideTimer();
                // Only the mediaVolumeUp view yields 1; every other view wired to action 2 yields
                // -1.
                this.panel.sendMediaKeyAction(view.getId() != R.id.mediaVolumeUp ? -1 : 1);
                break;
            case 3:
                this.panel.resetHideTimer();
                // resetHideTimer runs even when boost is unavailable, so the tap still postpones
                // hiding. The boost toggle, the panel widget refresh and the refresh of all
                // VolumePanelWidgets happen only when isAudioBoostAvailable returns true.
                if (SettingsUtil.isAudioBoostAvailable(this.panel, this.panel.prefs)) {
                    this.panel.cancelHideTimer();
                    this.panel.resetHideTimer();
                    SettingsUtil.toggleAudioBoost(this.panel, this.panel.prefs);
                    this.panel.refreshWidget(this.panel.widgetComponent, this.panel.widgetExtras);
                    VolumePanelWidget.refreshAll(this.panel.getApplicationContext());
                }
                break;
            case 4:
                this.panel.sendKeyEvent(87);
                break;
            case 5:
                // Cases 5 and 7 are symmetric and call seekBy with +10000 and -10000.
                this.panel.seekBy(10000L);
                break;
            case 6:
                this.panel.sendKeyEvent(88);
                break;
            case 7:
                this.panel.seekBy(-10000L);
                break;
            case 8:
                Runnable volumePanelRunnable = this.panel.timeoutRunnable;
                Handler handler = this.panel.uiHandler;
                this.panel.onUserInteraction();
                // Remove-then-post restarts the hide countdown at autoHideDelay instead of queuing
                // a second hide, and a null handler skips it. The same block recurs in most later
                // cases.
                if (this.panel.autoHideHandler != null) {
                    this.panel.autoHideHandler.removeCallbacks(this.panel.autoHideRunnable);
                    this.panel.autoHideHandler.postDelayed(this.panel.autoHideRunnable, this.panel.autoHideDelay);
                }
                // Outside a call, the generic mute toggle runs. In a call, the button flips
                // speakerphone instead, and mute holds the requested new speaker state: speaker
                // off gives true.
                if (!AudioUtils.isInCallMode(this.panel.audioManager)) {
                    this.panel.fallbackMuteToggle();
                } else {
                    // The timeout runnable is cleared before the switch so it cannot fire
                    // mid-change. After a successful switch it is posted again, 300 ms out.
                    handler.removeCallbacks(volumePanelRunnable);
                    boolean mute = !AudioUtils.isSpeakerOn(this.panel.audioManager);
                    this.panel.muteEnabled = mute;
                    if (AudioUtils.setSpeakerphone(this.panel.audioManager, mute)) {
                        this.panel.showPanelState(this.panel.getPanelState());
                        handler.removeCallbacks(volumePanelRunnable);
                        handler.postDelayed(volumePanelRunnable, 300L);
                    } else {
                        // A refused speakerphone switch falls back to the same toggle used outside
                        // calls, while muteEnabled keeps the value that was attempted.
                        this.panel.fallbackMuteToggle();
                    }
                }
                break;
            case 9:
                if (this.panel.autoHideHandler != null) {
                    this.panel.autoHideHandler.removeCallbacks(this.panel.autoHideRunnable);
                    this.panel.autoHideHandler.postDelayed(this.panel.autoHideRunnable, this.panel.autoHideDelay);
                }
                this.panel.onUserInteraction();
                // defaultMedia ends up as the new level on both paths: 0 when muting, the restored
                // value otherwise.
                int defaultMedia = 0;
                // Toggle with memory: a level of 1 or more is saved under mediaVolSlider and
                // zeroed, and at 0 the saved level returns, or defaultMediaLevel if nothing was
                // saved. Example: at level 6, one tap saves 6 and shows 0, and the next tap
                // restores 6.
                if (this.panel.mediaLevel >= 1) {
                    this.panel.prefs.edit().putInt("mediaVolSlider", this.panel.mediaLevel).apply();
                    this.panel.mediaLevel = defaultMedia;
                } else {
                    defaultMedia = this.panel.prefs.getInt("mediaVolSlider", this.panel.defaultMediaLevel);
                    this.panel.mediaLevel = defaultMedia;
                }
                // The seek bar takes defaultMedia, which already equals the new mediaLevel, so
                // slider and field agree before panel state 3 is shown.
                this.panel.mediaSeekBar.setProgress(defaultMedia);
                this.panel.mediaIcon.setImageIcon(SettingsUtil.getMediaIcon(this.panel.appContext, this.panel.audioManager));
                this.panel.showPanelState(3);
                break;
            case 10:
                Runnable runnableAction = this.panel.delayRunnable;
                this.panel.userTouched = false;
                if (this.panel.delayHandler != null) {
                    this.panel.delayHandler.removeCallbacks(runnableAction);
                    this.panel.delayHandler.postDelayed(runnableAction, this.panel.delayMillis);
                }
                if (this.panel.autoHideHandler != null) {
                    this.panel.autoHideHandler.removeCallbacks(this.panel.autoHideRunnable);
                    this.panel.autoHideHandler.postDelayed(this.panel.autoHideRunnable, this.panel.autoHideDelay);
                }
                // Current ring and notification volumes are saved only while the ringer is normal,
                // so the levels restored below are the last ones captured in normal mode.
                if (this.panel.audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    this.panel.prefs.edit().putInt("ringVolSlider", this.panel.audioManager.getStreamVolume(AudioManager.STREAM_RING)).apply();
                    this.panel.prefs.edit().putInt("notifVolSlider", this.panel.audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)).apply();
                }
                // A saved ring level of 2 or less is replaced by 65% of maxRing, truncated:
                // maxRing 7 gives (int) 4.55 = 4. With nothing saved, the level is maxRing.
                this.panel.ringLevel = this.panel.prefs.getInt("ringVolSlider", this.panel.maxRing);
                if (this.panel.ringLevel <= 2) {
                    this.panel.ringLevel = (int) (this.panel.maxRing * 0.65f);
                }
                // The notification level is capped at maxNotif. Its low-value fallback is computed
                // from maxRing and also capped: maxRing 7 with maxNotif 5 gives min(5, 4) = 4.
                this.panel.notifLevel = Math.min(this.panel.maxNotif, this.panel.prefs.getInt("notifVolSlider", this.panel.maxNotif));
                if (this.panel.notifLevel <= 2) {
                    this.panel.notifLevel = Math.min(this.panel.maxNotif, (int) (this.panel.maxRing * 0.65f));
                }
                // Set before the ringer switch, so it is already true when the refresh calls below
                // run.
                this.panel.ringModeChanged = true;
                // getRingerMode returns 0 for silent, 1 for vibrate and 2 for normal. Each tap
                // therefore moves silent to normal, vibrate to silent and normal to vibrate, and
                // any other value changes nothing here.
                switch (this.panel.audioManager.getRingerMode()) {
                    case 0:
                        try {
                            // Leaving silent sets normal mode first and then writes the restored
                            // notification and ring levels, with no flags.
                            this.panel.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            this.panel.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, this.panel.notifLevel, 0);
                            this.panel.audioManager.setStreamVolume(AudioManager.STREAM_RING, this.panel.ringLevel, 0);
                        } catch (Exception ignored) {
                            // If the mode change throws, the ToggleRingMode activity is started
                            // instead and the panel is dismissed; the vibrate branch below has the
                            // same fallback.
                            Intent toggleRing = new Intent(this.panel.getApplicationContext(), ToggleRingMode.class);
                            // startActivity requires a new task from a non-activity context.
                            toggleRing.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.panel.startActivity(toggleRing);
                            this.panel.dismissPanel();
                        }
                        break;
                    case 1:
                        // Vibrate moves to silent: both cached levels are zeroed before
                        // setSilentMode runs.
                        this.panel.ringLevel = 0;
                        this.panel.notifLevel = 0;
                        this.panel.setSilentMode();
                        break;
                    case 2:
                        try {
                            this.panel.audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        } catch (Exception ignored) {
                            Intent toggleRing = new Intent(this.panel.getApplicationContext(), ToggleRingMode.class);
                            toggleRing.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.panel.startActivity(toggleRing);
                            this.panel.dismissPanel();
                        }
                        break;
                }
                // After the switch, levels and icons refresh, and notifyRingerChanged is called
                // with the application context before the panel redraws.
                this.panel.refreshVolumeLevels();
                this.panel.updateIconState();
                VolumePanelUtils.notifyRingerChanged(this.panel.getApplicationContext());
                // defaultSlide comes from volDefSlide (0 if unset) but is forced to 0 while music
                // is active; case 15 repeats this cycle without this step.
                this.panel.defaultSlide = this.panel.prefs.getInt("volDefSlide", 0);
                if (this.panel.audioManager.isMusicActive()) {
                    this.panel.defaultSlide = 0;
                }
                this.panel.showPanelState(2);
                // The ringer icon is fetched after the mode change, so it matches the new mode.
                this.panel.ringerIcon.setImageIcon(IconUtils.getRingerIcon(this.panel.getApplicationContext()));
                break;
            case 11:
                this.panel.onUserInteraction();
                this.panel.prepareVolumeToggle();
                if (this.panel.autoHideHandler != null) {
                    this.panel.autoHideHandler.removeCallbacks(this.panel.autoHideRunnable);
                    this.panel.autoHideHandler.postDelayed(this.panel.autoHideRunnable, this.panel.autoHideDelay);
                }
                // Fallback when nothing is saved: half of maxNotif, but at least 1. maxNotif 7
                // gives 3, and maxNotif 1 gives 1.
                int defaultNotif = Math.max(1, this.panel.maxNotif / 2);
                // Same save-and-zero toggle as case 9, except that a restored value is clamped to
                // 1..maxNotif: a saved 0 becomes 1, and a saved 9 with maxNotif 7 becomes 7.
                if (this.panel.notifLevel >= 1) {
                    this.panel.prefs.edit().putInt("notifVolSlider", this.panel.notifLevel).apply();
                    this.panel.notifSeekBar.setProgress(0);
                    this.panel.notifLevel = 0;
                } else {
                    int restoredNotif = Math.min(this.panel.maxNotif, Math.max(1, this.panel.prefs.getInt("notifVolSlider", defaultNotif)));
                    this.panel.notifSeekBar.setProgress(restoredNotif);
                    this.panel.notifLevel = restoredNotif;
                }
                this.panel.showPanelState(5);
                this.panel.refreshNotifIcon();
                this.panel.updateIconState();
                break;
            case 12:
                // pulseDelay is set to 40 before dismissing; cases 13 and 14 do the same.
                this.panel.pulseDelay = 40;
                this.panel.onUserInteraction();
                this.panel.dismissPanel();
                // DelayedAction 6 is posted 500 ms after dismissal, and only on API 24 or higher;
                // below that the tap only dismisses. If posting throws, bottomRowView is hidden
                // instead.
                Handler delayedHandler = new Handler();
                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        delayedHandler.postDelayed(new DelayedAction((byte) 6), 500L);
                    } catch (Exception ignored) {
                        this.panel.bottomRowView.setVisibility(View.GONE);
                    }
                    break;
                }
                break;
            case 13:
                this.panel.pulseDelay = 40;
                this.panel.onUserInteraction();
                this.panel.dismissPanel();
                Handler topHandler = new Handler();
                // Same pattern as case 12, but with DelayedAction 8, an API 28 gate, and
                // topRowView hidden on failure.
                if (Build.VERSION.SDK_INT >= 28) {
                    try {
                        topHandler.postDelayed(new DelayedAction((byte) 8), 500L);
                    } catch (Exception ignored) {
                        this.panel.topRowView.setVisibility(View.GONE);
                    }
                    break;
                }
                break;
            case 14:
                this.panel.pulseDelay = 40;
                this.panel.onUserInteraction();
                this.panel.dismissPanel();
                // On API 28 or higher, QSAccService.getInstance() is asked to hide after 500 ms; a
                // null instance means nothing more happens.
                if (Build.VERSION.SDK_INT >= 28) {
                    try {
                        QSAccService accService = QSAccService.getInstance();
                        if (accService != null) {
                            accService.scheduleHide(500L);
                        }
                    } catch (Exception ignored) {
                        // Any exception from the lookup or from scheduling hides extraView.
                        this.panel.extraView.setVisibility(View.GONE);
                    }
                }
                break;
            case 15:
                // Repeats case 10's ringer cycle without the volDefSlide and music check, so
                // defaultSlide keeps its previous value.
                Runnable runnableAction2 = this.panel.delayRunnable;
                this.panel.userTouched = false;
                if (this.panel.delayHandler != null) {
                    this.panel.delayHandler.removeCallbacks(runnableAction2);
                    this.panel.delayHandler.postDelayed(runnableAction2, this.panel.delayMillis);
                }
                if (this.panel.autoHideHandler != null) {
                    this.panel.autoHideHandler.removeCallbacks(this.panel.autoHideRunnable);
                    this.panel.autoHideHandler.postDelayed(this.panel.autoHideRunnable, this.panel.autoHideDelay);
                }
                if (this.panel.audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    this.panel.prefs.edit().putInt("ringVolSlider", this.panel.audioManager.getStreamVolume(AudioManager.STREAM_RING)).apply();
                    this.panel.prefs.edit().putInt("notifVolSlider", this.panel.audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)).apply();
                }
                this.panel.ringLevel = this.panel.prefs.getInt("ringVolSlider", this.panel.maxRing);
                if (this.panel.ringLevel <= 2) {
                    this.panel.ringLevel = (int) (this.panel.maxRing * 0.65f);
                }
                this.panel.notifLevel = Math.min(this.panel.maxNotif, this.panel.prefs.getInt("notifVolSlider", this.panel.maxNotif));
                if (this.panel.notifLevel <= 2) {
                    this.panel.notifLevel = Math.min(this.panel.maxNotif, (int) (this.panel.maxRing * 0.65f));
                }
                this.panel.ringModeChanged = true;
                switch (this.panel.audioManager.getRingerMode()) {
                    case 0:
                        try {
                            this.panel.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            this.panel.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, this.panel.notifLevel, 0);
                            this.panel.audioManager.setStreamVolume(AudioManager.STREAM_RING, this.panel.ringLevel, 0);
                        } catch (Exception ignored) {
                            Intent toggleRing = new Intent(this.panel.getApplicationContext(), ToggleRingMode.class);
                            toggleRing.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.panel.startActivity(toggleRing);
                            this.panel.dismissPanel();
                        }
                        break;
                    case 1:
                        this.panel.ringLevel = 0;
                        this.panel.notifLevel = 0;
                        this.panel.setSilentMode();
                        break;
                    case 2:
                        try {
                            this.panel.audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        } catch (Exception ignored) {
                            Intent toggleRing = new Intent(this.panel.getApplicationContext(), ToggleRingMode.class);
                            toggleRing.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.panel.startActivity(toggleRing);
                            this.panel.dismissPanel();
                        }
                        break;
                }
                this.panel.refreshVolumeLevels();
                this.panel.updateIconState();
                VolumePanelUtils.notifyRingerChanged(this.panel.getApplicationContext());
                this.panel.showPanelState(2);
                this.panel.ringerIcon.setImageIcon(IconUtils.getRingerIcon(this.panel.getApplicationContext()));
                break;
            case 16:
                this.panel.onUserInteraction();
                this.panel.dismissPanel();
                Intent panelIntent = new Intent(this.panel.getApplicationContext(), VolumePanelMain.class);
                // setFlags replaces any flags already on the intent with this raw value.
                panelIntent.setFlags(268566528);
                // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent with request
                // code 0 before a new one is made. A canceled send below is only printed.
                PendingIntent panelPending = PendingIntent.getActivity(this.panel.getApplicationContext(), 0, panelIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                try {
                    panelPending.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
                break;
            case 17:
                this.panel.onUserInteraction();
                this.panel.dismissPanel();
                Handler tertiaryHandler = new Handler();
                try {
                    // Unlike cases 12 and 13, DelayedAction 7 is posted on every API level; a
                    // failure to post hides tertiaryView.
                    tertiaryHandler.postDelayed(new DelayedAction((byte) 7), 500L);
                } catch (Exception ignored) {
                    this.panel.tertiaryView.setVisibility(View.GONE);
                }
                break;
            case 18:
                this.panel.onUserInteraction();
                // Auto-rotate is toggled at once; runnable 14 follows 300 ms later.
                AudioUtils.toggleAutoRotate(this.panel);
                new Handler().postDelayed(new VolumePanelRunnable(this.panel, (byte) 14), 300L);
                break;
            case 19:
                this.panel.onUserInteraction();
                this.panel.dismissPanel();
                // The panel is dismissed first, and VolumePanelRunnable 18 runs 500 ms later.
                new Handler().postDelayed(new VolumePanelRunnable(this.panel, (byte) 18), 500L);
                break;
            case 20:
                this.panel.onUserInteraction();
                if (this.panel.autoHideHandler != null) {
                    this.panel.autoHideHandler.removeCallbacks(this.panel.autoHideRunnable);
                    this.panel.autoHideHandler.postDelayed(this.panel.autoHideRunnable, this.panel.autoHideDelay);
                }
                // When Bluetooth is available, the icon reflects the connection state. If
                // the switch is accepted, the icon blinks and the tap ends there. Otherwise
                // Bluetooth settings open and the panel is dismissed.
                if (PathUtils.isBluetoothAvailable(this.panel)) {
                    // A connected state swaps in the bluetooth_disabled drawable; otherwise
                    // bluetooth_enabled is shown.
                    Drawable btIcon = AudioUtils.getDrawable(this.panel, R.drawable.bluetooth_enabled);
                    if (PathUtils.isBluetoothConnected(this.panel)) {
                        btIcon = AudioUtils.getDrawable(this.panel, R.drawable.bluetooth_disabled);
                    }
                    this.panel.bluetoothIcon.setImageDrawable(btIcon);
                    if (PathUtils.toggleBluetooth(this.panel)) {
                        // Blink: alpha goes from 1.0 to 0.4 over 500 ms and repeats 6 times in
                        // reverse mode, giving 7 passes and 3.5 s in all. The break then skips
                        // opening settings.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.4f);
                        alphaAnimation.setDuration(500L);
                        alphaAnimation.setInterpolator(new LinearInterpolator());
                        alphaAnimation.setRepeatCount(6);
                        alphaAnimation.setRepeatMode(Animation.REVERSE);
                        this.panel.bluetoothIcon.startAnimation(alphaAnimation);
                        break;
                    }
                }
                // Reached when Bluetooth is unavailable or toggleBluetooth returned false.
                PathUtils.openBluetoothSettings(this.panel);
                this.panel.dismissPanel();
                break;
            case 21:
                // When needsKeyguardDismiss is set, DismissKeyguard is started before the shortcut
                // launch; cases 24, 27 and 28 use the same guard.
                if (this.panel.needsKeyguardDismiss) {
                    this.panel.startActivity(new Intent(this.panel, DismissKeyguard.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                this.panel.onUserInteraction();
                if (this.panel.autoHideHandler != null) {
                    this.panel.autoHideHandler.removeCallbacks(this.panel.autoHideRunnable);
                    this.panel.autoHideHandler.postDelayed(this.panel.autoHideRunnable, this.panel.autoHideDelay);
                }
                IconUtils.launchShortcut(this.panel);
                this.panel.dismissPanel();
                break;
            case 22:
                if (this.panel.autoHideHandler != null) {
                    this.panel.autoHideHandler.removeCallbacks(this.panel.autoHideRunnable);
                    this.panel.autoHideHandler.postDelayed(this.panel.autoHideRunnable, this.panel.autoHideDelay);
                }
                this.panel.onUserInteraction();
                // A null state means no mute is attempted and appliedMute stays false.
                Boolean callMuted = AudioUtils.getCallMuteState(this.panel.audioManager);
                // setCallMute runs only when the state is known, and it requests the opposite of
                // that state.
                boolean appliedMute = callMuted != null && AudioUtils.setCallMute(this.panel.audioManager, !callMuted);
                // The call button is refreshed whether or not the change was applied.
                this.panel.updateCallButton();
                if (!appliedMute) {
                    // Failure path: a short toast (duration 0), then callDefaultDialer.
                    Toast.makeText(this.panel, R.string.call_mute_unavailable, 0).show();
                    AudioUtils.callDefaultDialer(this.panel);
                }
                break;
            case 23:
                // Case 23 only passes 250 to startDelayedClose and does nothing else.
                this.panel.startDelayedClose(250L);
                break;
            case 24:
                if (this.panel.needsKeyguardDismiss) {
                    this.panel.startActivity(new Intent(this.panel, DismissKeyguard.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                this.panel.onUserInteraction();
                AudioUtils.openSettings(this.panel.appContext);
                this.panel.dismissPanel();
                break;
            case 25:
                this.panel.onUserInteraction();
                this.panel.prepareVolumeToggle();
                // Mirrors case 11 for the system slider: the default is half of maxSystemLevel
                // with a minimum of 1, the level is saved under sysVolSlider, and a restored value
                // is clamped to 1..maxSystemLevel before panel state 1 is shown.
                int defaultSystem = Math.max(1, this.panel.maxSystemLevel / 2);
                if (this.panel.autoHideHandler != null) {
                    this.panel.autoHideHandler.removeCallbacks(this.panel.autoHideRunnable);
                    this.panel.autoHideHandler.postDelayed(this.panel.autoHideRunnable, this.panel.autoHideDelay);
                }
                if (this.panel.systemLevel >= 1) {
                    this.panel.prefs.edit().putInt("sysVolSlider", this.panel.systemLevel).apply();
                    this.panel.systemSeekBar.setProgress(0);
                    this.panel.systemLevel = 0;
                } else {
                    int restoredSystem = Math.min(this.panel.maxSystemLevel, Math.max(1, this.panel.prefs.getInt("sysVolSlider", defaultSystem)));
                    this.panel.systemSeekBar.setProgress(restoredSystem);
                    this.panel.systemLevel = restoredSystem;
                }
                this.panel.showPanelState(1);
                this.panel.refreshNotifIcon();
                this.panel.updateIconState();
                break;
            case 26:
                if (this.panel.autoHideHandler != null) {
                    this.panel.autoHideHandler.removeCallbacks(this.panel.autoHideRunnable);
                    this.panel.autoHideHandler.postDelayed(this.panel.autoHideRunnable, this.panel.autoHideDelay);
                }
                this.panel.onUserInteraction();
                AudioUtils.toggleAutoBrightness(this.panel.appContext);
                this.panel.showPanelState(99);
                try {
                    // If SCREEN_BRIGHTNESS is missing, the exception is printed and the slider
                    // below gets the previous brightness value.
                    this.panel.brightness = Settings.System.getInt(this.panel.contentResolver, Settings.System.SCREEN_BRIGHTNESS);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                this.panel.brightnessSeekBar.setProgress(this.panel.brightness);
                break;
            case 27:
                if (this.panel.needsKeyguardDismiss) {
                    this.panel.startActivity(new Intent(this.panel, DismissKeyguard.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                this.panel.onUserInteraction();
                // Cases 27 and 28 start Display or Sound settings in a new task and then dismiss
                // the panel.
                Intent displaySettings = new Intent("android.settings.DISPLAY_SETTINGS");
                displaySettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.panel.startActivity(displaySettings);
                this.panel.dismissPanel();
                break;
            case 28:
                if (this.panel.needsKeyguardDismiss) {
                    this.panel.startActivity(new Intent(this.panel, DismissKeyguard.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                this.panel.onUserInteraction();
                Intent soundSettings = new Intent("android.settings.SOUND_SETTINGS");
                soundSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.panel.startActivity(soundSettings);
                this.panel.dismissPanel();
                break;
            default:
                // Handles every actionId outside 0..28, including negative bytes.
                this.panel.onUserInteraction();
                if (this.panel.autoHideHandler != null) {
                    this.panel.autoHideHandler.removeCallbacks(this.panel.autoHideRunnable);
                    this.panel.autoHideHandler.postDelayed(this.panel.autoHideRunnable, this.panel.autoHideDelay);
                }
                // A nonzero sessionVolume is saved to "castVolSlider" and the slider zeroed. At 0 the
                // saved value comes back, defaulting to sessionVolume itself.
                if (this.panel.sessionVolume >= 1) {
                    this.panel.prefs.edit().putInt("castVolSlider", this.panel.sessionVolume).apply();
                    // Only castSeekBar changes on either path; this branch never writes
                    // sessionVolume.
                    this.panel.castSeekBar.setProgress(0);
                } else {
                    this.panel.castSeekBar.setProgress(this.panel.prefs.getInt("castVolSlider", this.panel.sessionVolume));
                }
                break;
        }
    }
}

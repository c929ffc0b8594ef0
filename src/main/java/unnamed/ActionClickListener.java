/*
 * Turns a click on a volume panel button into one of about thirty actions, picked by the byte code
 * fixed when the listener is built. The activity constructor gives a listener that ignores its
 * code and only finishes that activity. Most panel actions call onUserInteraction and restart the
 * auto-hide timer by removing and re-posting panel.hideRunnable on hideHandler, so the panel stays
 * open while in use. Actions that leave the panel for another screen first start DismissKeyguard
 * when the device is locked, then hide the panel. Levels saved before muting are kept in
 * SharedPreferences under "mediaVolSlider", "ringVolSlider", "notifVolSlider" and "sysVolSlider"
 * so a later click can restore them.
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
import android.view.KeyEvent;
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
 * Click handler for the volume panel's buttons; the action code selects what a click does.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Read only in onClick: codes 0 to 28 have their own branches, and any other value falls to
     * the default branch, which opens sound settings.
     */
    public final byte action;
    /**
     * Null when built with the activity constructor; every switch branch dereferences it, so that
     * path depends on closingActivity being non-null so onClick returns early.
     */
    public final VolumePanel panel;

    /**
     * Constructor for panel buttons; closingActivity stays null, so clicks go through the action
     * switch.
     */
    public ActionClickListener(VolumePanel panel, byte action) {
        this.action = action;
        this.panel = panel;
    }

    /** The close button of a sorter screen (SortPanels, SortWidgetShortcuts): finishes it. */
    public android.app.Activity closingActivity;

    /**
     * The action code is stored but never read on this path, because onClick finishes the activity
     * before reaching the switch.
     */
    public ActionClickListener(android.app.Activity activity, byte action) {
        this.action = action;
        this.panel = null;
        this.closingActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Checked before the switch, so a listener that holds an activity never runs a panel
        // action, whatever its code.
        if (closingActivity != null) {
            closingActivity.finish();
            return;
        }
        byte action = this.action;
        VolumePanel panel = this.panel;
        switch (action) {
            // Opens the app behind the current media session, or the last known media package when
            // no controller is set.
            case 0: {
                MediaController c = panel.mediaController;
                panel.openMediaApp(c != null ? c.getPackageName() : panel.lastMediaPackage);
                break;
            }
            case 1: {
                panel.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                break;
            }
            case 2: {
                panel.onMediaInteraction();
                panel.adjustMediaVolume(AudioManager.ADJUST_TOGGLE_MUTE);
                break;
            }
            // One code serves both volume buttons: only the view with id mediaVolumeUp raises, and
            // any other view lowers.
            case 3: {
                panel.onMediaInteraction();
                panel.adjustMediaVolume(view.getId() == R.id.mediaVolumeUp
                        ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER);
                break;
            }
            case 4: {
                panel.onMediaInteraction();
                SharedPreferences p = panel.prefs;
                // When boost is unavailable, nothing changes except the media interaction call;
                // otherwise the panel is rebuilt and widgets refreshed after the toggle.
                if (SettingsUtil.isAudioBoostAvailable(panel, p)) {
                    SettingsUtil.toggleAudioBoost(panel, p);
                    panel.rebuildPanel(panel.panelRoot, panel.panelContent);
                    VolumePanelWidget.updateWidgets(panel.getApplicationContext());
                }
                break;
            }
            case 5: {
                panel.sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
                break;
            }
            // Seeks forward by 10_000: it needs seekHandler, a media controller and seekDisabled
            // false, or else only onSeekInteraction runs. prepareSeek is called before the
            // SeekTask is posted.
            case 6: {
                VolumePanel p = panel;
                p.onSeekInteraction();
                Handler h = p.seekHandler;
                if (h != null) {
                    MediaController c = p.mediaController;
                    if (c != null && !p.seekDisabled) {
                        p.prepareSeek(c);
                        h.post(new SeekTask(p, c, 10_000L, (byte) 0));
                    }
                }
                break;
            }
            case 7: {
                panel.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                break;
            }
            // Mirror of action 6 with an offset of -10_000, under the same three conditions.
            case 8: {
                VolumePanel p = panel;
                p.onSeekInteraction();
                Handler h = p.seekHandler;
                if (h != null) {
                    MediaController c = p.mediaController;
                    if (c != null && !p.seekDisabled) {
                        p.prepareSeek(c);
                        h.post(new SeekTask(p, c, -10_000L, (byte) 0));
                    }
                }
                break;
            }
            // Speakerphone toggle. refresh and handler are read before any change so the same
            // runnable can be cancelled and re-posted below.
            case 9: {
                Runnable refresh = panel.toggleRefreshRunnable;
                Handler handler = panel.mainHandler;
                panel.onUserInteraction();
                Handler h = panel.hideHandler;
                if (h != null) {
                    h.removeCallbacks(panel.hideRunnable);
                    h.postDelayed(panel.hideRunnable, panel.hideDelay);
                }
                AudioManager am = panel.audioManager;
                boolean granted = AudioUtils.isInCallMode(am);
                // Outside in-call mode nothing is toggled; the user only sees the unavailable
                // notice, though the hide timer has been restarted.
                if (!granted) {
                    panel.showToggleUnavailable();
                    break;
                }
                // Drops a pending refresh so it cannot run against the old speaker state.
                handler.removeCallbacks(refresh);
                // The variable now holds the requested speaker state, the inverse of the current
                // one, and toggleState records it even if the switch below fails.
                panel.toggleState = granted = !AudioUtils.isSpeakerOn(am);
                if (!AudioUtils.setSpeakerphone(am, granted)) {
                    panel.showToggleUnavailable();
                    break;
                }
                panel.refreshSlider(panel.getActiveSlider());
                // Removed again before re-posting so only one refresh is queued, 300 ms after the
                // change.
                handler.removeCallbacks(refresh);
                handler.postDelayed(refresh, 300L);
                break;
            }
            // Media mute toggle. A level of 1 or more is saved and the slider goes to 0; at 0 the
            // saved level comes back, or mediaMaxVolume if none was saved. Example: level 7 saves
            // 7 and shows 0, and the next click restores 7.
            case 10: {
                Handler h = panel.hideHandler;
                if (h != null) {
                    h.removeCallbacks(panel.hideRunnable);
                    h.postDelayed(panel.hideRunnable, panel.hideDelay);
                }
                panel.onUserInteraction();
                int v = panel.mediaLevel;
                SharedPreferences p = panel.prefs;
                if (v >= 1) {
                    p.edit().putInt("mediaVolSlider", v).apply();
                    v = 0;
                } else {
                    v = p.getInt("mediaVolSlider", panel.mediaMaxVolume);
                }
                panel.mediaLevel = v;
                panel.mediaSlider.setProgress(v);
                panel.mediaIcon.setImageIcon(SettingsUtil.getMediaIcon(panel.context, panel.audioManager));
                panel.refreshSlider(3);
                break;
            }
            // Ringer cycle. The ringer timer restarts with ringerChangeHandled cleared, so
            // ringerRunnable fires ringerDelay after the last click.
            case 11: {
                {
                    Runnable ringerTask = panel.ringerRunnable;
                    panel.ringerChangeHandled = false;
                    Handler ringerHandler = panel.ringerHandler;
                    if (ringerHandler != null) {
                        ringerHandler.removeCallbacks(ringerTask);
                        ringerHandler.postDelayed(ringerTask, panel.ringerDelay);
                    }
                }
                Handler h = panel.hideHandler;
                if (h != null) {
                    h.removeCallbacks(panel.hideRunnable);
                    h.postDelayed(panel.hideRunnable, panel.hideDelay);
                }
                {
                    AudioManager am = panel.audioManager;
                    // Volumes are saved only in normal mode, because in vibrate or silent the
                    // stream levels are muted values that should not be restored.
                    if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        SharedPreferences p = panel.prefs;
                        p.edit().putInt("ringVolSlider", am.getStreamVolume(AudioManager.STREAM_RING)).apply();
                        p.edit().putInt("notifVolSlider", am.getStreamVolume(AudioManager.STREAM_NOTIFICATION)).apply();
                    }
                    int ringMax = panel.ringMaxVolume;
                    // Restore levels of 2 or less are replaced by 65% of ringMax, truncated, so
                    // leaving silent never lands near zero. Example: ringMax 7 gives 4.55, so 4; a
                    // saved ring of 1 becomes 4, while a saved 5 stays 5.
                    int fallback = (int) ((float) ringMax * 0.65f);
                    int ring = panel.prefs.getInt("ringVolSlider", ringMax);
                    panel.ringLevel = ring <= 2 ? fallback : ring;
                    int notifMax = panel.notificationMaxVolume;
                    // The saved notification level is capped at notifMax, and the fallback is
                    // capped too, because it comes from the ring range, which can be larger.
                    int notif = Math.min(notifMax, panel.prefs.getInt("notifVolSlider", notifMax));
                    panel.notificationLevel = notif <= 2 ? Math.min(notifMax, fallback) : notif;
                }
                // Set before the mode change, so code reacting to the change can tell it came from
                // the user.
                panel.ringerChangedByUser = true;
                // Cycle the ringer: normal -> vibrate, vibrate -> silent, silent -> normal
                switch (panel.audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_NORMAL: {
                        // If setRingerMode throws, the change is handed to the ToggleRingMode
                        // activity and the panel is hidden; the view updates below still run.
                        try {
                            panel.audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        } catch (Exception e) {
                            Intent i = new Intent(panel.getApplicationContext(), ToggleRingMode.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            panel.startActivity(i);
                            panel.hidePanel();
                        }
                        break;
                    }
                    case AudioManager.RINGER_MODE_VIBRATE: {
                        // Levels are zeroed before switchToSilent so the panel state matches the
                        // muted streams.
                        panel.ringLevel = 0;
                        panel.notificationLevel = 0;
                        panel.switchToSilent();
                        break;
                    }
                    case AudioManager.RINGER_MODE_SILENT: {
                        try {
                            AudioManager am = panel.audioManager;
                            // The mode is restored first, then notification and ring volumes from
                            // the levels computed above; the volume flag 0 asks for no system UI
                            // or sound.
                            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, panel.notificationLevel, 0);
                            am.setStreamVolume(AudioManager.STREAM_RING, panel.ringLevel, 0);
                        } catch (Exception e) {
                            Intent i = new Intent(panel.getApplicationContext(), ToggleRingMode.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            panel.startActivity(i);
                            panel.hidePanel();
                        }
                        break;
                    }
                }
                panel.updateRingerViews();
                AudioManager am = panel.audioManager;
                panel.updateSliderViews();
                android.content.Context ctx = panel.getApplicationContext();
                VolumePanelUtils.notifyRingerChanged(ctx);
                SharedPreferences p = panel.prefs;
                // The default slider is read again from "volDefSlide" (0 when unset) and forced to
                // 0 while music plays.
                panel.defaultSlider = p.getInt("volDefSlide", 0);
                if (am.isMusicActive()) {
                    panel.defaultSlider = 0;
                }
                panel.refreshSlider(2);
                panel.ringerModeIcon.setImageIcon(IconUtils.getRingerIcon(panel.getApplicationContext()));
                break;
            }
            // Notification mute toggle. A level of 1 or more is saved under "notifVolSlider" and
            // the slider set to 0. At 0 the saved value, or half the maximum when none was saved,
            // is clamped to 1..max. Example: max 7 and nothing saved gives 3; a saved 0 gives 1,
            // so unmuting never stays at 0.
            case 12: {
                panel.onUserInteraction();
                panel.prepareSliderToggle();
                Handler h = panel.hideHandler;
                if (h != null) {
                    h.removeCallbacks(panel.hideRunnable);
                    h.postDelayed(panel.hideRunnable, panel.hideDelay);
                }
                int v = panel.notificationLevel;
                SharedPreferences p = panel.prefs;
                if (v >= 1) {
                    p.edit().putInt("notifVolSlider", v).apply();
                    v = 0;
                    panel.notificationSlider.setProgress(0);
                } else {
                    int m = panel.notificationMaxVolume;
                    int half = Math.max(1, m / 2);
                    v = p.getInt("notifVolSlider", half);
                    int r = Math.min(m, Math.max(1, v));
                    panel.notificationSlider.setProgress(r);
                    v = r;
                }
                panel.notificationLevel = v;
                panel.refreshSlider(5);
                panel.updateSliderIcons();
                panel.updateSliderViews();
                break;
            }
            // exitAction is set to 40 before hiding. ActionRunnable code 5 is posted 500 ms later,
            // only on API 24 and up; below that the click just hides the panel. If posting throws,
            // the split-screen button is hidden.
            case 13: {
                panel.exitAction = 40;
                panel.onUserInteraction();
                panel.hidePanel();
                Handler h = new Handler();
                int version = Build.VERSION.SDK_INT;
                if (version >= 24) {
                    try {
                        h.postDelayed(new ActionRunnable((byte) 5), 500L);
                    } catch (Exception e) {
                        panel.splitScreenButton.setVisibility(View.GONE);
                    }
                }
                break;
            }
            // Same pattern as action 13 with ActionRunnable code 6, on API 28 and up; if posting
            // throws, the screenshot button is hidden.
            case 14: {
                panel.exitAction = 40;
                panel.onUserInteraction();
                panel.hidePanel();
                Handler h = new Handler();
                int version = Build.VERSION.SDK_INT;
                if (version >= 28) {
                    try {
                        h.postDelayed(new ActionRunnable((byte) 6), 500L);
                    } catch (Exception e) {
                        panel.screenshotButton.setVisibility(View.GONE);
                    }
                }
                break;
            }
            // From API 28, asks the running QSAccService to hide after 500 ms. When no instance
            // exists, only the panel is hidden; if the call throws, the task manager button is
            // hidden.
            case 15: {
                panel.exitAction = 40;
                panel.onUserInteraction();
                panel.hidePanel();
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= 28) {
                    try {
                        QSAccService svc = QSAccService.getInstance();
                        if (svc != null) {
                            svc.scheduleHide(500L);
                        }
                    } catch (Exception e) {
                        panel.taskManagerButton.setVisibility(View.GONE);
                    }
                }
                break;
            }
            // Same ringer cycle and restore levels as action 11, except that defaultSlider is
            // neither re-read from "volDefSlide" nor forced to 0 while music plays.
            case 16: {
                {
                    Runnable ringerTask = panel.ringerRunnable;
                    panel.ringerChangeHandled = false;
                    Handler ringerHandler = panel.ringerHandler;
                    if (ringerHandler != null) {
                        ringerHandler.removeCallbacks(ringerTask);
                        ringerHandler.postDelayed(ringerTask, panel.ringerDelay);
                    }
                }
                Handler h = panel.hideHandler;
                if (h != null) {
                    h.removeCallbacks(panel.hideRunnable);
                    h.postDelayed(panel.hideRunnable, panel.hideDelay);
                }
                {
                    AudioManager am = panel.audioManager;
                    if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        SharedPreferences p = panel.prefs;
                        p.edit().putInt("ringVolSlider", am.getStreamVolume(AudioManager.STREAM_RING)).apply();
                        p.edit().putInt("notifVolSlider", am.getStreamVolume(AudioManager.STREAM_NOTIFICATION)).apply();
                    }
                    int ringMax = panel.ringMaxVolume;
                    int fallback = (int) ((float) ringMax * 0.65f);
                    int ring = panel.prefs.getInt("ringVolSlider", ringMax);
                    panel.ringLevel = ring <= 2 ? fallback : ring;
                    int notifMax = panel.notificationMaxVolume;
                    int notif = Math.min(notifMax, panel.prefs.getInt("notifVolSlider", notifMax));
                    panel.notificationLevel = notif <= 2 ? Math.min(notifMax, fallback) : notif;
                }
                panel.ringerChangedByUser = true;
                // Cycle the ringer: normal -> vibrate, vibrate -> silent, silent -> normal
                switch (panel.audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_NORMAL: {
                        try {
                            panel.audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        } catch (Exception e) {
                            Intent i = new Intent(panel.getApplicationContext(), ToggleRingMode.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            panel.startActivity(i);
                            panel.hidePanel();
                        }
                        break;
                    }
                    case AudioManager.RINGER_MODE_VIBRATE: {
                        panel.ringLevel = 0;
                        panel.notificationLevel = 0;
                        panel.switchToSilent();
                        break;
                    }
                    case AudioManager.RINGER_MODE_SILENT: {
                        try {
                            AudioManager am = panel.audioManager;
                            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, panel.notificationLevel, 0);
                            am.setStreamVolume(AudioManager.STREAM_RING, panel.ringLevel, 0);
                        } catch (Exception e) {
                            Intent i = new Intent(panel.getApplicationContext(), ToggleRingMode.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            panel.startActivity(i);
                            panel.hidePanel();
                        }
                        break;
                    }
                }
                panel.updateRingerViews();
                panel.updateSliderViews();
                android.content.Context ctx = panel.getApplicationContext();
                VolumePanelUtils.notifyRingerChanged(ctx);
                panel.refreshSlider(2);
                panel.ringerModeIcon.setImageIcon(IconUtils.getRingerIcon(panel.getApplicationContext()));
                break;
            }
            case 17: {
                panel.onUserInteraction();
                panel.hidePanel();
                Intent intent = new Intent(panel.getApplicationContext(), VolumePanelMain.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // FLAG_CANCEL_CURRENT replaces any earlier pending intent for request code 0; if
                // sending fails, the stack trace is only printed.
                PendingIntent pi = PendingIntent.getActivity(panel.getApplicationContext(),
                        0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                try {
                    pi.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Unlike actions 13 to 15, there is no API level check and exitAction is left
            // unchanged; ActionRunnable code 7 runs 500 ms after hiding, and if posting throws,
            // the power menu button is hidden.
            case 18: {
                panel.onUserInteraction();
                panel.hidePanel();
                Handler h = new Handler();
                try {
                    h.postDelayed(new ActionRunnable((byte) 7), 500L);
                } catch (Exception e) {
                    panel.powerMenuButton.setVisibility(View.GONE);
                }
                break;
            }
            case 19: {
                panel.onUserInteraction();
                AudioUtils.toggleAutoRotate(panel);
                // Unlike the neighbouring actions, the panel is not hidden here; the runnable
                // follows 300 ms after the auto-rotate toggle.
                new Handler().postDelayed(new VolumePanelRunnable(panel, (byte) 15), 300L);
                break;
            }
            case 20: {
                panel.onUserInteraction();
                panel.hidePanel();
                // VolumePanelRunnable code 0 runs 500 ms after the panel is hidden.
                new Handler().postDelayed(new VolumePanelRunnable(panel, (byte) 0), 500L);
                break;
            }
            case 21: {
                panel.onUserInteraction();
                Handler h = panel.hideHandler;
                if (h != null) {
                    h.removeCallbacks(panel.hideRunnable);
                    h.postDelayed(panel.hideRunnable, panel.hideDelay);
                }
                boolean enabled = PathUtils.canToggleBluetooth(panel);
                // When Bluetooth can be switched here, the icon is updated and the switch tried.
                // Bluetooth settings open only when it cannot be switched or the switch fails.
                if (enabled) {
                    Drawable enabledIcon = AudioUtils.getDrawable(panel, R.drawable.bluetooth_enabled);
                    boolean connected = PathUtils.isBluetoothConnected(panel);
                    // The icon is chosen from the state before the switch: the disabled drawable
                    // while connected, the enabled one otherwise.
                    Drawable final_icon = connected
                            ? AudioUtils.getDrawable(panel, R.drawable.bluetooth_disabled) : enabledIcon;
                    panel.bluetoothButton.setImageDrawable(final_icon);
                    if (PathUtils.toggleBluetooth(panel)) {
                        // On a successful switch the button blinks between full and 40% alpha: 6
                        // repeats in reverse mode give 7 passes of 500 ms, 3.5 s in all. The break
                        // skips settings and leaves the panel open.
                        Animation anim = new AlphaAnimation(1.0f, 0.4f);
                        anim.setDuration(500L);
                        anim.setInterpolator(new LinearInterpolator());
                        anim.setRepeatCount(6);
                        anim.setRepeatMode(Animation.REVERSE);
                        panel.bluetoothButton.startAnimation(anim);
                        break;
                    }
                }
                PathUtils.openBluetoothSettings(panel);
                panel.hidePanel();
                break;
            }
            case 22: {
                // The keyguard is dismissed first so the alarm app can show over the lock screen.
                boolean keyguard = panel.keyguardLocked;
                if (keyguard) {
                    Intent i = new Intent(panel, DismissKeyguard.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    panel.startActivity(i);
                }
                panel.onUserInteraction();
                Handler h = panel.hideHandler;
                if (h != null) {
                    h.removeCallbacks(panel.hideRunnable);
                    h.postDelayed(panel.hideRunnable, panel.hideDelay);
                }
                AudioUtils.openAlarmApp(panel);
                panel.hidePanel();
                break;
            }
            case 23: {
                Handler h = panel.hideHandler;
                if (h != null) {
                    h.removeCallbacks(panel.hideRunnable);
                    h.postDelayed(panel.hideRunnable, panel.hideDelay);
                }
                panel.onUserInteraction();
                AudioManager am = panel.audioManager;
                // A null result means the mute state could not be read, so no change is tried and
                // success stays 0.
                Boolean muted = ProfileUtils.isCallMuted(am);
                byte success = 0;
                if (muted != null) {
                    success = (byte) (ProfileUtils.setCallMuted(am, !muted) ? 1 : 0);
                }
                panel.updateCallMuteButton();
                // On any failure, including an unknown state, the user sees a toast and the
                // default dialer opens; the mute button is refreshed either way.
                if (success == 0) {
                    Toast.makeText(panel, R.string.call_mute_unavailable, Toast.LENGTH_SHORT).show();
                    AudioUtils.callDefaultDialer(panel);
                }
                break;
            }
            case 24: {
                panel.hidePanelDelayed(250L);
                break;
            }
            case 25: {
                // The keyguard is dismissed before launching the shortcut so it is not blocked
                // behind the lock screen.
                if (panel.keyguardLocked) {
                    panel.startActivity(new Intent(panel, DismissKeyguard.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                panel.onUserInteraction();
                AudioUtils.launchShortcut(panel.context);
                panel.hidePanel();
                break;
            }
            // System volume version of action 12, using "sysVolSlider", systemSlider and
            // refreshSlider(1), with the same rules for restore and clamping.
            case 26: {
                panel.onUserInteraction();
                panel.prepareSliderToggle();
                Handler h = panel.hideHandler;
                if (h != null) {
                    h.removeCallbacks(panel.hideRunnable);
                    h.postDelayed(panel.hideRunnable, panel.hideDelay);
                }
                int v = panel.systemLevel;
                SharedPreferences p = panel.prefs;
                if (v >= 1) {
                    p.edit().putInt("sysVolSlider", v).apply();
                    v = 0;
                    panel.systemSlider.setProgress(0);
                } else {
                    int m = panel.systemMaxVolume;
                    int half = Math.max(1, m / 2);
                    v = p.getInt("sysVolSlider", half);
                    int r = Math.min(m, Math.max(1, v));
                    panel.systemSlider.setProgress(r);
                    v = r;
                }
                panel.systemLevel = v;
                panel.refreshSlider(1);
                panel.updateSliderIcons();
                panel.updateSliderViews();
                break;
            }
            case 27: {
                Handler h = panel.hideHandler;
                if (h != null) {
                    h.removeCallbacks(panel.hideRunnable);
                    h.postDelayed(panel.hideRunnable, panel.hideDelay);
                }
                panel.onUserInteraction();
                ProfileUtils.toggleAutoBrightness(panel.context);
                // The new brightness is read after the toggle. If the setting is missing,
                // brightness keeps its earlier value, and the slider is still set to it.
                panel.refreshSlider(99);
                try {
                    panel.brightness = Settings.System.getInt(panel.contentResolver, Settings.System.SCREEN_BRIGHTNESS);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                panel.brightnessSlider.setProgress(panel.brightness);
                break;
            }
            case 28: {
                // Dismisses the keyguard so display settings can open over the lock screen.
                boolean keyguard = panel.keyguardLocked;
                if (keyguard) {
                    Intent i = new Intent(panel, DismissKeyguard.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    panel.startActivity(i);
                }
                panel.onUserInteraction();
                Intent i = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                panel.startActivity(i);
                panel.hidePanel();
                break;
            }
            // Every code without its own branch opens sound settings, after dismissing the
            // keyguard when locked.
            default: {
                boolean keyguard = panel.keyguardLocked;
                if (keyguard) {
                    Intent i = new Intent(panel, DismissKeyguard.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    panel.startActivity(i);
                }
                panel.onUserInteraction();
                Intent i = new Intent(Settings.ACTION_SOUND_SETTINGS);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                panel.startActivity(i);
                panel.hidePanel();
            }
        }
    }
}

/*
 * Handles clicks on the horizontal volume panel's buttons, with one listener per button whose
 * fixed action code picks a branch of onClick. Every branch works through the shared
 * VolumePanelHorizontal, reading and writing its volume fields, seek bars, icons and
 * SharedPreferences. Many branches also restart its idle timing through resetIdleTimer and the
 * idleHandler and idleRunnable pair. The mute toggles for the media, notification, system and cast
 * sliders store the level under a preference key before zeroing and read it back when unmuting.
 * Branches that leave the panel call finishPanel, and several then post a follow-up task on a new
 * Handler 300 to 500 ms later.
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

/** Click handler for the buttons of the horizontal panel; action selects which button it serves. */
public final class PanelButtonListener implements View.OnClickListener {
   /**
    * Branch code read in onClick: values 0 to 28 each have their own case, and any other byte
    * value takes the default branch.
    */
   public final byte action;
   /**
    * Panel whose state every branch reads and changes; the listener holds no state besides these
    * two fields.
    */
   public final VolumePanelHorizontal panel;

   public PanelButtonListener(VolumePanelHorizontal panel, byte action) {
      this.action = action;
      this.panel = panel;
   }

   @Override
   public final void onClick(View v) {
      byte action = this.action;
      VolumePanelHorizontal panel = this.panel;
      switch (action) {
         case 0: {
            Runnable muteTask = panel.hideRunnable;
            Handler uiHandler = panel.uiHandler;

            panel.resetIdleTimer();
            // Removing idleRunnable before posting it again keeps a single pending copy, due
            // idleDelayMs from now; a null idleHandler skips this step. Most branches below repeat
            // it.
            Handler idleHandler = panel.idleHandler;
            if (idleHandler != null) {
               idleHandler.removeCallbacks(panel.idleRunnable);
               idleHandler.postDelayed(panel.idleRunnable, panel.idleDelayMs);
            }

            // The speakerphone switches only when AudioUtils reports call mode; otherwise the mute
            // error is shown and nothing changes.
            if (!AudioUtils.isInCallMode(panel.audioManager)) {
               panel.showMuteError();
            } else {
               uiHandler.removeCallbacks(muteTask);
               // The new speaker state is the opposite of the current one and is also kept in
               // mutePending; for example, speaker on gives false, so the request turns it off.
               boolean muted = panel.mutePending = !AudioUtils.isSpeakerOn(panel.audioManager);
               // A failed switch shows the error and leaves hideRunnable unscheduled, because it
               // was removed just above.
               if (!AudioUtils.setSpeakerphone(panel.audioManager, muted)) {
                  panel.showMuteError();
               } else {
                  panel.setActiveSlider(panel.getCurrentVolume());

                  uiHandler.removeCallbacks(muteTask);
                  // hideRunnable runs 300 ms after a successful switch; removing it first keeps
                  // one queued copy however fast the button is tapped.
                  uiHandler.postDelayed(muteTask, 300L);
               }
            }
            return;
         }

         case 1: {
            Handler idleHandler = panel.idleHandler;
            if (idleHandler != null) {
               idleHandler.removeCallbacks(panel.idleRunnable);
               idleHandler.postDelayed(panel.idleRunnable, panel.idleDelayMs);
            }

            panel.resetIdleTimer();
            int currentIdx = panel.mediaVolume;
            SharedPreferences prefs = panel.prefs;
            // A level of 1 or more counts as unmuted, so it is saved under mediaVolSlider and the
            // field is set to 0. Otherwise the saved level is restored, or defaultMediaVolume when
            // none was saved, with no clamping.
            if (currentIdx >= 1) {
               prefs.edit().putInt("mediaVolSlider", panel.mediaVolume).apply();
               panel.mediaVolume = 0;
            } else {
               int restoredIdx = prefs.getInt("mediaVolSlider", panel.defaultMediaVolume);
               panel.mediaVolume = restoredIdx;
            }

            // setProgress with an animate flag exists only from API 24, so older versions jump
            // straight to the value.
            if (Build.VERSION.SDK_INT >= 24) {
               panel.mediaSeekBar.setProgress(panel.mediaVolume, true);
            } else {
               panel.mediaSeekBar.setProgress(panel.mediaVolume);
            }

            panel.mediaIcon.setImageIcon(SettingsUtil.getMediaIcon(panel.appContext, panel.audioManager));
            panel.setActiveSlider(3);
            return;
         }

         case 2: {
            // Clears ringerPending and restarts ringTask so it runs ringDelay ms from now; a null
            // ringHandler skips the restart.
            Runnable delayedSet = panel.ringTask;
            panel.ringerPending = false;
            Handler timer = panel.ringHandler;
            if (timer != null) {
               timer.removeCallbacks(delayedSet);
               timer.postDelayed(delayedSet, panel.ringDelay);
            }

            timer = panel.idleHandler;
            if (timer != null) {
               timer.removeCallbacks(panel.idleRunnable);
               timer.postDelayed(panel.idleRunnable, panel.idleDelayMs);
            }

            // Only in ringer mode 2 are the live ring and notification levels saved, so that
            // leaving mode 2 records the levels the restore below reads.
            if (panel.audioManager.getRingerMode() == 2) {
               SharedPreferences prefs = panel.prefs;
               prefs.edit().putInt("ringVolSlider", panel.audioManager.getStreamVolume(AudioManager.STREAM_RING)).apply();
               prefs.edit().putInt("notifVolSlider", panel.audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)).apply();
            }

            int maxRing = panel.maxRingVolume;
            // Fallback for a saved level of 2 or less: 65% of the maximum, truncated. For example,
            // maxRingVolume 7 gives 4.55, stored as 4, so a saved ring level of 1 comes back as 4.
            int fallbackRing = (int) ((float) maxRing * 0.65F);
            int restoredRing = panel.prefs.getInt("ringVolSlider", maxRing);
            panel.ringVolume = restoredRing;
            if (restoredRing <= 2) panel.ringVolume = fallbackRing;

            int maxNotif = panel.maxNotifVolume;
            int restoredNotif = panel.prefs.getInt("notifVolSlider", maxNotif);
            // The notification level is capped at its maximum. If that leaves 2 or less, it takes
            // the ring fallback, also capped; for example, max 5 and fallback 4 give 4.
            panel.notifVolume = Math.min(maxNotif, restoredNotif);
            if (panel.notifVolume <= 2) panel.notifVolume = Math.min(panel.maxNotifVolume, fallbackRing);

            panel.ringerChanged = true;
            // Cycles the ringer by its current mode code. Mode 0 goes to 2 with both stream levels
            // restored, mode 1 zeroes both fields and calls applySilentMode, and mode 2 goes to 1.
            switch (panel.audioManager.getRingerMode()) {
               case 0:
                  try {
                     panel.audioManager.setRingerMode(2);
                     panel.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, panel.notifVolume, 0);
                     panel.audioManager.setStreamVolume(AudioManager.STREAM_RING, panel.ringVolume, 0);
                  } catch (Exception e) {
                     Intent modeIntent = new Intent(panel.getApplicationContext(), ToggleRingMode.class);
                     modeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     panel.startActivity(modeIntent);
                     panel.finishPanel();
                  }
                  break;

               case 1:
                  panel.ringVolume = 0;
                  panel.notifVolume = 0;
                  panel.applySilentMode();
                  break;

               case 2:
                  try {
                     panel.audioManager.setRingerMode(1);
                  } catch (Exception e) {
                     Intent modeIntent = new Intent(panel.getApplicationContext(), ToggleRingMode.class);
                     modeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     panel.startActivity(modeIntent);
                     panel.finishPanel();
                  }
                  break;
               }

            // After the mode change, the ringer and volume views are refreshed and
            // VolumePanelUtils is notified.
            panel.refreshRingerUi();
            panel.refreshVolumeUi();
            VolumePanelUtils.notifyRingerChanged(panel.getApplicationContext());
            SharedPreferences prefs = panel.prefs;
            // volDefault is reloaded from volDefSlide, default 0, and forced back to 0 whenever
            // music is playing.
            panel.volDefault = prefs.getInt("volDefSlide", 0);
            if (panel.audioManager.isMusicActive()) {
               panel.volDefault = 0;
            }

            panel.setActiveSlider(2);
            panel.ringerIcon.setImageIcon(IconUtils.getRingerIcon(panel.getApplicationContext()));
            return;
         }

         case 3: {
            panel.resetIdleTimer();
            panel.updateSliderUi();
            Handler idleHandler = panel.idleHandler;
            if (idleHandler != null) {
               idleHandler.removeCallbacks(panel.idleRunnable);
               idleHandler.postDelayed(panel.idleRunnable, panel.idleDelayMs);
            }

            // Notification mute toggle: a level of 1 or more is saved under notifVolSlider, and
            // both the bar and the field are set to 0.
            if (panel.notifVolume >= 1) {
               panel.prefs.edit().putInt("notifVolSlider", panel.notifVolume).apply();
               if (Build.VERSION.SDK_INT >= 24) {
                  panel.notifSeekBar.setProgress(0, true);
               } else {
                  panel.notifSeekBar.setProgress(0);
               }

               panel.notifVolume = 0;
            } else {
               // Unmuting restores the saved level clamped to 1..maxNotifVolume, with half the
               // maximum (at least 1) as the default. For example, max 7 gives a default of 3, and
               // a saved 0 becomes 1; max 1 gives 1/2 = 0, raised to 1.
               int notifValue = Math.max(1, panel.maxNotifVolume / 2);
               int restoredNotif = panel.prefs.getInt("notifVolSlider", notifValue);
               notifValue = Math.min(panel.maxNotifVolume, Math.max(1, restoredNotif));
               if (Build.VERSION.SDK_INT >= 24) {
                  panel.notifSeekBar.setProgress(notifValue, true);
               } else {
                  panel.notifSeekBar.setProgress(notifValue);
               }

               panel.notifVolume = notifValue;
            }

            panel.setActiveSlider(5);
            panel.refreshLevels();
            panel.refreshVolumeUi();
            return;
         }

         case 4:
            // interactionCount is set to 40 before the panel is finished, as in cases 5, 9 and 10.
            panel.interactionCount = 40;
            panel.resetIdleTimer();
            panel.finishPanel();

            // From API 28, an existing QSAccService instance is asked to hide after 500 ms; if
            // that throws, serviceButton is hidden instead.
            if (Build.VERSION.SDK_INT >= 28) {
               try {
                  QSAccService service = QSAccService.getInstance();
                  if (service != null) {
                     service.scheduleHide(500L);
                  }
               } catch (Exception e) {
                  panel.serviceButton.setVisibility(View.GONE);
               }
            }

            return;

         // Repeats the ringer-mode cycle of case 2 with the same saves, fallbacks and mode switch.
         // It also sets interactionCount to 40 and calls resetIdleTimer, but does not reload
         // volDefault.
         case 5: {
            Runnable restoreTask = panel.ringTask;
            panel.interactionCount = 40;
            panel.resetIdleTimer();
            panel.ringerPending = false;
            Handler delayedHandler = panel.ringHandler;
            if (delayedHandler != null) {
               delayedHandler.removeCallbacks(restoreTask);
               delayedHandler.postDelayed(restoreTask, panel.ringDelay);
            }

            delayedHandler = panel.idleHandler;
            if (delayedHandler != null) {
               delayedHandler.removeCallbacks(panel.idleRunnable);
               delayedHandler.postDelayed(panel.idleRunnable, panel.idleDelayMs);
            }

            if (panel.audioManager.getRingerMode() == 2) {
               SharedPreferences prefs = panel.prefs;
               prefs.edit().putInt("ringVolSlider", panel.audioManager.getStreamVolume(AudioManager.STREAM_RING)).apply();
               prefs.edit().putInt("notifVolSlider", panel.audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)).apply();
            }

            int fallbackPrimary = panel.maxRingVolume;
            // The same 65% fallback as case 2; for example, maxRingVolume 15 gives 9.75, truncated
            // to 9.
            int softPrimary = (int) ((float) fallbackPrimary * 0.65F);
            int storedPrimary = panel.prefs.getInt("ringVolSlider", fallbackPrimary);
            panel.ringVolume = storedPrimary;
            if (storedPrimary <= 2) panel.ringVolume = softPrimary;

            int fallbackSecondary = panel.maxNotifVolume;
            int storedSecondary = panel.prefs.getInt("notifVolSlider", fallbackSecondary);
            panel.notifVolume = Math.min(fallbackSecondary, storedSecondary);
            if (panel.notifVolume <= 2) panel.notifVolume = Math.min(panel.maxNotifVolume, softPrimary);

            panel.ringerChanged = true;
            switch (panel.audioManager.getRingerMode()) {
               case 0:
                  try {
                     panel.audioManager.setRingerMode(2);
                     panel.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, panel.notifVolume, 0);
                     panel.audioManager.setStreamVolume(AudioManager.STREAM_RING, panel.ringVolume, 0);
                  } catch (Exception e) {
                     Intent modeIntent = new Intent(panel.getApplicationContext(), ToggleRingMode.class);
                     modeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     panel.startActivity(modeIntent);
                     panel.finishPanel();
                  }
                  break;

               case 1:
                  panel.ringVolume = 0;
                  panel.notifVolume = 0;
                  panel.applySilentMode();
                  break;

               case 2:
                  try {
                     panel.audioManager.setRingerMode(1);
                  } catch (Exception e) {
                     Intent modeIntent = new Intent(panel.getApplicationContext(), ToggleRingMode.class);
                     modeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     panel.startActivity(modeIntent);
                     panel.finishPanel();
                  }
                  break;
               }

            panel.refreshRingerUi();
            panel.refreshVolumeUi();
            VolumePanelUtils.notifyRingerChanged(panel.getApplicationContext());
            panel.setActiveSlider(2);
            panel.ringerIcon.setImageIcon(IconUtils.getRingerIcon(panel.getApplicationContext()));
            return;
         }

         case 6: {
            panel.resetIdleTimer();
            panel.finishPanel();
            Intent intent = new Intent(panel.getApplicationContext(), VolumePanelMain.class);
            intent.setFlags(268566528);
            // FLAG_CANCEL_CURRENT drops any earlier matching PendingIntent with request code 0
            // before this one is made, and FLAG_IMMUTABLE keeps its contents from being filled in
            // when sent. The panel is already finished when the main screen launches.
            PendingIntent pendingIntent = PendingIntent.getActivity(panel.getApplicationContext(), 0, intent,
                  PendingIntent.FLAG_CANCEL_CURRENT|
                  PendingIntent.FLAG_IMMUTABLE);
            try {
               pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
               e.printStackTrace();
            }

            return;
         }

         case 7: {
            panel.resetIdleTimer();
            panel.finishPanel();
            // A no-argument Handler binds to the calling thread's Looper, so DelayedAction 12 runs
            // on the click's thread 500 ms after the panel is finished. If posting throws,
            // shortcutButton is hidden.
            Handler handler = new Handler();

            try {
               handler.postDelayed(new DelayedAction((byte)12), 500L);
               return;
            } catch (Exception e) {
               panel.shortcutButton.setVisibility(View.GONE);
               return;
            }
         }

         case 8: {
            panel.resetIdleTimer();
            // The panel is not finished here. The follow-up task runs 300 ms after auto-rotate
            // is toggled.
            AudioUtils.toggleAutoRotate(panel);
            Handler handler = new Handler();
            handler.postDelayed(new VolumePanelTask(panel, (byte)19), 300L);
            return;
         }

         case 9: {
            panel.interactionCount = 40;
            panel.resetIdleTimer();
            panel.finishPanel();
            Handler handler = new Handler();
            // DelayedAction 9 is posted only on API 24 and later, and an exception while posting
            // hides secondaryButton; older versions just finish the panel.
            if (Build.VERSION.SDK_INT >= 24) {
               try {
                  handler.postDelayed(new DelayedAction((byte)9), 500L);
               } catch (Exception e) {
                  panel.secondaryButton.setVisibility(View.GONE);
               }
            }

            return;
         }

         case 10: {
            panel.interactionCount = 40;
            panel.resetIdleTimer();
            panel.finishPanel();
            Handler handler = new Handler();
            // Same pattern as case 9, with API 28, DelayedAction 11 and tertiaryButton.
            if (Build.VERSION.SDK_INT >= 28) {
               try {
                  handler.postDelayed(new DelayedAction((byte)11), 500L);
               } catch (Exception e) {
                  panel.tertiaryButton.setVisibility(View.GONE);
               }
            }

            return;
         }

         case 11: {
            panel.resetIdleTimer();
            panel.finishPanel();
            Handler handler = new Handler();
            // VolumePanelTask 17 runs 500 ms after the panel is finished, with no API check and no
            // exception handling.
            handler.postDelayed(new VolumePanelTask(panel, (byte)17), 500L);
            return;
         }

         case 12: {
            panel.resetIdleTimer();
            Handler idleHandler = panel.idleHandler;
            if (idleHandler != null) {
               idleHandler.removeCallbacks(panel.idleRunnable);
               idleHandler.postDelayed(panel.idleRunnable, panel.idleDelayMs);
            }

            // When Bluetooth can be toggled in place, the icon is first set to the state it is
            // switching to: currently enabled shows the disabled drawable, otherwise the enabled
            // one.
            if (PathUtils.canToggleBluetooth(panel)) {
               Drawable enabledIcon = AudioUtils.getDrawable(panel, R.drawable.bluetooth_enabled);
               Drawable icon = PathUtils.isBluetoothEnabled(panel) ?
                     AudioUtils.getDrawable(panel, R.drawable.bluetooth_disabled) :
                     enabledIcon;
               panel.bluetoothIcon.setImageDrawable(icon);
               // A successful toggle blinks the icon between full and 40% alpha. Each pass takes
               // 500 ms, and 6 repeats in reverse mode make 7 passes, or 3.5 s, while the panel
               // stays open.
               if (PathUtils.toggleBluetooth(panel)) {
                  Animation anim = new AlphaAnimation(1.0F, 0.4F);
                  anim.setDuration(500L);
                  anim.setInterpolator(new LinearInterpolator());
                  anim.setRepeatCount(6);
                  anim.setRepeatMode(Animation.REVERSE);
                  panel.bluetoothIcon.startAnimation(anim);
                  return;
               }
            }

            // Reached when toggling is not possible or the toggle fails: Bluetooth settings open
            // and the panel is finished.
            PathUtils.openBluetoothSettings(panel);
            panel.finishPanel();
            return;
         }

         case 13: {
            // On a secure keyguard, the DismissKeyguard activity starts first, ahead of the
            // shortcut launch; cases 16, 19 and 20 begin with the same step.
            if (panel.keyguardSecure) {
               Intent kgIntent = new Intent(panel, DismissKeyguard.class);
               kgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               panel.startActivity(kgIntent);
            }

            panel.resetIdleTimer();
            Handler idleHandler = panel.idleHandler;
            if (idleHandler != null) {
               idleHandler.removeCallbacks(panel.idleRunnable);
               idleHandler.postDelayed(panel.idleRunnable, panel.idleDelayMs);
            }

            IconUtils.launchShortcut(panel);
            panel.finishPanel();
            return;
         }

         case 14: {
            Handler idleHandler = panel.idleHandler;
            if (idleHandler != null) {
               idleHandler.removeCallbacks(panel.idleRunnable);
               idleHandler.postDelayed(panel.idleRunnable, panel.idleDelayMs);
            }

            panel.resetIdleTimer();
            // isCallMuted returns a Boolean, and null skips the set attempt, so changed stays
            // false.
            Boolean isMuted = AudioUtils.isCallMuted(panel.audioManager);
            boolean changed = isMuted != null && AudioUtils.setCallMuted(panel.audioManager, !isMuted);

            // The mute view is refreshed even when nothing changed. On failure a toast is shown
            // and the default dialer is called.
            panel.refreshCallMute();
            if (!changed) {
               Toast.makeText(panel, R.string.call_mute_unavailable, 0).show();
               AudioUtils.callDefaultDialer(panel);
            }

            return;
         }

         case 15:
            // Passes 250 ms to delayedDismiss and restarts no timer here.
            panel.delayedDismiss(250L);
            return;

         case 16:
            if (panel.keyguardSecure) {
               Intent kgIntent = new Intent(panel, DismissKeyguard.class);
               kgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               panel.startActivity(kgIntent);
            }

            panel.resetIdleTimer();
            AudioUtils.dismissKeyguardPanel(panel.appContext);
            panel.finishPanel();
            return;

         case 17: {
            panel.resetIdleTimer();
            panel.updateSliderUi();

            Handler idleHandler = panel.idleHandler;
            if (idleHandler != null) {
               idleHandler.removeCallbacks(panel.idleRunnable);
               idleHandler.postDelayed(panel.idleRunnable, panel.idleDelayMs);
            }

            // System-volume mute toggle built like case 3: a level of 1 or more is saved under
            // sysVolSlider and zeroed. Unmuting restores it clamped to 1..maxSystemVolume, with a
            // default of half the maximum; for example, max 15 gives 7.
            if (panel.systemVolume >= 1) {
               panel.prefs.edit().putInt("sysVolSlider", panel.systemVolume).apply();
               if (Build.VERSION.SDK_INT >= 24) {
                  panel.systemSeekBar.setProgress(0, true);
               } else {
                  panel.systemSeekBar.setProgress(0);
               }

               panel.systemVolume = 0;
            } else {
               int fallbackSystem = Math.max(1, panel.maxSystemVolume / 2);
               int storedSystem = panel.prefs.getInt("sysVolSlider", fallbackSystem);
               fallbackSystem = Math.min(panel.maxSystemVolume, Math.max(1, storedSystem));
               if (Build.VERSION.SDK_INT >= 24) {
                  panel.systemSeekBar.setProgress(fallbackSystem, true);
               } else {
                  panel.systemSeekBar.setProgress(fallbackSystem);
               }

               panel.systemVolume = fallbackSystem;
            }

            panel.setActiveSlider(1);
            panel.refreshLevels();
            panel.refreshVolumeUi();
            return;
         }

        case 18: {
          Handler idleHandler = panel.idleHandler;
          if (idleHandler != null) {
             idleHandler.removeCallbacks(panel.idleRunnable);
             idleHandler.postDelayed(panel.idleRunnable, panel.idleDelayMs);
          }

          panel.resetIdleTimer();
          // Auto-brightness is toggled first; then slider 99 is made active and the bar is moved
          // to the system screen_brightness value.
          AudioUtils.toggleAutoBrightness(panel.appContext);
          panel.setActiveSlider(99);

          try {
             panel.brightness = Settings.System.getInt(panel.resolver, "screen_brightness");
          } catch (Settings.SettingNotFoundException e) {
             e.printStackTrace();
          }

          if (Build.VERSION.SDK_INT >= 24) {
             panel.brightnessBar.setProgress(panel.brightness, true);
             return;
          }

          panel.brightnessBar.setProgress(panel.brightness);
          return;
        }

        case 19: {
          if (panel.keyguardSecure) {
             Intent kgIntent = new Intent(panel, DismissKeyguard.class);
             kgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             panel.startActivity(kgIntent);
          }

          panel.resetIdleTimer();
          // Opens the system display settings in a new task, then finishes the panel; case 20 does
          // the same for sound settings.
          Intent displayIntent = new Intent("android.settings.DISPLAY_SETTINGS");
          displayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          panel.startActivity(displayIntent);
          panel.finishPanel();
          return;
        }

        case 20: {
          if (panel.keyguardSecure) {
             Intent kgIntent = new Intent(panel, DismissKeyguard.class);
             kgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             panel.startActivity(kgIntent);
          }

          panel.resetIdleTimer();
          Intent soundIntent = new Intent("android.settings.SOUND_SETTINGS");
          soundIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          panel.startActivity(soundIntent);
          panel.finishPanel();
          return;
        }

        case 21: {
          panel.resetIdleTimer();
          Handler idleHandler = panel.idleHandler;
          if (idleHandler != null) {
             idleHandler.removeCallbacks(panel.idleRunnable);
             idleHandler.postDelayed(panel.idleRunnable, panel.idleDelayMs);
          }

          // At 1 or more the level is saved and the bar set to 0, while sessionVolume itself is left
          // as it was.
          if (panel.sessionVolume >= 1) {
             panel.prefs.edit().putInt("castVolSlider", panel.sessionVolume).apply();
             if (Build.VERSION.SDK_INT >= 24) {
                panel.castSeekBar.setProgress(0, true);
             } else {
                panel.castSeekBar.setProgress(0);
             }

             return;
          }

          // When nothing was saved, restoring falls back to the current sessionVolume, which is below
          // 1 on this path.
          int restoredCast = panel.prefs.getInt("castVolSlider", panel.sessionVolume);
          if (Build.VERSION.SDK_INT >= 24) {
             panel.castSeekBar.setProgress(restoredCast, true);
             return;
          }

          panel.castSeekBar.setProgress(restoredCast);
          return;
        }

        case 22: {
          MediaController controller = panel.mediaController;
          // Launches the app that owns the active media session, or fallbackPackage when there is
          // no controller.
          String pkgName = controller != null ? controller.getPackageName() : panel.fallbackPackage;
          panel.launchPackage(pkgName);
          return;
        }

        case 23:
          // Sends media key code 85 through the panel; case 27 and the default branch send 87 and
          // 88.
          panel.sendMediaKey(85);
          return;

        case 24:
          // Cancels any pending dismiss and resets long-press handling before sending volume-key
          // code 101.
          panel.cancelPendingDismiss();
          panel.resetLongPress();
          panel.sendVolumeKey(101);
          return;

        case 25:
          panel.cancelPendingDismiss();
          panel.resetLongPress();
          // One listener serves both media volume buttons: the clicked view's id gives +1 for
          // mediaVolumeUp and -1 for any other id.
          panel.sendVolumeKey(v.getId() == R.id.mediaVolumeUp ? 1 : -1);
          return;

        case 26:
          panel.resetLongPress();
          // resetLongPress runs on every click. The boost toggle, the second reset, the panel
          // refresh and the home-screen widget update happen only when boost is available.
          if (SettingsUtil.isAudioBoostAvailable(panel, panel.prefs)) {
             panel.cancelPendingDismiss();
             panel.resetLongPress();
             SettingsUtil.toggleAudioBoost(panel, panel.prefs);
             panel.refreshWidget(panel.panelLayout, panel.panelTheme);
             VolumePanelWidget.updateWidgets(panel.getApplicationContext());
          }

          return;

        case 27:
          panel.sendMediaKey(87);
          return;

        case 28:
          panel.extendDismiss(10000L);
          return;

        // Any action value without its own case, 29 and above or negative, lands here.
        default:
          panel.sendMediaKey(88);
          return;
        }
    }
}

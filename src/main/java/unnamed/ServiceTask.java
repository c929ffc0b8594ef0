/*
 * Runs one of several jobs for QSAccService, chosen by the type byte: applying the audio profile
 * for the package in pendingTarget, two single-shot retry checks, registering listeners, enabling
 * key filtering, taking a screenshot, re-posting the secondary task, and restoring locked stream
 * volumes. The profile jobs share the service's stateLock and generation counter. Each reads the
 * generation, then checks it again under the lock, so work queued for an older generation is
 * dropped. A successful apply records the generation in pendingIndex or pendingVolume and posts a
 * follow-up task. A failed apply uses up its single retry allowance, pendingFlags or pendingCount,
 * and posts a retry.
 */
package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import galrotix.volumepanel.services.QSAccService;

public final class ServiceTask implements Runnable {
  public final QSAccService service;
  public final byte type;

  public ServiceTask(final QSAccService service, final byte type) {
    this.type = type;
    this.service = service;
  }

  /**
   * Applies profiles for the whole service. The data check depends on whether per-app profiles are
   * enabled: an active profile is needed when they are on, bucket entries when they are off.
   * Preferences and the AudioManager are loaded lazily before the lock is taken, because the
   * checks inside need them.
   */
  private void applyVolumeRetry() {
    final QSAccService svc = service;
    final WeakReference reference = QSAccService.serviceRef;
    final int expectedSession = svc.generation;
    if (svc.cancelled || PanelUtils.isImportRestarting(svc)) {
      return;
    }
    if (svc.prefs == null) {
      svc.prefs = svc.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
    }
    if (svc.audioManager == null) {
      svc.audioManager = (AudioManager) svc.getSystemService(Context.AUDIO_SERVICE);
    }
    final Handler handler = svc.audioHandler;
    synchronized (svc.stateLock) {
      // A changed generation means a newer request has replaced this one, so the method leaves
      // without touching audio state.
      if (svc.cancelled || expectedSession != svc.generation) return;
      if (PanelUtils.isImportRestarting(svc)) return;
      if (handler == null || svc.audioManager == null) return;
      final boolean perAppEnabled = ProfileUtils.isPerAppProfilesEnabled(svc.prefs);
      final boolean hasData = perAppEnabled
        ? ProfileUtils.hasActiveProfile(svc.prefs)
        : ProfileUtils.hasBucketEntries(svc.prefs);
      if (hasData) {
        boolean applied = ProfileUtils.applyProfiles(svc, svc.prefs, svc.audioManager, handler);
        if (applied) {
          // Records this session in pendingVolume, which reapplyVolume requires to equal the
          // current generation. If the delayed post fails (Handler.postDelayed returns false when
          // its looper is exiting), the value becomes -1, so that check rejects it.
          svc.pendingVolume = expectedSession;
          // Removing any stateTask already queued keeps a single copy pending, so the 525 ms delay
          // restarts from now.
          handler.removeCallbacks(svc.stateTask);
          if (!handler.postDelayed(svc.stateTask, 525L)) svc.pendingVolume = -1;
        } else if (expectedSession == svc.generation && svc.pendingCount < 1) {
          svc.pendingCount++;
          ProfileUtils.clearLastAppliedProfile(svc.prefs);
          if (!handler.postDelayed(svc.promptTask, 320L)) ProfileUtils.reset();
        }
      } else {
        ProfileUtils.reset();
      }
    }
  }

  /**
   * Follow-up check for the per-app path. It reads pendingIndex, which case 0 sets to the
   * generation it applied for, and does nothing if that value is negative or stale. Unlike the
   * other paths it does not load preferences or the AudioManager, so it stops if either is still
   * null.
   */
  private void applyProfileRetry() {
    final QSAccService svc = service;
    final WeakReference reference = QSAccService.serviceRef;
    final int expectedSession = svc.pendingIndex;
    synchronized (svc.stateLock) {
      if (!svc.cancelled && expectedSession >= 0 && expectedSession == svc.generation
          && !PanelUtils.isImportRestarting(svc) && svc.prefs != null && svc.audioManager != null) {
        final String pkg = svc.pendingTarget;
        // Re-applies the package profile with no handler, at most once, when
        // needsFileFallbackForPackage reports the profile still outstanding and pendingFlags is
        // below 1.
        if (needsFileFallbackForPackage(svc, svc.prefs, svc.audioManager, pkg) && svc.pendingFlags < 1) {
          svc.pendingFlags++;
          ProfileUtils.clearLastAppliedProfile(svc.prefs);
          ProfileUtils.applyAppProfile(svc, svc.prefs, svc.audioManager, pkg, null);
        }
      }
    }
  }

  // True when the profile for the current package still has to be applied.
  private static boolean needsFileFallbackForPackage(final QSAccService service,
                                                     final SharedPreferences prefs,
                                                     final AudioManager audioManager,
                                                     final String currentPackage) {
    // A missing preferences object or AudioManager counts as still needing work.
    if (prefs == null || audioManager == null) return true;
    if (!ProfileUtils.isProfileAppliedForPackage(service, prefs, audioManager, currentPackage)) {
      return ProfileUtils.hasActiveProfile(prefs);
    }
    // Even when the profile is reported as applied, it is still outstanding if the token derived
    // from the active bucket and the package differs from the stored lastAppliedProfilePackage
    // value.
    final String bucketName = ProfileUtils.deriveDragDoubleToken(ProfileUtils.getActiveProfileBucket(prefs), currentPackage);
    final String lastPkg = prefs.getString("lastAppliedProfilePackage", "");
    return !bucketName.equals(lastPkg);
  }

  /**
   * Single retry for the whole-service path, keyed by pendingVolume as set in applyVolumeRetry; a
   * value of -1 or a stale generation makes it do nothing.
   */
  private void reapplyVolume() {
    final QSAccService svc = service;
    final WeakReference reference = QSAccService.serviceRef;
    final int expectedSession = svc.pendingVolume;
    synchronized (svc.stateLock) {
      if (svc.cancelled || expectedSession < 0 || expectedSession != svc.generation) return;
      if (PanelUtils.isImportRestarting(svc)) return;
      if (svc.prefs == null || svc.audioManager == null) return;
      final boolean hasData = ProfileUtils.hasActiveProfile(svc.prefs);
      if (hasData && svc.pendingCount < 1) {
        svc.pendingCount++;
        ProfileUtils.clearLastAppliedProfile(svc.prefs);
        ProfileUtils.applyProfiles(svc, svc.prefs, svc.audioManager, null);
      }
    }
  }

  @Override
  public void run() {
    switch (type) {
      case 0:
        final QSAccService svc = service;
        final WeakReference reference = QSAccService.serviceRef;
        final int expectedSession = svc.generation;
        final String pkg = svc.pendingTarget;

        // There is nothing to apply without a target package; during an import restart,
        // ProfileUtils state is reset instead.
        if (svc.cancelled || pkg == null || pkg.isEmpty()) return;

        if (PanelUtils.isImportRestarting(svc)) {
          ProfileUtils.reset();
          return;
        }

        if (svc.prefs == null) {
          svc.prefs = svc.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
        }
        if (svc.audioManager == null) {
          svc.audioManager = (AudioManager) svc.getSystemService(Context.AUDIO_SERVICE);
        }

        final Handler handler = svc.audioHandler;
        synchronized (svc.stateLock) {
          if (svc.cancelled || expectedSession != svc.generation) return;
          if (PanelUtils.isImportRestarting(svc)) return;
          if (handler == null || svc.audioManager == null) return;

          // Packages that are not trackable reset state and stop before any profile is chosen.
          if (!QSAccService.isTrackablePackage(svc, pkg)) {
            ProfileUtils.reset();
            return;
          }

          // With per-app profiles off, the default profile is applied when bucket entries exist.
          // With them on but canUsePerAppProfiles false, the default profile needs an active
          // profile instead.
          if (!ProfileUtils.isPerAppProfilesEnabled(svc.prefs)) {
            if (ProfileUtils.hasBucketEntries(svc.prefs)) {
              svc.applyDefaultProfile();
            } else {
              ProfileUtils.reset();
            }
            return;
          }

          boolean hasDrag = svc.canUsePerAppProfiles();

          if (!hasDrag) {
            if (ProfileUtils.hasActiveProfile(svc.prefs)) {
              svc.applyDefaultProfile();
            } else {
              ProfileUtils.reset();
            }
            return;
          }

          boolean applied = ProfileUtils.applyAppProfile(
            svc,
            svc.prefs,
            svc.audioManager,
            pkg,
            handler
          );

          if (applied) {
            // Records the session for applyProfileRetry and schedules cleanupTask 525 ms out after
            // dropping any queued copy; a failed post sets -1, so the retry check rejects it.
            svc.pendingIndex = expectedSession;
            handler.removeCallbacks(svc.cleanupTask);
            if (!handler.postDelayed(svc.cleanupTask, 525L)) svc.pendingIndex = -1;
          } else if (expectedSession == svc.generation && svc.pendingFlags < 1) {
            svc.pendingFlags++;
            ProfileUtils.clearLastAppliedProfile(svc.prefs);
            if (!handler.postDelayed(svc.timeoutTask, 320L)) ProfileUtils.reset();
          }
        }
        break;
      case 1:
        applyVolumeRetry();
        break;
      case 2:
        applyProfileRetry();
        break;
      case 3:
        final QSAccService accSvc = service;
        final WeakReference serviceRef = QSAccService.serviceRef;
        accSvc.registerListeners();
        break;
      case 4:
        final QSAccService refreshService = service;
        final WeakReference refreshRef = QSAccService.serviceRef;
        refreshService.enableKeyFiltering();
        break;
      case 5:
        final QSAccService retryService = service;
        final WeakReference retryRef = QSAccService.serviceRef;
        // pendingHideTask is cleared whether or not the screenshot succeeds; an exception from
        // performGlobalAction only shows a short toast.
        retryService.pendingHideTask = null;
        try {
          retryService.performGlobalAction(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT);
        } catch (Exception e) {
          Toast.makeText(retryService, "Method not found, manufacturer incompatibility", Toast.LENGTH_SHORT).show();
        }
        break;
      case 6:
        reapplyVolume();
        break;
      case 7:
        final QSAccService idleSvc = service;
        final WeakReference idleRef = QSAccService.serviceRef;
        ServiceTask t = idleSvc.secondaryTask;
        // ensureAudioThread runs before audioHandler is read. Removing secondaryTask before
        // posting it leaves a single queued copy on that handler.
        idleSvc.ensureAudioThread();
        final Handler idleHandler = idleSvc.audioHandler;
        if (idleHandler != null) {
          idleHandler.removeCallbacks(t);
          idleHandler.post(t);
        }
        break;
      default:
        // Loads preferences lazily and caches a looked-up AudioManager on the service. Stored
        // stream volumes are restored only when some stream lock is enabled and
        // canUseStreamLocking allows it.
        final QSAccService streamSvc = service;
        final WeakReference streamRef = QSAccService.serviceRef;
        if (streamSvc.cancelled) {
          return;
        }
        if (streamSvc.prefs == null) {
          streamSvc.prefs = streamSvc.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
        }
        AudioManager audioManager = streamSvc.audioManager;
        if (audioManager == null) {
          audioManager = (AudioManager) streamSvc.getSystemService(Context.AUDIO_SERVICE);
          streamSvc.audioManager = audioManager;
        }
        if (audioManager == null) {
          return;
        }
        if (SettingsUtil.anyStreamLockEnabled(streamSvc.prefs) && streamSvc.canUseStreamLocking()) {
          SettingsUtil.restoreStreamVolumes(streamSvc.prefs, streamSvc.audioManager);
        }
        break;
    }
  }
}

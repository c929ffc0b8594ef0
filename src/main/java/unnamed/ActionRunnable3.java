/*
 * Packs many small deferred actions into one Runnable. The constructor stores a byte kind and two
 * untyped objects. run() switches on kind, casts target and argument to the types that branch
 * expects, and then calls into billing, recording, ringer, service-start, trigger, volume-panel or
 * settings code. Whoever builds an instance must pair kind with matching object types, or run()
 * throws ClassCastException. Nothing changes between runs, because each run reads only the three
 * final fields.
 */
package unnamed;

import android.animation.Animator;
import android.app.Dialog;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.RecordingsActivity;
import galrotix.volumepanel.activities.ToggleRingMode;
import galrotix.volumepanel.services.SuspendTrigger;
import galrotix.volumepanel.services.Trigger;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

/**
 * Runnable that performs one of several small actions, chosen by {@code kind},
 * on the given target and argument.
 */
public final class ActionRunnable3 implements Runnable {

    /**
     * Chooses the branch in run(). Values 0 through 21 each have their own case, and every other
     * byte value, negatives included, reaches the default settings branch.
     */
    public final byte kind;
    /**
     * Receiver of the action. Its required type depends on kind: for example, a Dialog for kind 5,
     * a VolumePanel for kinds 11 to 14 and a VolumePanelHorizontal for kinds 15 to 18.
     */
    public final Object target;
    public final Object argument;

    /**
     * Takes kind last, after the two objects, so callers must keep that argument order.
     */
    public ActionRunnable3(Object target, Object argument, byte kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ReleasableGuard guard = (ReleasableGuard) target;
                Runnable action = (Runnable) argument;
                // The finally block releases the guard even if the action throws, and the
                // exception still leaves run().
                try {
                    action.run();
                } finally {
                    guard.release();
                }
                return;
            }
            case 1: {
                CoffeePurchaseManager manager = (CoffeePurchaseManager) target;
                Runnable action = (Runnable) argument;
                // If the activity is no longer alive, the action is dropped rather than deferred.
                if (manager.isActivityAlive()) {
                    action.run();
                }
                return;
            }
            case 2: {
                ConnectionCallback recording = (ConnectionCallback) target;
                ResponseStatus status = (ResponseStatus) argument;
                CoffeePurchaseManager manager = (CoffeePurchaseManager) recording.owner;
                // Clears the connecting flag before either outcome, so a later connect attempt is
                // not blocked by it.
                manager.connecting = false;
                // A response code of zero reconnects and then queries products, in that order. Any
                // other code only shows the unavailable state.
                if (status.responseCode == 0) {
                    manager.connectBillingClient();
                    manager.queryProducts();
                } else {
                    manager.showUnavailable();
                }
                return;
            }
            case 3:
                ((FavoriteAppTile) target).launchIntent((Intent) argument);
                return;
            case 4: {
                JobService service = (JobInfoSchedulerService) target;
                JobParameters params = (JobParameters) argument;
                int serviceState = 0; // the library keeps its state field private
                // Passing false tells the scheduler the job is done and needs no reschedule.
                service.jobFinished(params, false);
                return;
            }
            case 5: {
                Dialog dialog = (Dialog) target;
                AppEntry entry = (AppEntry) argument;
                // Dismisses the dialog first, so the entry callback runs after it has closed.
                dialog.dismiss();
                entry.onDialogClosed();
                return;
            }
            case 6: {
                RecordingsActivity activity = (RecordingsActivity) target;
                RecordingInfo recording = (RecordingInfo) argument;
                int flags = RecordingsActivity.DEFAULT_FLAGS;
                boolean deleted;

                File file = recording.file;
                if (file != null) {
                    // A file that no longer exists counts as deleted. Otherwise, the result is
                    // whatever delete() returns. For example, if the file exists and delete()
                    // returns false, then deleted is false.
                    deleted = !(file.exists() && !file.delete());
                } else {
                    try {
                        // Without a file, the recording is removed through its uri. Success means
                        // at least one row was deleted, and any RuntimeException from the resolver
                        // counts as failure.
                        deleted = activity.getContentResolver().delete(recording.uri, null, null) > 0;
                    } catch (RuntimeException ignored) {
                        deleted = false;
                    }
                }
                // The outcome is always posted to the UI thread, whichever removal path ran.
                activity.runOnUiThread(new RecordingDeleteResult(activity, deleted, (byte) 0));
                return;
            }
            case 7: {
                TypefaceCallback profileUtils = (TypefaceCallback) target;
                Typeface font = (Typeface) argument;
                profileUtils.applyTypeface(font);
                return;
            }
            case 8: {
                AudioManager audioManager = (AudioManager) target;
                Context context = (Context) argument;
                // Checks the ringer mode before trying anything, so a device that is already in
                // mode 0 is left untouched.
                if (audioManager.getRingerMode() != 0) {
                    try {
                        if (audioManager.getRingerMode() != 0) {
                            // Mode 2 is RINGER_MODE_NORMAL and mode 0 is RINGER_MODE_SILENT, so
                            // the ringer passes through normal on its way to silent.
                            audioManager.setRingerMode(2);
                            audioManager.setRingerMode(0);
                        }
                    } catch (Exception e) {
                        // If changing the mode throws, ToggleRingMode is started instead. NEW_TASK
                        // is added because the context need not be an activity.
                        Intent intent2 = new Intent(context, ToggleRingMode.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent2);
                    }
                }
                return;
            }
            case 9: {
                Context context = (Context) target;
                Intent intent = (Intent) argument;
                int notificationId = SuspendTrigger.notificationId;
                // API 26 and above go through ForegroundServiceCompat, and older versions use a
                // plain startService.
                if (Build.VERSION.SDK_INT >= 26) {
                    ForegroundServiceCompat.startForegroundService(context, intent);
                } else {
                    context.startService(intent);
                }
                return;
            }
            case 10: {
                Trigger trigger = (Trigger) target;
                String packageName = (String) argument;
                Trigger trigger2 = trigger;
                WeakReference<Trigger> instanceRef = Trigger.instance;
                boolean isBlacklisted;
                // Acts only while polling is on, the preference exists and blackListEnable is
                // true. In every other case the trigger visibility is left as it was.
                if (trigger2.polling) {
                    SharedPreferences preferences = trigger2.prefs;
                    if (preferences != null && preferences.getBoolean("blackListEnable", false)) {
                        ArrayList<String> list = trigger2.blacklist;
                        // A null blacklist counts as not listed, so the triggers are shown.
                        isBlacklisted = list != null && list.contains(packageName);
                        trigger2.setTriggersHidden(isBlacklisted);
                    }
                }
                return;
            }
            case 11: {
                VolumePanel panel = (VolumePanel) target;
                MediaController controller = (MediaController) argument;
                VolumePanel panel2 = panel;
                WeakReference<VolumePanel> instanceRef = VolumePanel.activeInstance;
                panel2.updateMediaController(controller);
                return;
            }
            case 12: {
                VolumePanel panel = (VolumePanel) target;
                String packageName = (String) argument;
                VolumePanel panel2 = panel;
                WeakReference<VolumePanel> instanceRef = VolumePanel.activeInstance;
                panel2.handleForegroundPackage(packageName);
                return;
            }
            case 13: {
                VolumePanel panel = (VolumePanel) target;
                Runnable animatorRunnable = (Runnable) argument;
                VolumePanel panel2 = panel;
                WeakReference<VolumePanel> instanceRef = VolumePanel.activeInstance;
                Animator animator = panel2.panelAnimator;
                // While panelAnimator has started, the runnable is dropped, not queued. A null or
                // idle animator lets it run.
                if (animator == null || !animator.isStarted()) {
                    animatorRunnable.run();
                }
                return;
            }
            case 14: {
                VolumePanel panel = (VolumePanel) target;
                View view = (View) argument;
                VolumePanel panel2 = panel;
                WeakReference<VolumePanel> instanceRef = VolumePanel.activeInstance;
                // Resets the hide timer before the click, so the panel stays up for the action the
                // click causes.
                panel2.hideTimer.reset();
                // A null view falls back to the panel's default click.
                if (view != null) {
                    view.performClick();
                } else {
                    panel2.performDefaultClick();
                }
                return;
            }
            case 15: {
                VolumePanelHorizontal panel = (VolumePanelHorizontal) target;
                MediaController controller = (MediaController) argument;
                VolumePanelHorizontal panel2 = panel;
                WeakReference<VolumePanelHorizontal> instanceRef = VolumePanelHorizontal.activeInstance;
                panel2.updateMediaController(controller);
                return;
            }
            case 16: {
                VolumePanelHorizontal panel = (VolumePanelHorizontal) target;
                String packageName = (String) argument;
                VolumePanelHorizontal panel2 = panel;
                WeakReference<VolumePanelHorizontal> instanceRef = VolumePanelHorizontal.activeInstance;
                panel2.handleForegroundPackage(packageName);
                return;
            }
            case 17: {
                VolumePanelHorizontal panel = (VolumePanelHorizontal) target;
                Runnable animatorRunnable = (Runnable) argument;
                VolumePanelHorizontal panel2 = panel;
                WeakReference<VolumePanelHorizontal> instanceRef = VolumePanelHorizontal.activeInstance;
                Animator animator = panel2.panelAnimator;
                // Same rule as for the vertical panel: the runnable is skipped while panelAnimator
                // has started.
                if (animator == null || !animator.isStarted()) {
                    animatorRunnable.run();
                }
                return;
            }
            case 18: {
                VolumePanelHorizontal panel = (VolumePanelHorizontal) target;
                View view = (View) argument;
                VolumePanelHorizontal panel2 = panel;
                WeakReference<VolumePanelHorizontal> instanceRef = VolumePanelHorizontal.activeInstance;
                // Resets the hide timer first, then clicks the given view or, if it is null, the
                // panel's default.
                panel2.hideTimer.reset();
                if (view != null) {
                    view.performClick();
                } else {
                    panel2.performDefaultClick();
                }
                return;
            }
            case 19: {
                VolumePanelMain activity = (VolumePanelMain) target;
                String message = (String) argument;
                VolumePanelMain activity2 = activity;
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                // Shows the message as a long toast on the main activity.
                Toast.makeText(activity2, message, Toast.LENGTH_LONG).show();
                return;
            }
            case 20: {
                VolumePanelMain activity = (VolumePanelMain) target;
                SeekBar seekBar = (SeekBar) argument;
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                // Saves nothing when panel blur is unavailable.
                if (ProfileUtils.isPanelBlurAvailable(activity)) {
                    // A progress of zero is stored as 1. For example, progress 0 gives max(1, 0) =
                    // 1, while progress 7 stays 7.
                    activity.savePanelValueAndRefresh(1, Math.max(1, seekBar.getProgress()));
                }
                return;
            }
            case 21: {
                VolumePanelMain activity = (VolumePanelMain) target;
                Intent intent = (Intent) argument;
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                try {
                    if (Build.VERSION.SDK_INT >= 26) {
                        ForegroundServiceCompat.startForegroundServiceCompat(activity, intent);
                    } else {
                        activity.startService(intent);
                    }
                } catch (RuntimeException failure) {
                    // A RuntimeException from starting the service is logged and swallowed, so
                    // run() returns normally.
                    Log.w("VolumePanelMain", "Unable to restart floating trigger", failure);
                } finally {
                    // Set to false whether the start succeeded or failed.
                    activity.isMediaBoostAvailable = false;
                }
                return;
            }
            default: {
                VolumePanelMain activity = (VolumePanelMain) target;
                RadioGroup group = (RadioGroup) argument;
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                // Writes both preferences in one asynchronous apply, then checks the matching
                // radio button.
                activity.prefs.edit().putBoolean("roundTop", true).putBoolean("waveProgress", true).apply();
                group.check(R.id.solidWaveProgressInline);
            }
        }
    }
}
